/*
 * Saves the viewer's options, then runs an OptionSelector check for this application; a selection
 * of 1 disposes the main frame.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.OptionSelector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckUpdatesAction implements ActionListener {
	final GedcomViewer viewer;

	CheckUpdatesAction(GedcomViewer viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
        viewer.saveOptions();

        OptionSelector optionSelector = new OptionSelector(GedcomViewer.class, viewer.addOns, viewer.mainFrame);
        // Any value other than 1 matches no case, and the action ends without further change;
        // saving before the check means options are stored before any disposal.
        int selection = optionSelector.check(0, false);

        switch (selection) {
            case 1:
                viewer.mainFrame.dispose();
                break;
        }
    }
}
