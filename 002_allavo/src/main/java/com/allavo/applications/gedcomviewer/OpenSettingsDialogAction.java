/*
 * Creates an OptionsPanel for the viewer's options, but only when the viewer is licensed.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.OptionsPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenSettingsDialogAction implements ActionListener {
	final GedcomViewer viewer;

	OpenSettingsDialogAction(GedcomViewer viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
        // Check licensing.

        if (!viewer.licensed)
            return;

        // The panel is not stored; anything it shows or changes happens through its constructor
        // and viewer.options.
        new OptionsPanel(viewer.mainFrame, viewer.options);
    }
}
