/*
 * Runs once a list selection has settled. It saves the value edited under the old key, then
 * selects the newly chosen key and refreshes the details view.
 */
package com.allavo;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class KeySelectionListener implements ListSelectionListener {
    final OptionsPanel panel;

    KeySelectionListener(OptionsPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting())
            return;
        panel.saveValue();
        panel.selectKey((String) panel.keyList.getSelectedValue());
        panel.refreshDetails();
    }
}
