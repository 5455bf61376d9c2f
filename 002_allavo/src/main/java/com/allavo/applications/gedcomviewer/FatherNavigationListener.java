/*
 * Action handler that pushes the father of the viewer's current record via pushRecord, but only
 * when the viewer is licensed, the record is an individual and a father is known; otherwise it
 * does nothing.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.IndividualRecord;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FatherNavigationListener implements ActionListener {
    final GedcomViewer viewer;

    FatherNavigationListener(GedcomViewer viewer) {
        this.viewer = viewer;
    }

    public void actionPerformed(ActionEvent e) {
        if (!viewer.licensed) {
            return;
        }

        if (viewer.current instanceof IndividualRecord) {
            IndividualRecord father = ((IndividualRecord)viewer.current).getFather();
            if (father != null) {
                viewer.pushRecord(father);
            }
        }
    }
}
