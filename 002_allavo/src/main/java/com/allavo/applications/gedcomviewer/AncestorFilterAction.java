/*
 * Handles the ancestor filter checkbox. When it is checked, a mapper is loaded and an individual
 * or family is selected, a dialog opens for that record; if it is accepted, the viewer's ancestor
 * filter is swapped for the dialog's filter and the GEDCOM is reloaded. Unchecking removes the
 * filter and reloads. If a guard fails or the dialog is declined, the checkbox is unchecked again
 * so it matches the filter state. Mapping and I/O errors from the swap or the reload appear in a
 * message dialog.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.FamilyRecord;
import com.allavo.IndividualRecord;
import com.allavo.MappingException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

class AncestorFilterAction implements ActionListener {
	final GedcomViewer viewer;

	AncestorFilterAction(GedcomViewer viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
        // The xref is read before any filter change, so each reload gets the record that was
        // selected when the action fired; it is null when nothing is selected.
        String currentId = (viewer.current != null) ? viewer.current.getXref() : null;

        try {
            if (viewer.ancestorItem.isSelected()) {
                // Three things must hold: a mapper exists, the current record has an xref, and it
                // is an IndividualRecord or FamilyRecord. With no selection, or a record of
                // another type, the code takes this branch.
                if (viewer.mapper == null ||
                    currentId == null ||
                    !((viewer.current instanceof IndividualRecord) || (viewer.current instanceof FamilyRecord))) {

                    viewer.ancestorItem.setSelected(false);
                    JOptionPane.showMessageDialog(viewer.mainFrame,
                        "First select an individual or family.");
                }
                else {
                    AncestorFilterDialog dialog =
                        new AncestorFilterDialog(viewer.mainFrame, viewer.current);
                    dialog.setVisible(true);

                    // A false isPending (OK pressed) replaces the ancestor filter and reloads; otherwise the
                    // checkbox is reset.
                    if (!dialog.isPending()) {
                        // Removing first keeps the previous ancestor filter from staying
                        // registered next to the new one; when no filter was set before,
                        // removeFilter gets null.
                        viewer.removeFilter(viewer.ancestorFilter);
                        // The filter is built from sourceMapper, not from mapper.
                        viewer.ancestorFilter = dialog.createFilter(viewer.sourceMapper);
                        viewer.addFilter(viewer.ancestorFilter);
                        viewer.loadGedcom(viewer.gedcom, currentId);
                    }
                    else
                        viewer.ancestorItem.setSelected(false);
                }
            }
            else {
                // Disable currently active filter if one exists.

                viewer.removeFilter(viewer.ancestorFilter);
                // Nulling the field records that no ancestor filter is installed.
                viewer.ancestorFilter = null;

                // Reload GEDCOM data.

                viewer.loadGedcom(viewer.gedcom, currentId);
            }
        }
        catch (MappingException err) {
            // Both handlers leave the checkbox as it was; if loadGedcom throws, ancestorFilter has
            // already been replaced.
            JOptionPane.showMessageDialog(viewer.mainFrame, err.getMessage());
        } catch (IOException err) {
            JOptionPane.showMessageDialog(viewer.mainFrame, err.getMessage());
        }
    }
}
