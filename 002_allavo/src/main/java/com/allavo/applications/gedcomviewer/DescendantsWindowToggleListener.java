package com.allavo.applications.gedcomviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Shows or hides the descendants frame according to the
 * check state of its menu item.  When the frame is shown,
 * the descendants view is moved out of the tabs into it.
 */

class DescendantsWindowToggleListener implements ActionListener
{
	final JMenuItem menuItem;
	final GedcomViewer viewer;
	
	/**
	 * Constructor.
	 * @param menuItem the menu item which
	 * controls this panel.
	 */
	
	DescendantsWindowToggleListener(GedcomViewer viewer, JMenuItem menuItem)
	{
		this.viewer = viewer;
		this.menuItem = menuItem;
	}
	
	public void actionPerformed(ActionEvent ce)
	{
		// isSelected already reflects the click when this runs.
		boolean show = menuItem.isSelected();
		if (show)
		{
			// The view moves out of the tabs only on show. On hide this method just makes the
			// frame invisible and leaves the view where it is.
			viewer.tabs.remove(viewer.descendantsView);
			// A component has one parent, and removing it from the tabs first keeps the tab list
			// consistent.
			viewer.descendantsFrame.add(viewer.descendantsView);
		}
		viewer.descendantsFrame.setVisible(show);
	}
}
