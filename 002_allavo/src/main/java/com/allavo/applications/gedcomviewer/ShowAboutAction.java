/*
 * Shows the about text in a modeless HTML dialog titled with the product name.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.DialogUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowAboutAction implements ActionListener {
	final GedcomViewer viewer;

	ShowAboutAction(GedcomViewer viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
        // Being modeless, the dialog can stay open while the main frame is used; the last argument
        // is null.
        DialogUtil.showModelessHtmlDialog(viewer.mainFrame, "About " + GedcomViewer.productName,
            viewer.getAboutText(), "Close", null);
    }
}
