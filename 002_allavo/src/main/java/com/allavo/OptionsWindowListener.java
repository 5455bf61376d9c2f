/*
 * Closing the options window from its frame behaves like the close button. It saves the pending
 * value, then hides and disposes the panel.
 */
package com.allavo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OptionsWindowListener extends WindowAdapter {
    final OptionsPanel panel;

    OptionsWindowListener(OptionsPanel panel) {
        this.panel = panel;
    }

    public void windowClosing(WindowEvent e) {
        panel.saveValue();
        panel.setVisible(false);
        panel.dispose();
    }

    public void windowClosed(WindowEvent e) {
    }
}
