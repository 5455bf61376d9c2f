/*
 * Returns from the folder page to the welcome page, rebuilding the frame title from the product
 * name that getProductName supplies.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FolderBackAction implements ActionListener
{
  final InstallerBase installer;
  
  FolderBackAction(InstallerBase installer)
  {
    this.installer = installer;
  }

  public void actionPerformed(ActionEvent e)
  {
    installer.showPage(installer.welcomePanel, installer.getProductName() + " Installer");
  }
}
