/*
 * Mirrors the GEDCOM window's visibility onto its menu item, and moves the GEDCOM scroll pane back
 * into the tabs whenever the window is hidden.
 */
package com.allavo.applications.gedcomviewer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JMenuItem;

class GedcomWindowVisibilityAdapter extends ComponentAdapter {
	final GedcomViewer viewer;
	final JMenuItem menuItem;

	GedcomWindowVisibilityAdapter(GedcomViewer viewer, JMenuItem menuItem) {
		this.viewer = viewer;
		this.menuItem = menuItem;
	}

	public void componentShown(ComponentEvent e) {
        menuItem.setSelected(true);
    }

	public void componentHidden(ComponentEvent e) {
        menuItem.setSelected(false);
        // The pane is taken out of the frame before being added to tabs, so the main window shows
        // the GEDCOM view again.
        viewer.gedcomFrame.remove(viewer.gedcomScroll);
        viewer.tabs.add(viewer.gedcomScroll);
    }
}
