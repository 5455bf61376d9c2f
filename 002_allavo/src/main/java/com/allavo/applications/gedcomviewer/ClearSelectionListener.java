package com.allavo.applications.gedcomviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Steps forward in the history, but only when the viewer is licensed.
 */
class ClearSelectionListener implements ActionListener {
    final GedcomViewer viewer;

    ClearSelectionListener(GedcomViewer viewer) {
        this.viewer = viewer;
    }

    public void actionPerformed(ActionEvent e) {
        if (!viewer.licensed) {
            return;
        }
        // A null record is the history's forward step
        viewer.pushRecord(null);
    }
}
