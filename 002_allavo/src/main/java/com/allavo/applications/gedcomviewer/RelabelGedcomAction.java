/*
 * Wraps the loaded GEDCOM in a RelabelGedcom and installs the result through setGedcom, showing
 * mapping or I/O errors in a dialog; nothing happens when no GEDCOM is loaded.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.MappingException;
import com.allavo.RelabelGedcom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

class RelabelGedcomAction implements ActionListener {
    final GedcomViewer viewer;

    RelabelGedcomAction(GedcomViewer viewer) {
        this.viewer = viewer;
    }

    public void actionPerformed(ActionEvent e) {
        // Load single GEDCOM.

        if (viewer.gedcom == null)
            return;

        // Reset the GEDCOM data.

        RelabelGedcom gedcom = new RelabelGedcom(viewer.gedcom);

        try {
            // Each run wraps whatever viewer.gedcom holds at that moment.
            viewer.setGedcom(gedcom);
        }
        catch (MappingException err) {
            JOptionPane.showMessageDialog(viewer.mainFrame, err.getMessage());
        }
        catch (IOException err) {
            JOptionPane.showMessageDialog(viewer.mainFrame, err.getMessage());
        }
    }
}
