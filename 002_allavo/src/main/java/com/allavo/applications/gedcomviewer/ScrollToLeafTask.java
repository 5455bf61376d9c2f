/*
 * Runnable wrapper that calls the owning ancestor tree pane's scrollToLeaf when run.
 */
package com.allavo.applications.gedcomviewer;

/**
 * scroll to leaf.
 */
class ScrollToLeafTask implements Runnable {
	
	final AncestorTreePane owner;

	ScrollToLeafTask(AncestorTreePane owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.scrollToLeaf();
	}
}
