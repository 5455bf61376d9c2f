/*
 * Ends the whole program with exit status zero whenever its action event fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitListener implements ActionListener {

    final InstallerBase owner;

    ExitListener(InstallerBase owner) {
        this.owner = owner;
    }

    /** Exits the program. */
    public void actionPerformed(ActionEvent e) {
        // Zero signals normal termination; this call never returns to the event handler.
        System.exit(0);
    }
}
