/*
 * Sets the viewer's split dividers each time the window is shown.
 */
package com.allavo.applications.gedcomviewer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ViewerShownListener extends ComponentAdapter
	{
	final GedcomViewer viewer;
	
	ViewerShownListener(GedcomViewer viewer)
		{
		this.viewer = viewer;
		}

	@Override
	public void componentShown(ComponentEvent e) {
		// Set divider location
		viewer.adjustDividers();
		}
		
	/**
	 * Left empty, so resizing does not readjust the dividers.
	 */
	@Override
	public void componentResized(ComponentEvent e) {
		}

	}
