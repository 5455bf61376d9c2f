/*
 * Closes the load task's progress window, then shows a dialog over the loader's frame naming the
 * file and the LoadException message.
 */
package com.allavo;

import javax.swing.JOptionPane;

class FailureNotifier implements Runnable
{
	final LoadException exception;
	final LoadTask task;
	FailureNotifier(LoadTask task, LoadException exception) {
		this.task = task;
		this.exception = exception;
	}
	public void run() {
		task.progress.close();
		JOptionPane.showMessageDialog(task.loader.parentFrame, 
				"Failed to retrieve " + task.name + ": " + 
				exception.getMessage());
	}
}
