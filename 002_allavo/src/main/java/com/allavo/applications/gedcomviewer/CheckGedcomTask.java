/*
 * Validates the request through the owner's viewer mapper, then hands the outcome to the event
 * dispatch thread: the error count goes to a results task, a LoadException to a cancellation task,
 * and an OutOfMemoryError to an out-of-memory task.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.LoadException;
import com.allavo.OptionsPanel2;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Runs a load request and reports its outcome on the event dispatch thread.
 */
class CheckGedcomTask implements Runnable {
	
	final OptionsPanel2 request;
	final CheckGedcomListener owner;
	
	CheckGedcomTask(CheckGedcomListener owner, OptionsPanel2 request) {
		this.owner = owner;
		this.request = request;
	}
	
	/** execute this load request */
	public void run() {
		try {
			int errorCount = owner.viewer.mapper.validate(request);
			SwingUtilities.invokeLater(new CheckResultsTask(this, errorCount));
		} catch (LoadException lx) {
			SwingUtilities.invokeLater(new CheckCancelledTask(this));
			return;
		} catch (OutOfMemoryError ex) {
			SwingUtilities.invokeLater(new OutOfMemoryTask(this));
			return;
		} catch (Throwable ex) {
			JOptionPane.showMessageDialog(owner.viewer.mainFrame, "Error: " + ex.getMessage());
			return;			
		}
	}

}
