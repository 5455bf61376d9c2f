/*
 * Action handler that pushes the mother of the viewer's current record via pushRecord, but only
 * when the viewer is licensed, the record is an individual and a mother is known; otherwise it
 * does nothing.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.IndividualRecord;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MotherNavigationListener implements ActionListener {
    final GedcomViewer viewer;

    MotherNavigationListener(GedcomViewer viewer) {
        this.viewer = viewer;
    }

    public void actionPerformed(ActionEvent e) {
        if (!viewer.licensed) {
            return;
        }

        if (viewer.current instanceof IndividualRecord) {
            IndividualRecord mother = ((IndividualRecord)viewer.current).getMother();
            if (mother != null) {
                viewer.pushRecord(mother);
            }
        }
    }
}
