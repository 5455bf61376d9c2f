package com.allavo.applications.gedcomviewer;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * re-applies the pane's root when the pane is added to a container.
 */
class ContentAncestorListener implements AncestorListener {

	final AncestorTreePane owner;

	ContentAncestorListener(AncestorTreePane owner) { 
		this.owner = owner;
	}

	/** Called when added to parent container. */
	public void ancestorAdded(AncestorEvent event){
		// The pane's current root is passed back to setRoot once the pane has a parent container.
		owner.setRoot(owner.root);
	}
	
	public void ancestorRemoved(AncestorEvent event){ }
	public void ancestorMoved(AncestorEvent event){ }

}
