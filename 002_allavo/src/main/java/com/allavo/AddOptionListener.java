/*
 * Handles adding an option: it asks the user for a variable name, adds that name with no value to
 * the panel's options, then refreshes the key list and selects the new key.
 */
package com.allavo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class AddOptionListener implements ActionListener {

    final OptionsPanel panel;

    AddOptionListener(OptionsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        String name =
                  JOptionPane.showInputDialog(panel.owner, "Add option variable");
        // A null name means the input dialog was cancelled, so nothing is added.
        if (name != null) {
            panel.options.setValueFromText(name, null);
            panel.refreshKeys();
            panel.selectKey(name);
        }
    }

}
