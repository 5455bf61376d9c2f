package com.allavo.applications.gedcomviewer;

import com.allavo.GedcomDatabase;
import com.allavo.GedcomMapException;
import com.allavo.ProgressListener;
import com.allavo.RecordMapper;

import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

/**
 * Task which reads the GEDCOM into memory.
 */

class GedcomLoadTask implements Runnable
{
	final GedcomViewer viewer;
	final GedcomDatabase loader;
    final ProgressMonitor monitor;
	final ProgressListener progressDialog;
	final String recordId;
	
	/**
	 * Constructs a new task for a GEDCOM load operation.
	 * This task does not execute until its {@link #run} method
	 * is called.
	 */
	
	GedcomLoadTask(GedcomViewer viewer, GedcomDatabase loader,
	  ProgressMonitor monitor, ProgressListener pl, String recordId)
	{
		this.viewer = viewer;
		this.loader = loader;
		this.monitor = monitor;
		this.progressDialog = pl;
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
			RecordMapper mapper = new RecordMapper();
			loader.visitRecords(mapper);
		}
		catch (GedcomMapException e)
		{
			SwingUtilities.invokeLater(new LoadErrorTask(this, e));
			// Only GedcomMapException is caught. On it, the error task is queued instead of the
			// completion task.
			return; // Bail out on error.
		}
		SwingUtilities.invokeLater(new LoadCompleteTask(this));
	}
}
