package com.allavo;

import javax.swing.SwingUtilities;

class LoadTask implements Runnable
{
	final String name;
	final FileEntry entry;
	final LoadCallback callback;
	final Runnable successAction;
	final ProgressListener progress;
	final Loader loader;
	LoadTask(Loader loader, String name, FileEntry entry, LoadCallback callback, Runnable successAction, ProgressListener progress) {
		this.loader = loader;
		this.name = name;
		this.entry = entry;
		this.callback = callback;
		this.successAction = successAction; // Runnable to execute on event-dispatch thread if load succeeds.
		this.progress = progress;
	}
	
	/**
	 * Both outcomes reach Swing only through invokeLater; a ValidationException shows a failure
	 * dialog and skips successAction.
	 */
	public void run()
	{
		try {
			AddOn.installProductFile(name, entry.path, loader.owner.getClass(), callback);
			SwingUtilities.invokeLater(successAction);
		} catch (ValidationException e) {
			SwingUtilities.invokeLater(new FailureNotifier(this, e));
		}
	}
}
