/*
 * Handles the Yes button on the shortcut page. It asks the installer to write and run the desktop
 * shortcut script. An IOException or SecurityException is shown in a message box and the page
 * stays put; otherwise the frame switches to the completion page.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

// Accept shortcut option
class AcceptShortcutAction implements ActionListener
{
  final InstallerBase installer;
  
  AcceptShortcutAction(InstallerBase installer)
  {
    this.installer = installer;
  }

  public void actionPerformed(ActionEvent e)
  {
    try
    {
      installer.createShortcut();
    }
    catch (IOException e1)
    {
      JOptionPane.showMessageDialog(installer.frame, 
          "Shortcut creation failed: " + e1.getMessage());
      // Returning here leaves the shortcut page showing, so the user can press Yes again or choose
      // No.
      return;
    }
    catch (SecurityException e1)
    {
      JOptionPane.showMessageDialog(installer.frame, 
          "Shortcut creation failed: " + e1.getMessage());
      return;
    }

    installer.showPage(installer.completePanel, "Installation Complete");
  }
}
