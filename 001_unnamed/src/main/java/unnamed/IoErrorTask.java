/*
 * Runs on the Swing event thread after the copy thread fails with an IOException. It closes the
 * wait dialog and shows the exception's message over the installer frame.
 */
package unnamed;

import java.io.IOException;

import javax.swing.JOptionPane;

class IoErrorTask implements Runnable
{
  final IOException error;
  final FileCopyTask task;
  
  IoErrorTask(FileCopyTask task, IOException error)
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
