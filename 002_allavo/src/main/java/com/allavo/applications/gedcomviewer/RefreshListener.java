/*
 * Action handler that calls the viewer's goBack method when the viewer is licensed and does
 * nothing otherwise.
 */
package com.allavo.applications.gedcomviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {
    final GedcomViewer viewer;

    RefreshListener(GedcomViewer viewer) {
        this.viewer = viewer;
    }

    public void actionPerformed(ActionEvent e) {
        if (!viewer.licensed) {
            return;
        }
        viewer.goBack();
    }
}
