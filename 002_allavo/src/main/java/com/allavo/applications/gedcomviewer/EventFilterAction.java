/*
 * Handles the event filter checkbox. Unlike the ancestor and descendant filters, it needs only a
 * loaded mapper, not a selected record. The dialog gets the viewer's locale. If it is accepted,
 * the old event filter is replaced by the new one and the GEDCOM is reloaded with the current
 * record's xref. Unchecking removes the filter and reloads.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.MappingException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

class EventFilterAction implements ActionListener {
	final GedcomViewer viewer;

	EventFilterAction(GedcomViewer viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
        String currentId = (viewer.current != null) ? viewer.current.getXref() : null;

        try {
            if (viewer.eventItem.isSelected()) {
                // The only guard is a loaded mapper; currentId may be null here, and it is passed
                // through to loadGedcom as is.
                if (viewer.mapper == null) {
                    viewer.eventItem.setSelected(false);
                    JOptionPane.showMessageDialog(viewer.mainFrame,
                        "First load a GEDCOM");
                }
                else {
                    // The locale is handed to the dialog so its input can follow the viewer's
                    // language setting.
                    EventFilterDialog filterDialog = new EventFilterDialog(viewer.mainFrame, viewer.locale);
                    filterDialog.setVisible(true);

                    // Same accept rule as the other filter actions: a false wasCancelled installs
                    // the filter.
                    if (!filterDialog.wasCancelled()) {
                        // Removing before adding keeps a single eventFilter registered through
                        // this field; null is passed when none existed.
                        viewer.removeFilter(viewer.eventFilter);
                        viewer.eventFilter = filterDialog.createFilter(viewer.sourceMapper);
                        viewer.addFilter(viewer.eventFilter);
                        viewer.loadGedcom(viewer.gedcom, currentId);
                    }
                    else
                        viewer.eventItem.setSelected(false);
                }
            }
            else {
                // Disable currently active filter if one exists.

                viewer.removeFilter(viewer.eventFilter);
                // Null marks that no event filter is active.
                viewer.eventFilter = null;

                // Reload GEDCOM data.

                viewer.loadGedcom(viewer.gedcom, currentId);
            }
        }
        catch (MappingException err) {
            // Error dialogs leave the checkbox state unchanged.
            JOptionPane.showMessageDialog(viewer.mainFrame, err.getMessage());
        } catch (IOException err) {
            JOptionPane.showMessageDialog(viewer.mainFrame, err.getMessage());
        }
    }
}
