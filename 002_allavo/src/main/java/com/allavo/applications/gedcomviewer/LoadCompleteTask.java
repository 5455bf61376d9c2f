/*
 * Finishes a GEDCOM load on the event thread. It closes both progress displays and offers to show
 * the error log if errors were logged. It then gives the loaded document to the surname and
 * individual lists, resets the history, and shows either the header record or the record named by
 * recordId.
 */
package com.allavo.applications.gedcomviewer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Executed when the system finishes reading and
 * interpreting a GEDCOM.
 */

class LoadCompleteTask implements Runnable
{
    final GedcomLoadTask task;
    
    LoadCompleteTask(GedcomLoadTask task)
    {
        this.task = task;
    }
    
    public void run()
    {
        task.monitor.close();
        task.progressDialog.close();
        if (task.viewer.errorLog.getCount() > 0)
        {
            // showOptionDialog returns the index of the button pressed: 0 for OK and 1 for Show
            // errors. Closing the window returns JOptionPane.CLOSED_OPTION, which opens nothing.
            int choice = JOptionPane.showOptionDialog(task.viewer.mainFrame,
              "There were errors while reading the GEDCOM",
              "Error",
              JOptionPane.OK_CANCEL_OPTION,
              JOptionPane.WARNING_MESSAGE,
              null,
              new String[]
              {
                  "OK",
                  "Show errors"
              }, null);
            // Index 1 is the "Show errors" button.
            if (choice == 1)
            {
                JFrame frame = new JFrame("Error log");
                frame.add(new JScrollPane(task.viewer.errorLog));
                frame.pack();
                frame.setLocationByPlatform(true);
                frame.setVisible(true);
            }
        }
        task.viewer.surnameList.setTree(task.loader);
        task.viewer.individualList.setDatabase(task.loader);
        // The history is emptied and its index reset before a record is pushed or focused, so
        // navigation starts fresh in the new document.
        task.viewer.history.clear();
        task.viewer.historyIndex = 0;
        if (task.recordId == null)
        {
            // Show the header record.
            task.viewer.pushRecord(task.loader.getHeader());
        }
        else {
            // Restore state as much as possible.
            task.viewer.current = null;
            task.viewer.setFocus(task.recordId);
        }
        task.viewer.updateMenus();
    }
}
