/*
 * Replaces the viewer's data with a new EmptyGedcom when the action fires, unless viewer.licensed
 * is false. A MappingException or IOException shows its bare message, and any other Throwable
 * shows its message prefixed with "Error: ".
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.EmptyGedcom;
import com.allavo.GedcomDatabase;
import com.allavo.MappingException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

class NewGedcomListener implements ActionListener
	{
	final GedcomViewer viewer;
	
	NewGedcomListener(GedcomViewer viewer)
		{
		this.viewer = viewer;
		}
	
	public void actionPerformed(ActionEvent e)
		{
		if (!viewer.licensed) return;

		try
			{
			GedcomDatabase newsrc = new EmptyGedcom();
			viewer.setGedcom(newsrc);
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
