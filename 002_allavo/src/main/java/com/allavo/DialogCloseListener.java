/*
 * Closes a dialog when an action fires by disposing it, so a button or menu item can dismiss that
 * window.
 */
package com.allavo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Invokes dialog dispose method.
 */
final class DialogCloseListener implements ActionListener {
  final JDialog dialog;

  DialogCloseListener(JDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    this.dialog.dispose();
  }
}
