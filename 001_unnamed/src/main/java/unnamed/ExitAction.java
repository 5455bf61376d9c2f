/*
 * Ends the process with exit status 0 when Exit Installer is pressed on the completion page.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Exit program
class ExitAction implements ActionListener
{
  final InstallerBase installer;
  
  ExitAction(InstallerBase installer)
  {
    this.installer = installer;
  }

  public void actionPerformed(ActionEvent e)
  {
    System.exit(0);
  }
}
