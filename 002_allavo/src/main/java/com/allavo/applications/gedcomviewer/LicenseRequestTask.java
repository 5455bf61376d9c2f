/*
 * Runnable that asks a license server for a license, sending the given key, the viewer's current
 * license and a fingerprint of the GedcomViewer class, then saves the result in the install
 * directory under licenseName. The progress panel is closed on every path. A request error appears
 * in a dialog, a save failure runs onFailure, and success runs onSuccess and then sets the owner's
 * pane value to true. The callbacks use invokeAndWait, so run must not be called on the event
 * dispatch thread, where invokeAndWait throws an Error.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.License;
import com.allavo.LicenseServerClient;
import com.allavo.OptionsPanel2;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class LicenseRequestTask implements Runnable {
    final String licenseKey;
    final Runnable onFailure;
    final Runnable onSuccess;
    final OptionsPanel2 progress;
    final String licenseName;
    final LicenseManager owner;

    LicenseRequestTask(LicenseManager owner, String licenseKey,
            OptionsPanel2 progress, String licenseName, Runnable onFailure,
            Runnable onSuccess) {
        this.owner = owner;
        this.licenseKey = licenseKey;
        this.progress = progress;
        this.licenseName = licenseName;
        this.onFailure = onFailure;
        this.onSuccess = onSuccess;
    }

    public void run() {
        License license = null;
        try {
            LicenseServerClient client = new LicenseServerClient();
            String fp = License.fingerprint(GedcomViewer.class);
            license = client.requestApplet(licenseKey, owner.viewer.license, fp);
        }
        catch (Exception e) {
            progress.close();
            JOptionPane.showMessageDialog(
                owner.dialog, "Error obtaining license: " + e.getMessage());
            return;
        }
        progress.close();
        try {
            try {
                license.saveToInstallDir(GedcomViewer.class, licenseName);
            }
            catch (IOException e) {
                SwingUtilities.invokeAndWait(onFailure);
                return;
            }
            SwingUtilities.invokeAndWait(onSuccess);
            owner.pane.setValue(true);
        }
        catch (InterruptedException | InvocationTargetException e) {
        }
    }
}
