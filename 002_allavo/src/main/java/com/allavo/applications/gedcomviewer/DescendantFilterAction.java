/*
 * Handles the descendant filter checkbox in the same way as the ancestor one. A selected
 * individual or family record opens a dialog; if it is accepted, the descendantFilter is replaced
 * and the GEDCOM reloaded. Unchecking removes the filter and reloads. If a guard fails or the
 * dialog is declined, the checkbox is unchecked. Mapping and I/O errors go to a message dialog.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.FamilyRecord;
import com.allavo.IndividualRecord;
import com.allavo.MappingException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

class DescendantFilterAction implements ActionListener {
	final GedcomViewer viewer;

	DescendantFilterAction(GedcomViewer viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
        // Captured before the filter changes, so the reload targets the record that was current
        // when the item was clicked; null without a selection.
        String currentId = (viewer.current != null) ? viewer.current.getXref() : null;

        try {
            if (viewer.descendantItem.isSelected()) {
                // Fails when there is no mapper, no xref, or the current record is neither an
                // IndividualRecord nor a FamilyRecord.
                if (viewer.mapper == null ||
                    currentId == null ||
                    !((viewer.current instanceof IndividualRecord) || (viewer.current instanceof FamilyRecord))) {

                    viewer.descendantItem.setSelected(false);
                    JOptionPane.showMessageDialog(viewer.mainFrame,
                        "First select an individual or family.");
                }
                else {
                    DescendantFilterDialog dialog =
                        new DescendantFilterDialog(viewer.mainFrame, viewer.current);
                    dialog.setVisible(true);

                    // A false isPending (OK pressed) swaps in the new descendant filter and reloads, keeping
                    // the current record selected.
                    if (!dialog.isPending()) {
                        // The old filter is removed first so that two descendant filters are not
                        // added through this field; with no previous filter this passes null.
                        viewer.removeFilter(viewer.descendantFilter);
                        viewer.descendantFilter = dialog.createFilter(viewer.sourceMapper);
                        viewer.addFilter(viewer.descendantFilter);
                        viewer.loadGedcom(viewer.gedcom, currentId);
                    }
                    else
                        viewer.descendantItem.setSelected(false);
                }
            }
            else {
                // Disable currently active filter if one exists.

                viewer.removeFilter(viewer.descendantFilter);
                // Leaves the field null so the next install starts from "no descendant filter".
                viewer.descendantFilter = null;

                // Reload GEDCOM data.

                viewer.loadGedcom(viewer.gedcom, currentId);
            }
        }
        catch (MappingException err) {
            // The checkbox is not reset here; a failing reload may leave descendantFilter already
            // replaced.
            JOptionPane.showMessageDialog(viewer.mainFrame, err.getMessage());
        } catch (IOException err) {
            JOptionPane.showMessageDialog(viewer.mainFrame, err.getMessage());
        }
    }
}
