/*
 * Sets up the applet: reads its parameters first, because the button label and launch flag come
 * from them, then creates a 900 by 600 viewer frame. It adds a launch button when a label is
 * given, and launches at once when the flag is set.
 */
package com.allavo.applications.gedcomviewer;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * Initializes the GEDCOM viewer applet.
 */

class AppletInitializer implements Runnable
{
	final GedcomViewerApplet applet;
	
	/** Instantiates the applet initialization task. */
	
	AppletInitializer(GedcomViewerApplet applet)
	{
		this.applet = applet;
	}
	
	public void run()
	{
		applet.readParameters();
		applet.frame = new JFrame();
		applet.frame.setLocationByPlatform(true);
		applet.frame.setSize(900, 600);
		
		if (applet.buttonLabel != null)
		{
			JButton button = new JButton(applet.buttonLabel);
			button.addActionListener(new AppletButtonListener(this));
			applet.applet.add(button);
		}
		
		if (applet.launchFlag != null)
		{
			applet.launchViewer();
			// The frame is shown only if launchViewer produced a viewer.
			if (applet.viewer != null)
			applet.frame.setVisible(true);
		}
	}
}
