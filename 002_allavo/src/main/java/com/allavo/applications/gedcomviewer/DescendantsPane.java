package com.allavo.applications.gedcomviewer;

import com.allavo.Configuration;
import com.allavo.FamilyRecord;
import com.allavo.GedcomRecord;
import com.allavo.IndividualRecord;
import com.allavo.OptionStore;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkListener;

class DescendantsPane extends JScrollPane
	{
	static
		{
		OptionStore options = Configuration.getInstance();
		options.setDefault("MAX_DESCENDANTS", "Maximum number of descendants to display in the descendants window (0 for unlimited).", new Integer(100));
		options.setDefault("MAX_DESCENDANT_GENS", "Maximum number of generations to display in the descendants window (0 for unlimited).", new Integer(0));
		}
	
	private GedcomRecord lastRoot;
		// Most-recently-focused individual in this window.
	
	GedcomRecord root;
		// Root descendant.
		
	private JPanel panel;
		// Panel containing the tree.
	
	// Runtime configuration
	private Component owner;
	private HyperlinkListener linkListener;
	private Locale locale = Locale.getDefault();
	private int maxDescendants;
	private int maxGenerations;
	private ArrayList generationCounts;
		// Count of the number of descendants at each
		// generation, used when deciding to display.
	
	// Tree layout attributes
	private int columnCount;
		// Number of columns in tree.
	private int maxLevel;
		// Index of root generation.
	private Component rootComponent;
		// Root component.
	private Map nodeComponents;
		// Map of generation level to maps of index to PersonBox.
	Map componentLinks;
		// Map of PersonBoxes to the PersonBoxes representing
		// their (visible) parents.  This is used to draw
		// connecting lines between the boxes.
		
	public DescendantsPane(Component owner, HyperlinkListener linkListener)
		{
		this.owner = owner;
		this.linkListener = linkListener;
		panel = new LinkPanel(this);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBackground(Color.WHITE);
		panel.addAncestorListener(new AncestorRefreshListener(this));
		setViewportView(panel);
		}
		
	public JComponent getPanel()
		{
		return panel;
		}
		
	/**
	 * Scrolls vertically so the root box sits mid-viewport and always resets horizontal scroll to
	 * the left edge, where the root column is placed.
	 */
	final void scrollToRootComponent()
		{
		if (rootComponent == null) return;
		Rectangle rootBounds = rootComponent.getBounds();
		JScrollBar horizScroll = getHorizontalScrollBar();
		JScrollBar vertScroll = getVerticalScrollBar();
		
		double x = 0;
		double y = rootBounds.getY() + rootBounds.getHeight()/2;
		// If centering would need a negative offset, clamp to the top instead.
		if (y < this.getHeight()/2.0) y = 0;
		else y -= this.getHeight() / 2.0;

		horizScroll.setValue((int) x);
		vertScroll.setValue((int) y);
		
		this.revalidate();
		}
		
	/**
	 * Stores the root even while hidden; the rebuild happens later when the
	 * AncestorRefreshListener calls back here once the panel is showing.
	 */
	public void setRoot(GedcomRecord root)
		{
		this.root = root;
		
		if (!panel.isShowing())
			// This window not being displayed at the moment.
			// Wait.
			return;
		
		// See if redraw is needed
		if (lastRoot == this.root) return;
		lastRoot = this.root;
		panel.removeAll();
		componentLinks = null;
		rootComponent = null;
		
		// Get configuration
		maxDescendants = ((Integer) Configuration.getInstance().getOption("MAX_DESCENDANTS")).intValue();
		maxGenerations = ((Integer) Configuration.getInstance().getOption("MAX_DESCENDANT_GENS")).intValue();
		
		try
			{
			if (root instanceof IndividualRecord)
				{	
				// Find bounds
				IndividualRecord record = (IndividualRecord) root;
				// A true result means a cycle was found; reportCycle normally throws first, so the
				// tree is skipped.
				if (!checkDescendants(record))
					{
					// Set up the structures for the node (re)placement
					nodeComponents = new HashMap();
					componentLinks = new HashMap();
					
					// Place them in the table in the proper positions.
					maxLevel = countDisplayedGenerations();
					columnCount = layoutTree(record, maxLevel, 0, null);
					
					// Put them in the panel
					panel.setLayout(new GridBagLayout());
					GridBagConstraints constr = new GridBagConstraints();
					constr.insets = new Insets(4, 20, 4, 20);
					constr.anchor = GridBagConstraints.LINE_START;
					// Levels become grid columns reversed (root at gridx 0, leftmost) and layout
					// offsets become grid rows.
					for (int my = 0; my <= maxLevel; my++)
						{
						for (int mx = 0; mx < columnCount; mx++)
							{
							Map rowmap = (Map) nodeComponents.get(new Integer(my));
							if (rowmap == null) continue;
							Component plot = (Component) rowmap.get(new Integer(mx));
							constr.gridx = maxLevel - my;
							constr.gridy = mx;
							if (plot != null)
								{
								panel.add(plot, constr);
								if (my == maxLevel) rootComponent = plot;
								}
							}
						}
					
					// Add a strut on the right to pull the plots to the left.
					constr.weightx = 2;
					constr.gridx = maxLevel+1;
					constr.gridy = 0;
					panel.add(Box.createHorizontalStrut(0), constr);
					}
				}
			}
		catch (CycleException ce)
			{
			JOptionPane.showMessageDialog(owner, ce.getMessage());
			}
			
		panel.revalidate();
		panel.repaint();	
		// Deferred so scrolling uses bounds computed by the pending layout rather than stale ones.
		SwingUtilities.invokeLater(new CenterOnRootTask(this));
		}
		
	/**
	 * Returns how many generations fit the limits. Example: counts [1,3,10] with MAX_DESCENDANTS 5
	 * gives 1+3=4, then 14>5, so 2.
	 */
	private int countDisplayedGenerations()
		{
		int gen = 0;
		int genTotal = 0;
		
		do
			{
			// Assumes generationCounts is non-empty; checkDescendants always counts the root at
			// index 0 first.
			genTotal += ((Integer) generationCounts.get(gen)).intValue();
			if (maxDescendants != 0 && genTotal > maxDescendants) return gen;
			gen++;
			}
		while (gen < generationCounts.size() && (maxGenerations == 0 ||
		 gen < maxGenerations));
		
		return gen;
		}
		
	/**
	 * Places node at level genLevel starting at row genOffset and returns the next free row. Level
	 * 0 gets an empty box, marking that more descendants exist beyond the shown generations.
	 */
	private int layoutTree(
		IndividualRecord node,
		int genLevel,
		int genOffset,
		Component parent)
		{
		Map genMap = (Map) nodeComponents.get(new Integer(genLevel));
		if (genMap == null)
			{
			genMap = new HashMap();
			nodeComponents.put(new Integer(genLevel), genMap);
			}
			
		// Create the plot for this node.
		PersonBox plot;
		if (genLevel > 0)
			plot = new PersonBox(node, linkListener, locale);
		else
			// Blank plot for last generation.
			plot = new PersonBox(null, linkListener, locale);
			
		// Link them, if they have a parent.
		if (parent != null)
			componentLinks.put(plot, parent);
			
		// Recursively lay out the tree,
		// and retain the center column.
		boolean hadMiddle = false;
		if (genLevel > 0)
			{
			int children = 0;

			// Count the number of children.
			Iterator familiesToCount = node.getSpouseFamilies();
			while (familiesToCount.hasNext())
				{
				FamilyRecord family = (FamilyRecord) familiesToCount.next();
				Iterator childrenToCount = family.getChildren();
				while (childrenToCount.hasNext())
					{
					childrenToCount.next();
					children++;
					}
				}
			// At level 1 only the first child is laid out (as a blank level-0 box), so count just
			// one for centering.
			if (genLevel == 1 && children > 0) children = 1;
			
			// Recurse on children.
			int ordinal = 0;
			int midpoint = 0;
			boolean displayedSomething = false;
			Iterator families = node.getSpouseFamilies();
			while (families.hasNext())
				{
				FamilyRecord family = (FamilyRecord) families.next();
				Iterator familyChildren = family.getChildren();
				while (familyChildren.hasNext())
					{
					IndividualRecord child = (IndividualRecord) familyChildren.next();
					ordinal++;
					
					// The parent row is claimed when passing the middle child. Example: 4
					// children, children/2 is 2, so the parent takes the row where the third child
					// starts.
					if (ordinal > children / 2 &&
					 !hadMiddle)
						{
						// Save middle
						hadMiddle = true;
						genMap.put(new Integer(genOffset), plot);
						midpoint = genOffset;
						}
						
					// Lay out the child
					if (genLevel > 1 || !displayedSomething)
						{
						genOffset = layoutTree(child, genLevel - 1, genOffset, plot);
						}
					displayedSomething = true;
					}
				}
						
			// Place node in middlemost spot of children,
			// or in its own column if it has no children.
			if (!hadMiddle)
				{
				genMap.put(new Integer(genOffset), plot);
				midpoint = genOffset;
				}
				
			// A childless node still consumes its own row so siblings don't overlap it.
			if (!displayedSomething) genOffset++;
				
			// Pull up if single-child
			if (children == 1)
				{
				// Find predecessor row (should be only one).
				Map prevRowMap = (Map) nodeComponents.get(new Integer(genLevel - 1));
				if (prevRowMap != null)
					{
					Iterator prevRowEntries = prevRowMap.entrySet().iterator();
					while (prevRowEntries.hasNext())
						{
						Map.Entry prevEntry = (Map.Entry) prevRowEntries.next();
						Component prevComp = (Component) prevEntry.getValue();
						if (componentLinks.get(prevComp) == plot)
							{
							// Found it
							int prevIndex = ((Integer) prevEntry.getKey()).intValue();
							// Remove mid pos.
							if (prevIndex != midpoint)
								{
								genMap.remove(new Integer(midpoint));
								genMap.put(new Integer(prevIndex), plot);
								}
							break;
							}
						}
					}
				}
			}
		else
			{
			genMap.put(new Integer(genOffset), plot);
			genOffset++;
			}

		return genOffset;
		}
		
	/**
	 * Clearing lastRoot defeats the identity check in setRoot so boxes are rebuilt with the new
	 * locale.
	 */
	@Override
	public void setLocale(Locale l)
		{
		this.locale = l;
		lastRoot = null;
		setRoot(root);
		}

	// Draw connecting lines, called from paintComponent().
	void drawLinks(Graphics g)
		{
		// Each link runs from the parent box's right edge to the child box's left edge, both at
		// vertical middle.
		g.setColor(Color.BLACK);
		Iterator linkIt = componentLinks.entrySet().iterator();
		while (linkIt.hasNext())
			{
			Map.Entry e = (Map.Entry) linkIt.next();
			Component childBox = (Component) e.getKey();
			Component parentBox = (Component) e.getValue();
			parentBox.getBounds();
			childBox.getBounds();
			g.drawLine(
				parentBox.getX() + parentBox.getWidth(),
				(int) (parentBox.getY() + parentBox.getHeight()/2.0),
				childBox.getX(),
				(int) (childBox.getY() + childBox.getHeight()/2.0));
			}
		}
		
	/*
		Count the descendants at each generation and
		check for cycles, throwing a CycleException
		if one is found.
	*/
	private boolean checkDescendants(IndividualRecord root)
		throws CycleException
		{
		// Maps family id to the individual entering it and child id to the family it came from,
		// forming a back-chain along the current path only.
		HashMap breadCrumbs = new HashMap();
		generationCounts = new ArrayList();
		return walkDescendants(root, breadCrumbs, 0, 0);
		}

	/*
		Walk the descendants of the given individual,
		building a map of breadcrumb markers
		of the path.
		Throw a CycleException if we return to a
		point where we've already been.
	*/
	private boolean walkDescendants(IndividualRecord node, Map breadCrumbs, int genLevel, int desc)
		throws CycleException
		{
		// Check limits
		if (maxGenerations > 0 && genLevel > maxGenerations ||
		 maxDescendants > 0 && desc > maxDescendants)
			return false;
			
		if (genLevel >= generationCounts.size())
			generationCounts.add(new Integer(0));
		generationCounts.set(genLevel, new Integer(((Integer) generationCounts.get(genLevel)).intValue() + 1));
		
		boolean gotCycle = false;
		Iterator families = node.getSpouseFamilies();
		while (families.hasNext())
			{
			// Family-parents link
			FamilyRecord family = (FamilyRecord) families.next();
			
			// Family already on the current path: a loop, whichever individual re-enters it.
			String visited = (String) breadCrumbs.get(family.getXref());
			if (visited != null)
				{
				// Cycle detected.
				reportCycle(breadCrumbs, node.getXref(), family.getXref());
				return true;
				}
					
			// Walk
			breadCrumbs.put(family.getXref(), node.getXref());
			Iterator children = family.getChildren();
			while (children.hasNext())
				{
				// Parent-children link
				IndividualRecord child = (IndividualRecord) children.next();
				visited = (String) breadCrumbs.get(child.getXref());
				if (visited == null)
					{
					breadCrumbs.put(child.getXref(), family.getXref());
					// desc passed on is the count so far at this generation, not a cumulative
					// total.
					gotCycle |= walkDescendants(child, breadCrumbs, genLevel + 1, desc + ((Integer) generationCounts.get(genLevel)).intValue());
					// Crumbs are removed on return, so a child reached by two separate paths is
					// not a cycle.
					breadCrumbs.remove(child.getXref());
					}
				else
					{
					// Child already on the current path: a loop.
					reportCycle(breadCrumbs, family.getXref(), child.getXref());
					gotCycle = true;
					break;
					}
				}
			breadCrumbs.remove(family.getXref());
			}
			
		return gotCycle;
		}
		
	/*
		Report the cycle given within the breadCrumbs map.
	*/
	private void reportCycle(Map breadCrumbs, String lastFamily, String recursedChild)
		throws CycleException
		{
		StringBuffer buf = new StringBuffer();
		buf.append("A cycle of descendants has been detected in the GEDCOM:\n");
		buf.append(recursedChild);
		buf.append(" ");
		String crumb = lastFamily;
		do
			{
			buf.append(crumb);
			buf.append(" ");
			crumb = (String) breadCrumbs.get(crumb);
			} while (crumb != null && !crumb.equals(recursedChild));
		buf.append(crumb);
		throw new CycleException(buf.toString());
		}
	}
