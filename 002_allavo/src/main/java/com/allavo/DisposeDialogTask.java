package com.allavo;

import javax.swing.JDialog;

/**
 * Task for disposing of a dialog. This must be run on the Swing event thread.
 */
final class DisposeDialogTask implements Runnable {
    final JDialog dialog;
    /**
     * Passed to SwingUtilities.invokeAndWait by showTimedDialog to close its dialog.
     */
    DisposeDialogTask(JDialog dialog) {
        this.dialog = dialog;
    }
    public void run() {
        dialog.dispose();
    }
}
