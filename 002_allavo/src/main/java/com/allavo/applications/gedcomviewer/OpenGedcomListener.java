/*
 * Lets the user pick a GEDCOM file and loads it into the viewer. The chooser opens in the
 * WORKING_DIRECTORY option with the LAST_FILE option preselected, and both values must be non-null
 * strings because they are cast and passed to new File. Only an approved choice reaches setGedcom,
 * whose failures are shown in dialogs and never rethrown.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.MappingException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class OpenGedcomListener implements ActionListener
	{
	final GedcomViewer viewer;
	
	OpenGedcomListener(GedcomViewer viewer)
		{
		this.viewer = viewer;
		}		
		
	public void actionPerformed(ActionEvent e)
		{
		if (!viewer.licensed) return;
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Select GEDCOM File");
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		// new File rejects a null path, so this line would throw outside the try below.
		chooser.setCurrentDirectory(
			new File(
				(String) viewer.options.getOption(
					"WORKING_DIRECTORY")));
		chooser.setSelectedFile(
			new File(
				(String) viewer.options.getOption(
					"LAST_FILE")));
		chooser.setFileFilter(
			new OpenFileFilter(this));
		int status = chooser.showOpenDialog(
			viewer.mainFrame);
		// Cancel or a chooser error returns without touching the loaded data.
		if (status == JFileChooser.APPROVE_OPTION)
			{
			try
				{
				viewer.setGedcom(
					chooser.getSelectedFile());
				}
			catch (MappingException me)
				{
				JOptionPane.showMessageDialog(
					viewer.mainFrame,
					me.getMessage());
				}
			catch (IOException ioe)
				{
				JOptionPane.showMessageDialog(
					viewer.mainFrame,
					ioe.getMessage());
				}
			catch (Throwable t)
				{
				JOptionPane.showMessageDialog(
					viewer.mainFrame,
					"Error: " + t.getMessage());
				}
			}
		}
		
	}
