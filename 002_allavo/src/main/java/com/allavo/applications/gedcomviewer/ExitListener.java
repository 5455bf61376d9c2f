/*
 * Action handler that saves the viewer's options and then ends the JVM with status 0; saving comes
 * first because System.exit does not return.
 */
package com.allavo.applications.gedcomviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitListener implements ActionListener {
    final GedcomViewer viewer;

    ExitListener(GedcomViewer viewer) {
        this.viewer = viewer;
    }

    public void actionPerformed(ActionEvent e) {
        viewer.saveOptions();
        System.exit(0);
    }
}
