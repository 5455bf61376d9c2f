/*
 * Sets the given option pane's value to Boolean true whenever the button action fires.
 */
package com.allavo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class OkListener implements ActionListener {
  final JOptionPane pane;

  OkListener(JOptionPane pane) { this.pane = pane; }

  public void actionPerformed(ActionEvent e) {
    pane.setValue(true);
  }
}
