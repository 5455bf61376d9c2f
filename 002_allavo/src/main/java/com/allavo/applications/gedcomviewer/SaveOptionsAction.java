/*
 * Writes the viewer's options to a file the user picks, but only when licensed. The file chooser
 * starts at the last options file if there is one. If the user approves, options.writeTo writes to
 * a PrintStream on the chosen file, and any failure is shown in a dialog.
 */
package com.allavo.applications.gedcomviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class SaveOptionsAction implements ActionListener {
	final GedcomViewer viewer;

	SaveOptionsAction(GedcomViewer viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
        // Check licensing.

        if (!viewer.licensed)
            return;

        // Prompt for options file name.

        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Select options file");
        chooser.setDialogType(JFileChooser.SAVE_DIALOG);

        // A known optionsFile is preselected; otherwise the chooser opens in its default
        // directory, since setCurrentDirectory is given null.
        if (viewer.optionsFile != null)
            chooser.setSelectedFile(viewer.optionsFile);
        else
            chooser.setCurrentDirectory(null);

        // The filter limits which files the chooser lists; it is built with this action as its
        // argument.
        chooser.setFileFilter(new ConfigFileFilter(this));

        // Save options.

        if (chooser.showOpenDialog(viewer.mainFrame) == JFileChooser.APPROVE_OPTION) {
            // Save options.

            try {
                // PrintStream creates or truncates the chosen file.
                PrintStream out =
                    new PrintStream(chooser.getSelectedFile());

                // The stream is closed only after writeTo returns; if writeTo throws, the catch
                // below shows the message and close is skipped.
                viewer.options.writeTo(out);
                out.close();
            }
            catch (Throwable t) {
                JOptionPane.showMessageDialog(viewer.mainFrame, t.getMessage());
            }
        }
    }
}
