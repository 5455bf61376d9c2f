/*
 * Forwards a finished list selection to each SelectionListener held by a NameListPanel, passing
 * the selected value as an Individual.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.Individual;

import java.util.Vector;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class IndividualSelectionListener implements ListSelectionListener {
	final NameListPanel list;

	IndividualSelectionListener(NameListPanel list) {
		this.list = list;
	}

	public void valueChanged(ListSelectionEvent e) {
        // Events sent while the selection is still changing are skipped, so handlers see only
        // settled selections.
        if (e.getValueIsAdjusting())
            return;

        NameListPanel source = (NameListPanel)e.getSource();
        Individual surname = (Individual)source.getSelectedValue();

        // A null value, such as after the selection is cleared, notifies no handler.
        if (surname == null)
            return;

        // Handlers come from the panel given at construction, while the value comes from the
        // event's source panel.
        for (SelectionListener handler : (Vector<SelectionListener>)this.list.listeners) {
            handler.itemSelected(surname);
        }
    }
}
