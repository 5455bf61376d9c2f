/*
 * Asks for a target file and passes the user's choice to viewer.saveFile.
 */
package com.allavo.applications.gedcomviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class SaveGedcomListener implements ActionListener
	{
	final GedcomViewer viewer;
	
	SaveGedcomListener(GedcomViewer viewer)
		{
		this.viewer = viewer;
		}
	
	public void actionPerformed(ActionEvent e)
		{
		if (!viewer.licensed) return;
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Select GEDCOM File");
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		// Only a starting folder is set, with no preselected file, unlike the open dialog.
		chooser.setCurrentDirectory(
			new File(
				(String) viewer.options.getOption(
					"WORKING_DIRECTORY")));
		chooser.setFileFilter(new SaveFileFilter(this));
		int status = chooser.showSaveDialog(
			viewer.mainFrame);
		// No exception is caught here, so anything saveFile throws leaves this listener.
		if (status == JFileChooser.APPROVE_OPTION)
			{
			viewer.saveFile(
				chooser.getSelectedFile());
			}
		}
		
	}
