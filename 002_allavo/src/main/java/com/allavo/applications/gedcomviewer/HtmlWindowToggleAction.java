/*
 * Shows or hides the separate HTML window to match its menu checkbox.
 */
package com.allavo.applications.gedcomviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

class HtmlWindowToggleAction implements ActionListener {
	final GedcomViewer viewer;
	final JMenuItem menuItem;

	HtmlWindowToggleAction(GedcomViewer viewer, JMenuItem menuItem) {
		this.viewer = viewer;
		this.menuItem = menuItem;
	}

	public void actionPerformed(ActionEvent e) {
        boolean visible = menuItem.isSelected();

        if (visible) {
            // On show, htmlScroll moves from the tabs into the frame; on hide only setVisible
            // runs, and moving the pane back depends on a componentHidden handler such as
            // HtmlWindowVisibilityAdapter.
            viewer.tabs.remove(viewer.htmlScroll);
            viewer.htmlFrame.add(viewer.htmlScroll);
        }

        viewer.htmlFrame.setVisible(visible);
    }
}
