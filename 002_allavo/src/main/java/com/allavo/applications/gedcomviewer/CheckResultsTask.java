package com.allavo.applications.gedcomviewer;

/**
 * Closes the progress dialog and reports the
 * results of the GEDCOM check.
 */

class CheckResultsTask implements Runnable
{
    final int errorCount;
    final CheckGedcomTask task;
    
    CheckResultsTask(CheckGedcomTask task, int errorCount)
    {
        this.task = task;
        this.errorCount = errorCount;
    }
    
    public void run()
    {
        // Runs on the event thread. errorCount is passed unchanged to reportCheckResults.
        task.request.close();
        task.owner.viewer.reportCheckResults(errorCount);
    }
}
