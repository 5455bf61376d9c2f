/*
 * Action handler that pushes the wife of the viewer's current record via pushRecord, but only when
 * the viewer is licensed, the record is a family and it has a wife; otherwise it does nothing.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.FamilyRecord;
import com.allavo.IndividualRecord;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WifeNavigationListener implements ActionListener {
    final GedcomViewer viewer;

    WifeNavigationListener(GedcomViewer viewer) {
        this.viewer = viewer;
    }

    public void actionPerformed(ActionEvent e) {
        if (!viewer.licensed) {
            return;
        }

        if (viewer.current instanceof FamilyRecord) {
            IndividualRecord wife = ((FamilyRecord)viewer.current).getWife();
            if (wife != null) {
                viewer.pushRecord(wife);
            }
        }
    }
}
