/*
 * Fetches a standard or upgrade license, closes the dialog, saves the license as LICENSE via
 * saveToInstallDir, then runs the success or save-failed action on the Swing event thread. Because
 * it uses invokeAndWait, it must run off that thread.
 */
package com.allavo;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Obtains or upgrades a license and saves it. **/
class LicenseRequestTask implements Runnable {
	final String key;
	final OptionsPanel2 dialog;
	final Runnable saveFailedAction;
	final Runnable successAction;

	final GetLicenseListener owner;

	LicenseRequestTask(GetLicenseListener owner, String key, OptionsPanel2 dialog, Runnable saveFailedAction, Runnable successAction) {
		this.owner = owner;
		this.key = key;
		this.dialog = dialog;
		this.saveFailedAction = saveFailedAction;
		this.successAction = successAction;
	}

	public void run() {
		License license = null;
		try {
			LicenseServerClient client = new LicenseServerClient();

			// When the component and application classes are the same, a standard license is
			// requested for the application; otherwise the held license is upgraded for the
			// component.
			if (owner.purchase.componentClass == owner.purchase.appClass)
				license = client.requestStandard(key, owner.purchase.applicationId);
			else
				license = client.requestUpgrade(key, owner.purchase.license,
						owner.purchase.componentId);
		} catch (Exception error) {
			dialog.close();
			JOptionPane.showMessageDialog(owner.parent,
					"Error obtaining/upgrading license: " + error.getMessage());
			return;
		}

		dialog.close();

		try {
			try {
				license.saveToInstallDir(owner.purchase.appClass, "LICENSE");
			} catch (IOException e) {
				SwingUtilities.invokeAndWait(saveFailedAction);
				return;
			}

			SwingUtilities.invokeAndWait(successAction);
			// This is set only after the success action finishes; a save failure, an interruption
			// or an action exception leaves it unset.
			owner.result.setValue(Boolean.TRUE);
		} catch (InterruptedException e) {
		} catch (InvocationTargetException e) {
		}
	}
	
}
