package com.allavo.applications.gedcomviewer;

import java.awt.Graphics;

import javax.swing.JPanel;

/*
	The panel for draw the clickable boxes with
	links between them.
*/
class LinkPanel extends JPanel
	{
	final DescendantsPane pane;
	
	LinkPanel(DescendantsPane pane)
		{
		this.pane = pane;
		}
	
	@Override
	public void paintComponent(Graphics g)
		{
		super.paintComponent(g);
		// Null while no tree is built.
		if (pane.componentLinks != null)
			pane.drawLinks(g);
		}
		
	}
