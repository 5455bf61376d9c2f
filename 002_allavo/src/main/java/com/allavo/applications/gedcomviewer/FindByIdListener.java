package com.allavo.applications.gedcomviewer;

import com.allavo.GedcomRecord;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Finds a GEDCOM record by ID.
 * Displays that record, if it is found, or an error
 * box if it is not found.
 */

class FindByIdListener implements ActionListener
{
    final GedcomViewer viewer;
    
	FindByIdListener(GedcomViewer viewer)
	{
		this.viewer = viewer;
	}
	
    public void actionPerformed(ActionEvent ae)
	{
		// Does nothing unless the viewer is licensed.
		if (!viewer.licensed)
			return;
		String id = JOptionPane.showInputDialog(viewer.mainFrame, "Enter Gedcom ID");
		// null means the input dialog was cancelled. An empty string is still looked up.
		if (id != null)
		{
			GedcomRecord record = viewer.mapper.lookupRecord(id);
			if (record != null)
				viewer.pushRecord(record);
			else
				JOptionPane.showMessageDialog(viewer.mainFrame, "There is no record with the specified Gedcom ID.");
		}
	}
}
