/*
 * Handles the close action for an options panel. It saves the current value first, then hides and
 * disposes the panel, so an edit in progress is kept.
 */
package com.allavo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseOptionsListener implements ActionListener {
    final OptionsPanel panel;

    CloseOptionsListener(OptionsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.saveValue();
        panel.setVisible(false);
        panel.dispose();
    }
}
