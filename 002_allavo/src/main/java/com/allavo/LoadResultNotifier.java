package com.allavo;

import java.io.FileNotFoundException;

import javax.swing.JOptionPane;

class LoadResultNotifier implements Runnable
{
	final ProgressListener progress;
	final FileEntry entry;
	final String name;
	final Loader loader; 
	
	LoadResultNotifier(Loader loader, ProgressListener p, FileEntry e, String name) {
		this.loader = loader;
		progress = p;
		entry = e;
		this.name = name;
	}
	/**
	 * Progress finishes before loading; a null result shows no message, and only a missing file is
	 * reported as failure.
	 */
	public void run() {
		progress.finish();
		try {
			Object x = loader.loadAddOn(entry);
			if (x != null) {
				JOptionPane.showMessageDialog(loader.parentFrame, "Successfully loaded " + entry.name);
			}
		} catch (FileNotFoundException e) {
			JOptionPane.showMessageDialog(loader.parentFrame, "Failed to load " + name + ": " + e.getMessage());
		}
	}
}
