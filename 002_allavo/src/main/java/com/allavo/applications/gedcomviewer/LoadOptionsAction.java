package com.allavo.applications.gedcomviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Menu action that sets the viewer's options to the values read from a file the user picks; it
 * does nothing unless licensed.
 */
class LoadOptionsAction implements ActionListener {
	final GedcomViewer viewer;

	LoadOptionsAction(GedcomViewer viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
        // Check licensing.

        if (!viewer.licensed)
            return;

        // Prompt for options file name.

        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Select options file");
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);

        // The previous options file is preselected when one exists; null as the directory starts
        // the chooser in its default directory.
        if (viewer.optionsFile != null)
            chooser.setSelectedFile(viewer.optionsFile);
        else
            chooser.setCurrentDirectory(null);

        chooser.setFileFilter(new IniFileFilter(this));

        // Load options.

        if (chooser.showOpenDialog(viewer.mainFrame) == JFileChooser.APPROVE_OPTION) {
            try {
                // Load options.

                BufferedReader in =
                    new BufferedReader(new FileReader(chooser.getSelectedFile()));

                viewer.options.read(in);
                in.close();
            }
            catch (Throwable t) {
                JOptionPane.showMessageDialog(viewer.mainFrame, t.getMessage());
            }
        }
    }
}
