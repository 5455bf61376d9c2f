/*
 * Runnable that shows a message over the owner's dialog saying that a license was received but
 * could not be saved.
 */
package com.allavo.applications.gedcomviewer;

import javax.swing.JOptionPane;

class LicenseSaveFailureNotifier implements Runnable {
    final LicenseManager owner;

    LicenseSaveFailureNotifier(LicenseManager owner) {
        this.owner = owner;
    }

    public void run() {
        JOptionPane.showMessageDialog(owner.dialog, "HELP!  A license was received,\n"
                + "but could not be saved.\n"
                + "Please contact product support.");
    }
}
