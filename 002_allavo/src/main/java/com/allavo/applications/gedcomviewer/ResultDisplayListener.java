/*
 * Scrolls the individual list to the selected entry; a null selection is ignored.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.Individual;

class ResultDisplayListener implements SelectionListener
	{
	final GedcomViewer viewer;
	
	ResultDisplayListener(GedcomViewer viewer)
		{
		this.viewer = viewer;
		}
		
	public void itemSelected(Individual surname)
		{
		// Somebody wants to show a node.
		if (surname != null)
			viewer.individualList.scrollToName(surname);
		}
	}
