/*
 * Action handler that, when the viewer is licensed, pushes the header record from the viewer's
 * mapper; if there is no header, it says so in a dialog over the main frame.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.HeaderRecord;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class HeadRecordListener implements ActionListener {
    final GedcomViewer viewer;

    HeadRecordListener(GedcomViewer viewer) {
        this.viewer = viewer;
    }

    public void actionPerformed(ActionEvent e) {
        if (!viewer.licensed) {
            return;
        }

        HeaderRecord head = viewer.mapper.getHeader();
        if (head != null) {
            viewer.pushRecord(head);
        }
        else {
            JOptionPane.showMessageDialog(
                viewer.mainFrame, "This GEDCOM has no HEAD record.");
        }
    }
}
