/*
 * Removes the panel's selected key from its options. It then clears the selection and refreshes
 * the key list so the deleted key disappears.
 */
package com.allavo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteKeyListener implements ActionListener {
    final OptionsPanel panel;

    DeleteKeyListener(OptionsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.options.remove(panel.selectedKey);
        panel.selectKey(null);
        panel.refreshKeys();
    }
}
