package com.allavo;

import javax.swing.JOptionPane;

/** Tells the user that a received license could not be saved. */
class LicenseSaveFailedNotice implements Runnable {
	final GetLicenseListener owner;

	LicenseSaveFailedNotice(GetLicenseListener owner) {
		this.owner = owner;
	}
	
	/**
	 * Run on the event thread through invokeAndWait after the license save throws IOException.
	 */
	public void run() {
		JOptionPane.showMessageDialog(owner.parent, "HELP!  A license was received,\n"
				+"but could not be saved.\n"
				+"Please contact product support.");
	}
}
