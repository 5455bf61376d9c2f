/*
 * Ends the whole process with exit status 0 when the Cancel button on the install page is pressed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelInstallAction implements ActionListener
{
  final InstallerBase installer;
  
  CancelInstallAction(InstallerBase installer)
  {
    this.installer = installer;
  }

  public void actionPerformed(ActionEvent e)
  {
    System.exit(0);
  }
}
