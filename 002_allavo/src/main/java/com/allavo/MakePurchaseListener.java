package com.allavo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * "Make purchase": opens the purchase page named by the component's
 * RELEASE_INFO (key PURCHASE_URL) in a browser.  The dialog stays open, so
 * the user can then press "Get license".
 */
class MakePurchaseListener implements ActionListener {
	final LicensePurchase purchase;
	final JDialog dialog;

	MakePurchaseListener(LicensePurchase purchase, JDialog dialog) {
		this.purchase = purchase;
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			OptionStore info = ProductSettings.loadReleaseInfo(purchase.componentClass);
			// A missing release info and a missing PURCHASE_URL key both end in the same message.
			String page = (info == null ? null : (String)info.getOption("PURCHASE_URL"));
			if (page == null)
				throw new Exception("No purchase page is known");
			DialogUtil.openBrowser(new URL(page), null);
		}
		catch (Throwable t) {
			JOptionPane.showMessageDialog(dialog, "Unable to launch browser: " + t.getMessage());
		}
	}
}
