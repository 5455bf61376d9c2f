/*
 * Sets the given option pane's value to Boolean false whenever the button action fires.
 */
package com.allavo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class CancelListener implements ActionListener {
  final JOptionPane pane;

  CancelListener(JOptionPane pane) { this.pane = pane; }

  public void actionPerformed(ActionEvent e) {
    pane.setValue(false);
  }
}
