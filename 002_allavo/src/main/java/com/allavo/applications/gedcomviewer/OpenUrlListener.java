/*
 * Asks for a URL, pre-filled with the LAST_URL option, and hands it to loadUrlQuietly.
 */
package com.allavo.applications.gedcomviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class OpenUrlListener implements ActionListener
	{
	final GedcomViewer viewer;
	
	OpenUrlListener(GedcomViewer viewer)
		{
		this.viewer = viewer;
		}
	
	public void actionPerformed(ActionEvent e)
		{
		if (!viewer.licensed) return;
		String url = JOptionPane.showInputDialog(
			viewer.mainFrame,
			"URL to open",
			viewer.options.getOption("LAST_URL"));
		// showInputDialog returns null when the user cancels, so nothing is loaded then.
		if (url != null)
			{
			try
				{
				viewer.loadUrlQuietly(url);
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
