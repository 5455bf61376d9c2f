/*
 * Action handler that pushes the husband of the viewer's current record via pushRecord, but only
 * when the viewer is licensed, the record is a family and it has a husband; otherwise it does
 * nothing.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.FamilyRecord;
import com.allavo.IndividualRecord;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HusbandNavigationListener implements ActionListener {
    final GedcomViewer viewer;

    HusbandNavigationListener(GedcomViewer viewer) {
        this.viewer = viewer;
    }

    public void actionPerformed(ActionEvent e) {
        if (!viewer.licensed) {
            return;
        }

        if (viewer.current instanceof FamilyRecord) {
            IndividualRecord husband = ((FamilyRecord)viewer.current).getHusband();
            if (husband != null) {
                viewer.pushRecord(husband);
            }
        }
    }
}
