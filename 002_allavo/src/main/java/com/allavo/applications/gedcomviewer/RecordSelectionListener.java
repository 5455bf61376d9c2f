package com.allavo.applications.gedcomviewer;

import com.allavo.KeyCollator;

import java.util.Vector;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens for the user to select a list entry.
 * Calls {@link ListEntry#onValue} with the selected
 * value for each of the lists tracked by the
 * {@link IndividualList} object.
 */

class RecordSelectionListener implements ListSelectionListener
{
	final IndividualList list;
	
	/**
	 * Constructor.
	 */
	
	RecordSelectionListener(IndividualList list)
	{
		this.list = list;
	}
	
	public void valueChanged(ListSelectionEvent e)
	{
		// Skips intermediate events while the selection is still changing, so entries see only the
		// final choice.
		if (e.getValueIsAdjusting())
			return;
		// The selection is read from the event source, but the entries notified are those of the
		// list given to the constructor.
		IndividualList source = (IndividualList) e.getSource();
		KeyCollator selected = (KeyCollator) source.getSelectedValue();
		if (selected == null)
			return;
		for (ListEntry entry: (Vector<ListEntry>) list.items)
			entry.onValue(selected.id);
	}
}
