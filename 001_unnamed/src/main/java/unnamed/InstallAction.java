package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class InstallAction implements ActionListener
{
  final InstallerBase installer;
  
  InstallAction(InstallerBase installer)
  {
    this.installer = installer;
  }

  /**
   * Shows a wait dialog and copies the program files into installDir, which the folder page has set.
   */
  public void actionPerformed(ActionEvent e)
  {
    // Show a non-modal dialog box interrupting the user

    JOptionPane optionPane = new JOptionPane(
        "Please wait a few moments while the program files are installed.",
        JOptionPane.INFORMATION_MESSAGE,
        JOptionPane.DEFAULT_OPTION,
        null,
        new Object[] {});
    // The empty options array leaves the dialog with no buttons, so only the copy tasks close it.
    JDialog waitingDialog = optionPane.createDialog(installer.frame, 
                                                    "Installing files");
    // Non-modal so this handler returns and the event thread stays free while the copy thread
    // runs.
    waitingDialog.setModal(false);
    waitingDialog.setVisible(true);
    
    // Do the work of copying the files in a separate thread

    installer.startCopy(waitingDialog);
  }
}
