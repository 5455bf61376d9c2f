/*
 * Runnable that replaces the message text of the progress panel's option pane with the given
 * string.
 */
package com.allavo;

class SetMessageTask implements Runnable
{
	final OptionsPanel2 progress;
	final String message;
	SetMessageTask(OptionsPanel2 p, String msg) {
		progress = p;
		message = msg;
	}
	public void run() {
		//Set text on event-dispatch thread.
		progress.optionPane.setMessage(message);
	}
}
