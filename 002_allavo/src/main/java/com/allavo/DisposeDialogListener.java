/*
 * Action handler that disposes a given dialog. DialogUtil attaches it to the single button of its
 * modal HTML dialog, so a click closes that dialog.
 */
package com.allavo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Listener that disposes of a dialog.
 */
final class DisposeDialogListener implements ActionListener {
    final JDialog dialog;
    DisposeDialogListener(JDialog dialog) {
        this.dialog = dialog;
    }
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
