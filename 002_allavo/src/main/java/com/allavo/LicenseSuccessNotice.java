/*
 * Shows a message over the owner's parent saying the license request succeeded and a restart is
 * needed.
 */
package com.allavo;

import javax.swing.JOptionPane;

class LicenseSuccessNotice implements Runnable {
	final GetLicenseListener owner;

	LicenseSuccessNotice(GetLicenseListener owner) {
		this.owner = owner;
	}

	public void run() {
		JOptionPane.showMessageDialog(owner.parent, 
				"License request successful.\n"
				+"Please exit and restart the application.\n");
	}
}
