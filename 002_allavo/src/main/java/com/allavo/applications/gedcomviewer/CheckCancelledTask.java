package com.allavo.applications.gedcomviewer;

import javax.swing.JOptionPane;

/**
 * Runs in the main thread when the user
 * cancels while running a GEDCOM check.
 */

class CheckCancelledTask implements Runnable
{
    final CheckGedcomTask task;
    
    CheckCancelledTask(CheckGedcomTask task)
    {
        this.task = task;
    }
    
    public void run()
    {
        // Runs on the event thread. The progress dialog is hidden before the message appears.
        task.request.close();
        JOptionPane.showMessageDialog(task.owner.viewer.mainFrame, "GEDCOM check cancelled");
    }
}
