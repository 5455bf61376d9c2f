package com.allavo.applications.gedcomviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Sets the option pane's value to false when
 * the user hits the cancel button.
 */

class DialogCancelListener implements ActionListener
{
	final GedcomViewer viewer;
	final JOptionPane pane;
	
	DialogCancelListener(GedcomViewer viewer, JOptionPane pane)
	{
		this.viewer = viewer;
		this.pane = pane;
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		// Listeners on the pane's value property receive false as the cancel result.
		pane.setValue(false);
	}
}
