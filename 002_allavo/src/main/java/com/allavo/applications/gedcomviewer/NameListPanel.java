package com.allavo.applications.gedcomviewer;

import com.allavo.GedcomDocument;
import com.allavo.Individual;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JToolTip;

/**
 * List of names.
 * Choose an individual to be the current selected individual.
 */
class NameListPanel extends JList {

	/**
	 * This holds the SelectionListeners added through addListener.
	 */
	Vector listeners = new Vector();
	
	private Comparator comparator = Individual.comparatorFor(Locale.getDefault());

	// parameters for the popup window
	private int lastIndex = -1;
	private JDialog tipWindow;
	private JLabel tipLabel;
	
	private GedcomDocument tree;
	private Frame owner;

	public NameListPanel(Frame owner) {
		super();
		this.owner = owner;
		setSelectionForeground(Color.blue);
		// The fixed height is the default label font size plus 4 pixels, e.g. 16 for a 12-point
		// font, so rows are not measured one by one.
		setFixedCellHeight(new JLabel().getFont().getSize()+4);
		setCellRenderer(new NameCellRenderer(this));
		addListSelectionListener(new IndividualSelectionListener(this));

		// Popup window from list of Individuals
		tipWindow = new JDialog();
		// The undecorated yellow dialog serves as a tooltip-style popup.
		tipWindow.setUndecorated(true);
		tipWindow.getContentPane().setBackground(Color.YELLOW);
		tipLabel = new JLabel();
		tipWindow.getContentPane().add(tipLabel);
	}
	
	@Override
	public JToolTip createToolTip() {
		JToolTip tip = new JToolTip();
		tip.setBackground(Color.YELLOW);
		return tip;
	}
	
	String getToolTip(Individual surname) {
		if (tree == null) return null;
		// This returns null before a tree is set, and otherwise text such as "3 individuals".
		return Integer.toString(tree.countBySurname(surname)) + " individuals";
	}
	
	@Override
	public void setLocale(Locale locale) {
		// Changing locale rebuilds the comparator and reloads the tree so the list is re-sorted.
		comparator = Individual.comparatorFor(locale);
		if (tree != null) {
			setTree(tree);
		}
	}

	/** clients can listen for events, such as selection of an individual */
	public void addListener(SelectionListener listener) {
		listeners.add(listener); 
	}

	/** Populate this list with the individuals in the current tree. */
	public void setTree(GedcomDocument tree) {
		this.tree = tree;
		// The tree must be non-null.
		populate(this.tree.iterateSurnames());
	}

	/** add all the Individual nodes from the iterator into this widget, sorted */
	private void populate(Iterator it) {
		Vector data = new Vector();
		for (; it.hasNext(); ) {
			// Every element must be an Individual, or the cast throws ClassCastException.
			data.add((Individual) it.next());
		}
		Collections.sort(data, comparator);
		setListData(data);
		scrollToEnd();
	}

	/** Scroll to the end of this list. */
	private void scrollToEnd() {
		Dimension d = getPreferredSize();
		// The zero-size rectangle at x = width - 1, y = 0 scrolls to the right edge and keeps the
		// top row, not the last row.
		scrollRectToVisible(new Rectangle((int)d.getWidth() - 1, 0, 0, 0));
	}

}
