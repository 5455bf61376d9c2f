/*
 * Builds a modeless message dialog, optionally with one button, that any thread can update, show
 * or close. Each of these requests is queued as a task on the Swing event thread. A click on the
 * button goes through ActionForwarder, and callers poll isAcknowledged or checkAcknowledged to
 * read the flag.
 */
package com.allavo;

import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class OptionsPanel2 {
    JOptionPane optionPane;
    JDialog dialog;
    JButton button;
    SyncFlag flag;

    public OptionsPanel2(Container parent, String message, String buttonText) {
        Object[] buttons;

        if (buttonText != null) {
            button = new JButton(buttonText);
            flag = new SyncFlag(false);
            button.addActionListener(new ActionForwarder(this));
            buttons = new Object[] {
                button
            };
        } else {
            buttons = new Object[0];
        }

        optionPane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE,
                JOptionPane.DEFAULT_OPTION, null, buttons);
        dialog = optionPane.createDialog(parent, "Message");
        // The title-bar close does nothing, so the dialog is removed by code rather than by the
        // user.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(false);
    }

    public OptionsPanel2(Container parent, String message) {
        this(parent, message, null);
    }

    public boolean isAcknowledged() {
        // Without a button, no flag is created, so this returns false.
        return flag != null && flag.isFlag();
    }

    public void checkAcknowledged() throws LoadException {
        // Throws LoadException once the message has been acknowledged.
        if (isAcknowledged())
            throw new LoadException();
    }

    public void showMessage(String message) {
        SwingUtilities.invokeLater(new SetMessageTask(this, message));
    }

    public void show() {
        SwingUtilities.invokeLater(new ShowWindowTask(this));
    }

    public void close() {
        SwingUtilities.invokeLater(new DisposeWindowTask(this));
    }
}
