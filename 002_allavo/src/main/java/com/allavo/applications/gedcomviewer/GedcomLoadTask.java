package com.allavo.applications.gedcomviewer;

import com.allavo.GedcomDocument;
import com.allavo.GedcomStatistics;
import com.allavo.MappingException;
import com.allavo.OptionsPanel2;

import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

/**
 * Task which reads the GEDCOM into memory.
 */

class GedcomLoadTask implements Runnable
{
	final GedcomViewer viewer;
	final GedcomDocument loader;
    final ProgressMonitor monitor;
	final OptionsPanel2 progressDialog;
	final String recordId;
	
	/**
	 * Constructs a new task for a GEDCOM load operation.
	 * This task does not execute until its {@link #run} method
	 * is called.
	 */
	
	GedcomLoadTask(GedcomViewer viewer, GedcomDocument loader,
	  ProgressMonitor monitor, OptionsPanel2 progressDialog, String recordId)
	{
		this.viewer = viewer;
		this.loader = loader;
		this.monitor = monitor;
		this.progressDialog = progressDialog;
		this.recordId = recordId;
	}
	
	/**
	 * Runs off the event thread. Success and failure are handed back through invokeLater, so Swing
	 * components are touched only on the event thread.
	 */
	public void run()
	{
		try
		{
			loader.mapRecords(new GedcomStatistics());
		}
		catch (MappingException e)
		{
			SwingUtilities.invokeLater(new LoadErrorTask(this, e));
			// Only MappingException is caught. On it, the error task is queued instead of the
			// completion task.
			return; // Bail out on error.
		}
		SwingUtilities.invokeLater(new LoadCompleteTask(this));
	}
}
