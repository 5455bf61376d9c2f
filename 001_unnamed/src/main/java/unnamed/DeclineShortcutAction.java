/*
 * Handles the No button on the shortcut page by switching the frame straight to the completion
 * page, so no shortcut script is written or run.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Decline shortcut option and show completion screen
class DeclineShortcutAction implements ActionListener
{
  final InstallerBase installer;
  
  DeclineShortcutAction(InstallerBase installer)
  {
    this.installer = installer;
  }

  public void actionPerformed(ActionEvent e)
  {
    installer.showPage(installer.completePanel, "Installation Complete");
  }
}
