/*
 * Moves from the welcome page to the folder page, whose folder field start has prefilled from any
 * saved INSTALL_HOME.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WelcomeNextAction implements ActionListener
{
  final InstallerBase installer;
  
  WelcomeNextAction(InstallerBase installer)
  {
    this.installer = installer;
  }

  public void actionPerformed(ActionEvent e)
  {
    installer.showPage(installer.folderPanel, "Choose Installation Folder");
  }
}
