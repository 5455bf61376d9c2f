/*
 * Prints one fixed component through the viewer when its button is clicked, and shows a message
 * dialog for any failure.
 */
package com.allavo.applications.gedcomviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Prints a given component, and reports any failure
 * in a dialog box.
 */

class PrintButtonListener implements ActionListener
{
	final GedcomViewer viewer;
	final JComponent component;
	
	PrintButtonListener(GedcomViewer viewer, JComponent component)
	{
		this.viewer = viewer;
		this.component = component;
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		try
		{
			viewer.printComponent(component);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(viewer.mainFrame, "Unable to print document.");
		}
		catch(Throwable e)
		{
			JOptionPane.showMessageDialog(viewer.mainFrame, "Error: " + e.getMessage());
		}
	}
}
