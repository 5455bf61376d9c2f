package com.allavo;

import javax.swing.SwingUtilities;

class LoadTask implements Runnable
{
	final String name;
	final AddOnEvent entry;
	final GedcomRecord2 callback;
	final Runnable successAction;
	final OptionsPanel2 progress;
	final AddOnManager loader;
	LoadTask(AddOnManager loader, String name, AddOnEvent entry, GedcomRecord2 callback, Runnable successAction, OptionsPanel2 progress) {
		this.loader = loader;
		this.name = name;
		this.entry = entry;
		this.callback = callback;
		this.successAction = successAction; // Runnable to execute on event-dispatch thread if load succeeds.
		this.progress = progress;
	}
	
	/**
	 * Both outcomes reach Swing only through invokeLater; a LoadException shows a failure
	 * dialog and skips successAction.
	 */
	public void run()
	{
		try {
			AddOn.installProductFile(name, entry.path, loader.owner.getClass(), callback);
			SwingUtilities.invokeLater(successAction);
		} catch (LoadException e) {
			SwingUtilities.invokeLater(new FailureNotifier(this, e));
		}
	}
}
