package com.allavo.applications.gedcomviewer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JMenuItem;

/**
 * Listens for events which change the visibility of the
 * Ancestors frame.  Keeps the menu item's check state in
 * step with the frame, and when the frame is hidden, moves
 * the ancestors view back into the tabs.
 */

class AncestorsWindowVisibilityListener extends ComponentAdapter
{
	final GedcomViewer viewer;
	final JMenuItem menuItem;
    
	/**
	 * Constructor.
	 * @param menuItem the menu item which controls visibility.
	 */
	
	AncestorsWindowVisibilityListener(GedcomViewer viewer, JMenuItem menuItem)
	{
		this.viewer = viewer;
		this.menuItem = menuItem;
	}
	
	
	public void componentShown(ComponentEvent ce)
	{
		// setSelected fires no action event, so this does not re-enter the toggle listener.
		menuItem.setSelected(true);
	}
	public void componentHidden(ComponentEvent ce)
	{
		menuItem.setSelected(false);
		// Hiding the frame returns the ancestors view to the tabs and unchecks the menu item.
		// Showing the frame only updates the check state.
		viewer.ancestorsFrame.remove(viewer.ancestorsView);
		// The view is appended after the tabs already present, not put back at its old position.
		viewer.tabs.add(viewer.ancestorsView);
	}
}
