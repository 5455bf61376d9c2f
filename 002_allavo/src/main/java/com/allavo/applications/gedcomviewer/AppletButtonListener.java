package com.allavo.applications.gedcomviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for a click on the applet button.
 * Launches the GEDCOM viewer window.
 */

class AppletButtonListener implements ActionListener
{
	final AppletInitializer initializer;
	
	/**
	 * Constructor.
	 * @param initializer the applet initialization task.
     */

	AppletButtonListener(AppletInitializer initializer)
	{
		this.initializer = initializer;
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		initializer.applet.launchViewer();
		// The frame stays hidden if launchViewer leaves viewer null. Each click calls launchViewer
		// again.
		if (initializer.applet.viewer != null)
			initializer.applet.frame.setVisible(true);
	}
}
