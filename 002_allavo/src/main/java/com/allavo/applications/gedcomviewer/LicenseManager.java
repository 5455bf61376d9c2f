/*
 * Handles the license request action. It prompts for a server name, shows a progress panel, and
 * starts a LicenseRequestTask on a new thread. The task gets a failure notifier and a notifier
 * that saves the license under a key built from the server name.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.OptionsPanel2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Asks the user for a server name and requests
 * a license from it in a background thread.
 */

class LicenseManager implements ActionListener
{
	final GedcomViewer viewer;
	final JDialog dialog;
	final JOptionPane pane;
	
	LicenseManager(GedcomViewer viewer, JDialog dialog, JOptionPane pane)
	{
		this.viewer = viewer;
		this.dialog = dialog;
		this.pane = pane;
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		String server = (String) JOptionPane.showInputDialog(dialog,
		  "Enter server name", null);
		// A cancelled prompt gives null and an empty entry gives "", and both end the action
		// before any request is made.
		if ((server == null) || (server.equals("")))
			return;
		// For example, the server "alpha" gives the key "LICENSE_alpha".
		final String key = "LICENSE_" + server;
		OptionsPanel2 pl = new OptionsPanel2(dialog,
		  "Requesting license from server...", null);
		LicenseSaveFailureNotifier fetchFailure = new LicenseSaveFailureNotifier(this);
		LicenseSavedNotifier saveLicense = new LicenseSavedNotifier(this, key);
		pl.show();
		new Thread(new LicenseRequestTask(this, server, pl, key,
		  fetchFailure, saveLicense)).start();
	}
}
