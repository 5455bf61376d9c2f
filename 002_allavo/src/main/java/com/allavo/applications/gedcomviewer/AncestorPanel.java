package com.allavo.applications.gedcomviewer;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * panel of an ancestor tree pane that also draws the pane's connections.
 */
class AncestorPanel extends JPanel {

	final AncestorTreePane owner;

	AncestorPanel(AncestorTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void paintComponent(Graphics g) {
		// The background is painted first so the connections are drawn on top. Drawing is skipped
		// while connections is null.
		super.paintComponent(g);
		if (owner.connections != null) owner.drawConnections(g);
	}

}
