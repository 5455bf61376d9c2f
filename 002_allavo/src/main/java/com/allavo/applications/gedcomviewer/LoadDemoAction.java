/*
 * Loads the demo GEDCOM through loadUrlQuietly and shows any failure in a message dialog.
 */
package com.allavo.applications.gedcomviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class LoadDemoAction implements ActionListener {
	final GedcomViewer viewer;

	LoadDemoAction(GedcomViewer viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
        try {
            viewer.loadUrlQuietly(GedcomViewer.demoUrl);
        }
        catch (Throwable t) {
            // Catching Throwable turns every failure, including errors, into a dialog with its
            // message.
            JOptionPane.showMessageDialog(viewer.mainFrame, "Error: " + t.getMessage());
        }
    }
}
