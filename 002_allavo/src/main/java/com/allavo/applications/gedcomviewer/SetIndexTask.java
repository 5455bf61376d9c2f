package com.allavo.applications.gedcomviewer;

/**
 * Closes the progress dialog and reports the
 * results of the GEDCOM check.
 */

class SetIndexTask implements Runnable
{
    final int index;
    final LoadTask task;
    
    SetIndexTask(LoadTask task, int index)
    {
        this.task = task;
        this.index = index;
    }
    
    public void run()
    {
        // Runs on the event thread. index is passed unchanged to reportCheckResults.
        task.request.close();
        task.owner.viewer.reportCheckResults(index);
    }
}
