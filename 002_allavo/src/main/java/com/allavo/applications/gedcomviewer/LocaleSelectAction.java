/*
 * Switches the viewer's language when a locale menu item is chosen, by matching the item's action
 * command to a display-language name.
 */
package com.allavo.applications.gedcomviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

class LocaleSelectAction implements ActionListener {
	final GedcomViewer viewer;
	final Locale locale;

	LocaleSelectAction(GedcomViewer viewer, Locale locale) {
		this.viewer = viewer;
		this.locale = locale;
	}

	public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        Locale supportedLocale;

        for (int i = 0; i < viewer.supportedLocales.length; i++) {
            supportedLocale = viewer.supportedLocales[i];

            // Names are rendered in this.locale. With an English locale and the command "German",
            // the supported locale whose English display language is "German" is picked. The loop
            // does not break, so every matching locale gets applied in array order.
            if (command.equals(supportedLocale.getDisplayLanguage(this.locale))) {
                viewer.setLanguage(supportedLocale);
            }
        }
    }
}
