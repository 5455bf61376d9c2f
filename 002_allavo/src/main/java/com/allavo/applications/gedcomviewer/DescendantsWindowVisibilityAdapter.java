/*
 * Keeps a menu item's check state in step with the descendants window, and returns the descendants
 * view to the tab pane whenever that window is hidden.
 */
package com.allavo.applications.gedcomviewer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JMenuItem;

class DescendantsWindowVisibilityAdapter extends ComponentAdapter {
	final GedcomViewer viewer;
	final JMenuItem menuItem;

	DescendantsWindowVisibilityAdapter(GedcomViewer viewer, JMenuItem menuItem) {
		this.viewer = viewer;
		this.menuItem = menuItem;
	}

	public void componentShown(ComponentEvent e) {
        menuItem.setSelected(true);
    }

	public void componentHidden(ComponentEvent e) {
        menuItem.setSelected(false);
        // Detaching the view from the frame and adding it back to tabs keeps it shown inside the
        // main window after the separate window goes away.
        viewer.descendantsFrame.remove(viewer.descendantsView);
        viewer.tabs.add(viewer.descendantsView);
    }
}
