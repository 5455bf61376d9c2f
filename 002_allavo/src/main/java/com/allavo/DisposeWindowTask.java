/*
 * Runnable that disposes the dialog held by the given progress panel.
 */
package com.allavo;

class DisposeWindowTask implements Runnable
{
	final OptionsPanel2 progress;
	DisposeWindowTask(OptionsPanel2 p) {
		progress = p;
	}
	public void run() {
		//Dispose on event-dispatch thread.
		progress.dialog.dispose();
	}
}
