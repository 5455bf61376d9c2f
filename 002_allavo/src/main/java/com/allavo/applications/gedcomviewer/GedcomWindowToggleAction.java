/*
 * Shows or hides the separate GEDCOM window to match its menu checkbox.
 */
package com.allavo.applications.gedcomviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

class GedcomWindowToggleAction implements ActionListener {
	final GedcomViewer viewer;
	final JMenuItem menuItem;

	GedcomWindowToggleAction(GedcomViewer viewer, JMenuItem menuItem) {
		this.viewer = viewer;
		this.menuItem = menuItem;
	}

	public void actionPerformed(ActionEvent e) {
        boolean visible = menuItem.isSelected();

        if (visible) {
            // On show, the scroll pane moves from the tabs into the frame so the window has
            // content. On hide, only visibility changes; returning the pane is left to a
            // componentHidden handler such as GedcomWindowVisibilityAdapter.
            viewer.tabs.remove(viewer.gedcomScroll);
            viewer.gedcomFrame.add(viewer.gedcomScroll);
        }

        viewer.gedcomFrame.setVisible(visible);
    }
}
