package com.allavo.applications.gedcomviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Shows or hides the ancestors frame according to the
 * check state of its menu item.  When the frame is shown,
 * the ancestors view is moved out of the tabs into it.
 */

class AncestorsWindowToggleListener implements ActionListener
{
	final JMenuItem menuItem;
	final GedcomViewer viewer;
	
	/**
	 * Constructor.
	 * @param menuItem the menu item which
	 * controls this panel.
	 */
	
	AncestorsWindowToggleListener(GedcomViewer viewer, JMenuItem menuItem)
	{
		this.viewer = viewer;
		this.menuItem = menuItem;
	}
	
	public void actionPerformed(ActionEvent ce)
	{
		// By the time the action fires, isSelected already reflects the click.
		boolean show = menuItem.isSelected();
		if (show)
		{
			// The view is moved into the frame before the frame is shown. This method never puts
			// it back into the tabs.
			viewer.tabs.remove(viewer.ancestorsView);
			// A Swing component has one parent. Removing it from tabs first keeps the tab list in
			// step.
			viewer.ancestorsFrame.add(viewer.ancestorsView);
		}
		// Hiding through the menu leaves the view in the frame, so it appears only while the frame
		// is visible.
		viewer.ancestorsFrame.setVisible(show);
	}
}
