/*
 * Closes the progress window, then asks the loader to load the add-on entry and reports the
 * outcome in a dialog over the loader's frame.
 */
package com.allavo;

import java.io.FileNotFoundException;

import javax.swing.JOptionPane;

class LoadResultNotifier implements Runnable
{
	final OptionsPanel2 progress;
	final AddOnEvent entry;
	final String name;
	final AddOnManager loader; 
	
	LoadResultNotifier(AddOnManager loader, OptionsPanel2 p, AddOnEvent e, String name) {
		this.loader = loader;
		progress = p;
		entry = e;
		this.name = name;
	}
	public void run() {
		progress.close();
		try {
			Object addOn = loader.loadAddOn(entry);
			// A null result from loadAddOn shows no dialog at all.
			if (addOn != null) {
				JOptionPane.showMessageDialog(loader.parentFrame, "Successfully loaded " + entry.name);
			}
		} catch (FileNotFoundException e) {
			JOptionPane.showMessageDialog(loader.parentFrame, "Failed to load " + name + ": " + e.getMessage());
		}
	}
}
