/*
 * Stores the text in the panel's value field as the value of the selected option key, and shows
 * any rejected value's error message in a dialog.
 */
package com.allavo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ApplyOptionListener implements ActionListener {

    final OptionsPanel panel;

    ApplyOptionListener(OptionsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        // With no key selected, pressing the button does nothing.
        if (panel.selectedKey != null) {
            try {
                panel.options.setValueFromText(panel.selectedKey, panel.valueField.getText());
                panel.selectKey(panel.selectedKey);
            }
            catch (IllegalArgumentException ex) {
                JOptionPane.showMessageDialog(panel.owner, ex.getMessage());
            }
        }
    }

}
