/*
 * Runs on the event thread after mapping fails. It closes the progress monitor and panel, then
 * shows the MappingException's message, leaving the lists and history unchanged.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.MappingException;

import javax.swing.JOptionPane;

/**
 * Executed if mapping the GEDCOM fails while loading it.
 */

class LoadErrorTask implements Runnable
{
    final GedcomLoadTask task;
    final MappingException e;
    
    LoadErrorTask(GedcomLoadTask task, MappingException e)
    {
        this.task = task;
        this.e = e;
    }
    
    public void run()
    {
        task.monitor.close();
        task.progressDialog.close();
        JOptionPane.showMessageDialog(task.viewer.mainFrame, e.getMessage());
    }
}
