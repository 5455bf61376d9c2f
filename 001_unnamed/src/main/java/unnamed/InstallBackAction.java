/*
 * Returns from the install page to the folder page. The folder field keeps its text because the
 * same panel instance is shown again.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InstallBackAction implements ActionListener
{
  final InstallerBase installer;
  
  InstallBackAction(InstallerBase installer)
  {
    this.installer = installer;
  }

  public void actionPerformed(ActionEvent e)
  {
    installer.showPage(installer.folderPanel, "Choose Installation Folder");
  }
}
