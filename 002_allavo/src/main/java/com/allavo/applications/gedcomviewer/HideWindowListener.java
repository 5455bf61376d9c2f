/*
 * Action handler that hides the viewer's main frame without disposing of it or ending the program.
 */
package com.allavo.applications.gedcomviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideWindowListener implements ActionListener {
    final GedcomViewer viewer;

    HideWindowListener(GedcomViewer viewer) {
        this.viewer = viewer;
    }

    public void actionPerformed(ActionEvent e) {
        viewer.mainFrame.setVisible(false);
    }
}
