package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * Handles confirmation of the chosen home folder; every failed check shows a message and returns,
 * leaving the user on the same page with nothing recorded past the last passed step.
 */
class FolderConfirmListener implements ActionListener {

    final InstallerBase owner;

    FolderConfirmListener(InstallerBase owner) {
        this.owner = owner;
    }

    /**
     * Validates the chosen installation folder and its release
     * sub-folder, then moves on to the install page.
     */
    public void actionPerformed(ActionEvent e) {
        // Verify that the selected folder exists.
        File homeFolder = new File(owner.folderField.getText());
        if (!homeFolder.isDirectory()) {
            // It doesn't exist. Make sure a file with that
            // name doesn't already exist, then try to create it.
            if (homeFolder.exists()) {
                JOptionPane.showMessageDialog(owner.frame,
                    "A file exists with that name.");
                return;
            }
            // mkdir creates only the last path element, so a home folder whose parent is missing
            // fails here.
            if (!homeFolder.mkdir()) {
                JOptionPane.showMessageDialog(owner.frame,
                    "The folder could not be created.");
                return;
            }
        }

        // Make sure the folder is writable.
        if (!homeFolder.canWrite()) {
            JOptionPane.showMessageDialog(owner.frame,
                "The selected folder is not writable.");
            return;
        }

        // Save the selected folder name as the "installation home".
        owner.savedHome = homeFolder.getPath();
        // The home is stored before the release sub-folder is checked, so it stays saved even if a
        // later step fails.
        InstallUtils.setInstallHome(owner.getInstallerClass(), owner.savedHome);

        // Get the install folder, based on the name of the release.
        File installDir = new File(owner.savedHome,
            owner.getProductRelease());
        // A release path that exists as a plain file falls to the else branch, where mkdir fails
        // and the error is shown.
        if (installDir.exists() && installDir.isDirectory()) {
            // The folder already exists. See whether we should
            // replace it.
            int response =
                JOptionPane.showConfirmDialog(owner.frame,
                    "Release sub-folder " + owner.getProductRelease() +
                    " exists, replace existing content?",
                    "Replace files?",
                    JOptionPane.YES_NO_OPTION);
            // Closing the dialog also counts as not choosing yes, so nothing is replaced.
            if (response != JOptionPane.YES_OPTION) {
                // They have decided not to replace the files.
                return;
            }
        } else {
            // The release folder doesn't already exist;
            // create it now.
            if (!installDir.mkdir()) {
                JOptionPane.showMessageDialog(owner.frame,
                    "The release sub-folder could not be created.");
                return;
            }
        }

        // Make sure the release folder is writable.
        if (!installDir.canWrite()) {
            JOptionPane.showMessageDialog(owner.frame,
                "The release sub-folder is not writable.");
            return;
        }

        // Begin the main install page.
        owner.installDir = installDir.getPath();
        owner.showPage(owner.installPanel, "Install Program Files");
    }
}
