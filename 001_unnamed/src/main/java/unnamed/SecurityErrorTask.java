/*
 * Runs on the Swing event thread when the copy thread hits a SecurityException. It closes the wait
 * dialog and shows the exception's message over the installer frame.
 */
package unnamed;

import javax.swing.JOptionPane;

class SecurityErrorTask implements Runnable
{
  final SecurityException error;
  final FileCopyTask task;
  
  SecurityErrorTask(FileCopyTask task, SecurityException error)
  {
    this.task = task;
    this.error = error;
  }

  public void run()
  {
    task.dialog.dispose();

    JOptionPane.showMessageDialog(task.installer.frame, error.getMessage());
  }
}
