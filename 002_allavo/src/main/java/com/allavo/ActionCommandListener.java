package com.allavo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionCommandListener implements ActionListener
{
	final AddOnManager loader;
	
	/**
	 * Listener that initiates download of a file using the command string as
	 * the file name.
	 * @param loader The loader that performs the download.
	 */
	ActionCommandListener(AddOnManager loader) {
		this.loader = loader;
	}
	public void actionPerformed(ActionEvent e)
	{
		// The action command must be the add-on's name; no callback is passed.
		String name = e.getActionCommand();
		loader.downloadAddOn(name, null);
	}
}
