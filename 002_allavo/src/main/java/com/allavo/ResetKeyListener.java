/*
 * Resets the selected key's option, then runs selectKey again for the same key before refreshing
 * the details.
 */
package com.allavo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetKeyListener implements ActionListener {
    final OptionsPanel panel;

    ResetKeyListener(OptionsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.options.reset(panel.selectedKey);
        panel.selectKey(panel.selectedKey);
        panel.refreshDetails();
    }
}
