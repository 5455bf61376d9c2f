/*
 * Rebuilds the descendants tree whenever its panel becomes part of a displayed window, so a root
 * set while the panel was hidden gets drawn.
 */
package com.allavo.applications.gedcomviewer;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/*
	Listener to regenerate descendants panel when window
	is displayed.
*/
class AncestorRefreshListener implements AncestorListener
	{
	final DescendantsPane pane;
	
	AncestorRefreshListener(DescendantsPane pane)
		{
		this.pane = pane;
		}
	
	public void ancestorAdded(AncestorEvent e)
		{
		// setRoot returns early while the panel is not showing, so calling it again with the
		// stored root here performs the deferred rebuild.
		pane.setRoot(pane.root);
		}

	public void ancestorRemoved(AncestorEvent e) {}
	public void ancestorMoved(AncestorEvent e) {}
	}
