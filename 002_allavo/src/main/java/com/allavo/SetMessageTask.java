package com.allavo;

/**
 * Must run on the event-dispatch thread, since it touches Swing.
 */
class SetMessageTask implements Runnable
{
	final ProgressListener progress;
	final String message;
	SetMessageTask(ProgressListener p, String msg) {
		progress = p;
		message = msg;
	}
	public void run() {
		//Set text on event-dispatch thread.
		progress.panel.setMessage(message);
	}
}
