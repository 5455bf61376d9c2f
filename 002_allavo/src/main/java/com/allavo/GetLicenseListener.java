package com.allavo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * "Get license": asks for the purchase's transaction ID and requests the
 * licence from the server in a background thread.
 */
class GetLicenseListener implements ActionListener {
	final LicensePurchase purchase;
	final JDialog parent;
	final JOptionPane result;

	GetLicenseListener(LicensePurchase purchase, JDialog parent, JOptionPane result) {
		this.purchase = purchase;
		this.parent = parent;
		this.result = result;
	}

	public void actionPerformed(ActionEvent e) {
		// Runs on the event thread and blocks until the user answers.
		String key = JOptionPane.showInputDialog(parent, "Enter transaction ID");
		// Cancel returns null and an empty entry returns "". Both stop before any request is made.
		if (key == null || key.equals(""))
			return;
		OptionsPanel2 pl = new OptionsPanel2(parent, "Requesting license from server...", null);
		pl.show();
		// The request runs on its own thread so the event thread is not held during it; the two
		// notice objects handle failure and success.
		new Thread(new LicenseRequestTask(this, key, pl,
				new LicenseSaveFailedNotice(this), new LicenseSuccessNotice(this))).start();
	}
}
