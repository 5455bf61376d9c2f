/*
 * Asks the viewer to request an applet license and shows any failure in a dialog.
 */
package com.allavo.applications.gedcomviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class RefreshAction implements ActionListener {
	final GedcomViewer viewer;

	RefreshAction(GedcomViewer viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
        try {
            viewer.requestAppletLicense();
        }
        catch (Throwable t) {
            // Every Throwable is caught, so a failed request reaches the user as a message.
            JOptionPane.showMessageDialog(viewer.mainFrame, "Error: " + t.getMessage());
        }
    }
}
