package com.allavo;

/**
 * Must run on the event-dispatch thread, since it touches Swing.
 */
class ShowWindowTask implements Runnable
{
	final OptionsPanel2 progress;
	ShowWindowTask(OptionsPanel2 p) {
		progress = p;
	}
	public void run() {
		//Make visible on event-dispatch thread.
		progress.dialog.setVisible(true);
	}
}
