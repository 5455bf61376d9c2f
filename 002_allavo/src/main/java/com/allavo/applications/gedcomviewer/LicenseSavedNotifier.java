/*
 * Runnable that reports a successful license request in a dialog over the owner's dialog, showing
 * the saved file's full path, built by joining the product's install path with the given file
 * name.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.ProductSettings;

import java.io.File;

import javax.swing.JOptionPane;

class LicenseSavedNotifier implements Runnable {
    final LicenseManager owner;
    final String fileName;

    LicenseSavedNotifier(LicenseManager owner, String fileName) {
        this.owner = owner;
        this.fileName = fileName;
    }

    public void run() {
        File installDir = new File(
            ProductSettings.getInstallPath(GedcomViewer.class));
        File licenseFile = new File(installDir, fileName);
        JOptionPane.showMessageDialog(owner.dialog, "License request successful.\n"
                + "The license was saved in the following file:\n"
                + licenseFile);
    }
}
