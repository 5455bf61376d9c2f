/*
 * Keeps the HTML window's menu item checked while the window is shown, and moves htmlScroll back
 * into the tabs whenever the window is hidden.
 */
package com.allavo.applications.gedcomviewer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JMenuItem;

class HtmlWindowVisibilityAdapter extends ComponentAdapter {
	final GedcomViewer viewer;
	final JMenuItem menuItem;

	HtmlWindowVisibilityAdapter(GedcomViewer viewer, JMenuItem menuItem) {
		this.viewer = viewer;
		this.menuItem = menuItem;
	}

	public void componentShown(ComponentEvent e) {
        menuItem.setSelected(true);
    }

	public void componentHidden(ComponentEvent e) {
        menuItem.setSelected(false);
        // Detaching from the frame, then adding to tabs, keeps the HTML view reachable from the
        // main window.
        viewer.htmlFrame.remove(viewer.htmlScroll);
        viewer.tabs.add(viewer.htmlScroll);
    }
}
