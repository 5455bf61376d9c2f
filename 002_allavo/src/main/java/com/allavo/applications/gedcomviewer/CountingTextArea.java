package com.allavo.applications.gedcomviewer;

import java.awt.Component;
import java.io.PrintStream;

import javax.swing.JTextArea;

/** 
 * A text area with a PrintStream that writes into it,
 * and a counter that can be read and reset.
*/

class CountingTextArea extends JTextArea {

	/**
	 * This is built during field initialization, before the constructor assigns anchor.
	 */
	public final PrintStream printStream = new PrintStream(new TextAreaOutputStream(this, this));

	private Component anchor;
	int count;

	CountingTextArea(Component anchor) {
		// The area is 8 rows by 80 columns. Nothing here increments count.
		super("", 8, 80);
		this.anchor = anchor;    
	}

	public void resetCount() {
		count = 0;
	}
	
	public int getCount() {
		return count;
	}

}
