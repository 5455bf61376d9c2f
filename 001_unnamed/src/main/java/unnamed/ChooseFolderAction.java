/*
 * Opens a directories-only chooser from the folder page and writes the chosen path back into the
 * installer's folder text field. Cancelling the dialog leaves the field as it was.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

// Select a folder
class ChooseFolderAction implements ActionListener
{
  final InstallerBase installer;
  
  ChooseFolderAction(InstallerBase installer)
  {
    this.installer = installer;
  }

  public void actionPerformed(ActionEvent e)
  {
    JFileChooser dirChooser = new JFileChooser();
    dirChooser.setDialogTitle("Select Installation Folder");
    dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    // The chooser starts at whatever path the field holds, such as the saved INSTALL_HOME that
    // start prefilled.
    dirChooser.setSelectedFile(new File(installer.folderField.getText()));
    int option = dirChooser.showDialog(installer.frame, "Select");

    if (option == JFileChooser.APPROVE_OPTION)
    {
      File selectedFile = dirChooser.getSelectedFile();
      installer.folderField.setText(selectedFile.toString());
    }
  }
}
