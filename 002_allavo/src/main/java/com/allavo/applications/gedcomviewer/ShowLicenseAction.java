/*
 * Shows the product's software license agreement text in an HTML dialog with a Close button.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.DialogUtil;
import com.allavo.ProductSettings;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowLicenseAction implements ActionListener {
	final GedcomViewer viewer;

	ShowLicenseAction(GedcomViewer viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
        // The text is looked up for GedcomViewer.class through ProductSettings.
        String license =ProductSettings.getSlaText(GedcomViewer.class);

        // The dialog is given a fixed 600 by 400 size.
        DialogUtil.showHtmlDialog(viewer.mainFrame,
            "Software License Agreement", license, "Close",
            new Dimension(600, 400)
        );
    }
}
