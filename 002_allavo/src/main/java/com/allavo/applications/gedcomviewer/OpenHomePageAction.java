/*
 * Opens the product home page in a browser through DialogUtil and reports any failure in a dialog.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.DialogUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JOptionPane;

class OpenHomePageAction implements ActionListener {
	final GedcomViewer viewer;

	OpenHomePageAction(GedcomViewer viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
        try {
            URL url = new URL("http://www.vendor.example/gedcomviewer/");
            // As with the documentation action, viewer.applet goes to openBrowser as context.
            DialogUtil.openBrowser(url, viewer.applet);
        }
        catch (Throwable t) {
            // Unlike the documentation action, this appends the exception message to the dialog
            // text.
            JOptionPane.showMessageDialog(viewer.mainFrame, "Unable to launch browser: " + t.getMessage());
        }
    }
}
