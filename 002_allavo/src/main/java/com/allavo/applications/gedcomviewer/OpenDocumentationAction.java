/*
 * Opens the documentation page in a browser through DialogUtil, with the applet as context, and
 * reports failure with a fixed message.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.DialogUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JOptionPane;

class OpenDocumentationAction implements ActionListener {
	final GedcomViewer viewer;

	OpenDocumentationAction(GedcomViewer viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
        try {
            URL url = new URL("http://www.vendor.example/gedcomviewer/doc/");
            // viewer.applet is passed along; how it is used, or whether it may be null, is decided
            // by DialogUtil.openBrowser.
            DialogUtil.openBrowser(url, viewer.applet);
        }
        catch (Throwable t) {
            // Any Throwable, including a malformed URL, gives the same message, without the
            // exception text.
            JOptionPane.showMessageDialog(viewer.mainFrame, "Unable to launch browser.");
        }
    }
}
