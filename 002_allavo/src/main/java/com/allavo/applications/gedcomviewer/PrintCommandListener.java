package com.allavo.applications.gedcomviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Prints the selected view, and reports any failure
 * in a dialog box.
 */

class PrintCommandListener implements ActionListener
{
	final GedcomViewer viewer;
	
    /**
     * Creates a new print command listener.
     *
	 * @param viewer the main {@link GedcomViewer} object.
     */
	
	PrintCommandListener(GedcomViewer viewer)
	{
		this.viewer = viewer;
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		// Java requires the narrower Exception handler before Throwable. Printing exceptions get a
		// fixed message; errors are shown with their own message.
		try
		{
			viewer.printSelectedView();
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
