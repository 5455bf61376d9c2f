/*
 * Offers to import HTML from the URL held in the current record's _LOC child and runs the importer
 * through reflection once the user confirms. Nothing happens while viewer.licensed is false, when
 * no importer or importer method is set, or when there is no _LOC child.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.GedcomElement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JOptionPane;

class ImportLocationListener implements ActionListener
	{
	final GedcomViewer viewer;
	
	ImportLocationListener(GedcomViewer viewer)
		{
		this.viewer = viewer;
		}
	
	public void actionPerformed(ActionEvent evt)
		{
		if (!viewer.licensed) return;
		if (viewer.htmlImporter == null || viewer.importerMethod == null)
			return;
		try
			{
			GedcomElement loc =
				viewer.current.firstChild("_LOC");
			if (loc == null) return;
			// If the value is not a valid URL, the catch below ends the action silently.
			URL url = new URL(loc.getValue());
			if (JOptionPane.showConfirmDialog(
				viewer.mainFrame,
				"Import HTML from: " + url,
				"Import HTML?",
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				{
				viewer.importerMethod.invoke(
					viewer.htmlImporter,
					new Object[] { url });
				}
			}
		catch (MalformedURLException e)
			{
			}
		catch (Throwable e)
			{
			// Any other failure, including one raised by the reflective call, is reported by its
			// message.
			JOptionPane.showMessageDialog(
				viewer.mainFrame,
				"Error importing HTML: " + e.getMessage());
			}
		}
	}
