package com.allavo.applications.gedcomviewer;

import com.allavo.OptionsPanel2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener which initiates a GEDCOM check.
 * The check gives the user a chance to cancel a lengthy
 * operation.  The checks are actually performed
 * in the worker thread.
 */

class CheckGedcomListener implements ActionListener
{
	final GedcomViewer viewer;
    
    /**
     * Creates a new listener for the GEDCOM check command.
	 * @param viewer the main {@link GedcomViewer} object.
     */
	
	CheckGedcomListener(GedcomViewer viewer)
	{
		this.viewer = viewer;
	}
	
	/**
	 * Checks the GEDCOM when the user selects
	 * the appropriate menu item.
	 */
	
	public void actionPerformed(ActionEvent ae)
	{
		// Do not prompt if no GEDCOM in memory.
		if (viewer.mapper == null)
			return;
		
		// The count and text are cleared first, so the log shows only this check's results.
		viewer.errorLog.resetCount();
		viewer.errorLog.setText("");
		OptionsPanel2 progressDialog = new OptionsPanel2(viewer.mainFrame, "Checking GEDCOM", "Cancel");
		progressDialog.show();
		// The check runs off the event thread, so the progress dialog stays responsive and its
		// Cancel button works.
		new Thread(new CheckGedcomTask(this, progressDialog)).start();
	}
}
