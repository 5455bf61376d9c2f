package com.allavo.applications.gedcomviewer;

import javax.swing.JOptionPane;

/**
 * Runs in the main thread when the GEDCOM
 * checking engine runs out of memory.
 */

class OutOfMemoryTask implements Runnable
{
    final CheckGedcomTask task;
    
    OutOfMemoryTask(CheckGedcomTask task)
    {
        this.task = task;
    }
    
    public void run()
    {
        task.request.close();
        // maxMemory is the heap limit in bytes, e.g. 268435456 for 256 MB, or Long.MAX_VALUE when
        // there is no limit.
        Runtime runtime = Runtime.getRuntime();
        JOptionPane.showMessageDialog(task.owner.viewer.mainFrame,
          "There was not enough memory to complete all the checks.\n" +
          "Heap size limit: " +
          runtime.maxMemory() +
          " bytes.\n" +
          "Try starting Java with a larger heap size limit.\n");
    }
}
