/*
 * Handles the surname filter checkbox for a selected individual. The name type of each of that
 * person's names is collected into a list, and the list is shown in a SurnameFilterDialog. If the
 * dialog is accepted, the old surname filter is replaced and the GEDCOM reloaded; unchecking
 * removes the filter and reloads. Mapping and I/O errors appear in a message dialog.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.Individual;
import com.allavo.IndividualRecord;
import com.allavo.MappingException;
import com.allavo.PersonalName;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

class FilterIndividualsAction implements ActionListener {
	final GedcomViewer viewer;

	FilterIndividualsAction(GedcomViewer viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
        String currentId = (viewer.current != null) ? viewer.current.getXref() : null;

        try {
            if (viewer.surnameItem.isSelected()) {
                // Without a mapper or a selected individual there is nothing to filter on, so the
                // checkbox is unchecked again to match the real state.
                if (viewer.mapper == null || !(viewer.current instanceof IndividualRecord)) {
                    viewer.surnameItem.setSelected(false);
                    JOptionPane.showMessageDialog(viewer.mainFrame,
                        "First select an individual.");
                }
                else {
                    // The guard above ensures current is an IndividualRecord, so this cast cannot
                    // fail.
                    IndividualRecord person = (IndividualRecord)viewer.current;
                    // Built fresh on each check, so it reflects the person selected at that
                    // moment.
                    ArrayList<Individual> surnames = new ArrayList<Individual>();

                    // getNames is walked once. For a person with three names where one has a null
                    // getNameType, the list ends with two entries; duplicates are kept.
                    for (Iterator<PersonalName> it = person.getNames(); it.hasNext();) {
                        Individual surname = it.next().getNameType();
                        if (surname != null)
                            surnames.add(surname);
                	}

                    // The dialog receives the collected list, which may be empty if every name
                    // type was null.
                    SurnameFilterDialog filterDialog = new SurnameFilterDialog(viewer.mainFrame, surnames);
                    filterDialog.setVisible(true);

                    // The filter is installed only when isCancelled returns false; the other
                    // outcome unchecks the menu item.
                    if (!filterDialog.isCancelled()) {
                        // Removing the previous surnameFilter first keeps two from being
                        // registered through this field; null is passed when none was set.
                        viewer.removeFilter(viewer.surnameFilter);
                        // Built from sourceMapper, like the other filter actions.
                        viewer.surnameFilter = filterDialog.createFilter(viewer.sourceMapper);
                        viewer.addFilter(viewer.surnameFilter);
                        viewer.loadGedcom(viewer.gedcom, currentId);
                    }
                    else
                        viewer.surnameItem.setSelected(false);
                }
            }
            else {
                // Disable currently active filter if one exists.

                viewer.removeFilter(viewer.surnameFilter);
                // Null records that no surname filter is installed.
                viewer.surnameFilter = null;

                // Reload GEDCOM data.

                viewer.loadGedcom(viewer.gedcom, currentId);
            }
        }
        catch (MappingException err) {
            // The checkbox keeps its state on error; surnameFilter may already be the new one if
            // loadGedcom threw.
            JOptionPane.showMessageDialog(viewer.mainFrame, err.getMessage());
        } catch (IOException err) {
            JOptionPane.showMessageDialog(viewer.mainFrame, err.getMessage());
        }
    }
}
