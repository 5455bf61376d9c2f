/*
 * Ends the process with exit status 0 when Cancel is pressed on the welcome page, before any other
 * page is shown.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WelcomeCancelAction implements ActionListener
{
  final InstallerBase installer;
  
  WelcomeCancelAction(InstallerBase installer)
  {
    this.installer = installer;
  }

  public void actionPerformed(ActionEvent e)
  {
    System.exit(0);
  }
}
