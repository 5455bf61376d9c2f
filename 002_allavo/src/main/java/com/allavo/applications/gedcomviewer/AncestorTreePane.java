/*
 * Builds a sideways ancestor chart for one individual inside a scroll pane, with the root in the
 * rightmost grid column and each earlier generation one column further left. setRoot first walks
 * the ancestry with checkAncestors to find cycles and count the people in each generation.
 * countGenerations then turns those counts and the two configured limits into a column count.
 * layoutNode places one PersonBox per ancestor into nodesByDepth and records each child link in
 * connections. The boxes go into a GridBagLayout, drawConnections paints the links, and
 * scrollToLeaf brings the root's box into view after layout.
 */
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

// A pane listing ancestors of the root individual.
class AncestorTreePane extends JScrollPane {
    /**
     * Last record passed to setRoot, kept even while the pane is hidden so that a later call can
     * build it.
     */
    GedcomRecord root;
    /**
     * Record whose chart is currently built; setRoot skips rebuilding while this equals root, and
     * setLocale clears it to force a rebuild.
     */
    private GedcomRecord displayed;
    private JPanel content;
    private Component deepestNode;
    /**
     * Maps a layout depth (0 is the outermost generation) to a map from grid row to the box placed
     * in that row.
     */
    private Map nodesByDepth;
    /**
     * Maps each ancestor's box to the box of the child it was reached from; the root has no entry,
     * and the map is null until a chart is built.
     */
    Map connections;
    /**
     * Layout depth of the root, i.e. the number of columns minus one, taken from countGenerations.
     */
    private int depth;
    private int rowCount;
    private Component parent;
    private HyperlinkListener linkListener;
    private Locale locale = Locale.getDefault();
    private int maxAncestors;
    private int maxGenerations;
    /**
     * Number of visits to each generation during checkAncestors, index 0 being the root; it must
     * be filled before countGenerations reads it.
     */
    private ArrayList generationCounts;

    static {
        OptionStore options = Configuration.getInstance();
        // Registers defaults for the two limits read in setRoot; a value of 0 turns a limit off.
        options.setDefault("MAX_ANCESTORS",
                "Maximum number of ancestors to display in the ancestors window "
                        + "(0 for unlimited).", new Integer(100));
        options.setDefault("MAX_ANCESTOR_GENS",
                "Maximum number of generations to display in the ancestors window "
                        + "(0 for unlimited).", new Integer(0));
    }

    public AncestorTreePane(Component parent, HyperlinkListener linkListener) {
        this.parent = parent;
        this.linkListener = linkListener;
        content = new AncestorPanel(this);
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        content.setBackground(Color.WHITE);
        content.addAncestorListener(new ContentAncestorListener(this));
        setViewportView(content);
    }

    public JComponent getContent() {
        return content;
    }

    /**
     * Scrolls fully right and centres deepestNode (the root's box) vertically when it can; with a
     * 400-pixel-high pane, a box centred at y=150 gives 0 so the top stays in view, while one
     * centred at y=900 gives 700.
     */
    final void scrollToLeaf() {
        if (deepestNode == null) {
            return;
        }
        Rectangle rr = deepestNode.getBounds();
        JScrollBar hsb = getHorizontalScrollBar();
        JScrollBar vsb = getVerticalScrollBar();
        double xext = content.getWidth() - this.getWidth();
        double yy = rr.getY() + (rr.getHeight() / 2.0);
        double yext;
        if (yy < this.getHeight() / 2.0) {
            yext = 0.0;
        }
        else {
            yext = yy - (this.getHeight() / 2.0);
        }
        hsb.setValue((int)xext);
        vsb.setValue((int)yext);
        revalidate();
    }

    public void setRoot(GedcomRecord root) {
        this.root = root;
        // Building waits while the content is hidden, and root is already stored so the next call
        // builds it; asking for the record already shown does nothing.
        if (!content.isShowing() || (displayed == this.root)) {
            return;
        }
        displayed = this.root;
        // Clearing happens first, so a non-individual root or a detected cycle leaves the pane
        // empty.
        content.removeAll();
        connections = null;
        deepestNode = null;
        maxAncestors = ((Integer)(Configuration.getInstance()
                .getOption("MAX_ANCESTORS"))).intValue();
        maxGenerations = ((Integer)(Configuration.getInstance()
                .getOption("MAX_ANCESTOR_GENS"))).intValue();
        if (root instanceof IndividualRecord) {
            IndividualRecord ind = (IndividualRecord)root;
            // Check the ancestry for cycles before generating the layout.
            try {
                // checkForCycles also fills generationCounts, which countGenerations needs; a
                // cycle arrives as a ViewerException rather than a true result.
                if (!checkForCycles(ind)) {
                    nodesByDepth = new HashMap();
                    connections = new HashMap();
                    depth = countGenerations();
                    // layoutNode returns the next free row, so this is the total number of rows.
                    rowCount = layoutNode(ind, depth, 0, null);
                    // Replaces the constructor's BoxLayout, because the grid is needed to line up
                    // columns by generation.
                    content.setLayout(new GridBagLayout());
                    GridBagConstraints c = new GridBagConstraints();
                    c.insets = new Insets(4, 20, 4, 20);
                    c.anchor = GridBagConstraints.LINE_END;
                    // Column x+1 holds layout depth x, so the root (x == depth) lands in the
                    // rightmost column and its box becomes deepestNode.
                    for (int x = 0; x <= depth; x++) {
                        for (int y = 0; y < rowCount; y++) {
                            Map rowMap = (Map)nodesByDepth.get(x);
                            if (rowMap == null) {
                                continue;
                            }
                            Component comp = (Component)rowMap.get(y);
                            c.gridx = x + 1; // Leave column zero for the strut
                            c.gridy = y;
                            if (comp != null) {
                                // Not an empty node
                                content.add(comp, c);
                                if (x == depth) {
                                    deepestNode = comp;
                                }
                            }
                        }
                    }
                    // Add a strut to column zero to take up extra width.
                    c.weightx = 2.0;
                    // Only the strut gets a non-zero weightx, so all spare width goes to column
                    // zero and the chart stays packed against the right edge.
                    c.gridx = 0;
                    c.gridy = 0;
                    content.add(Box.createHorizontalStrut(0), c);
                }
            }
            catch (ViewerException e) {
                // The message is the cycle description built by reportCycle.
                JOptionPane.showMessageDialog(parent, e.getMessage());
            }
        }
        content.revalidate();
        content.repaint();
        // Scroll so that the root individual is visible.
        SwingUtilities.invokeLater(new ScrollToLeafTask(this));
    }

    /**
     * Adds generation sizes in order and stops before the first generation that pushes the running
     * total past maxAncestors; otherwise it stops at the last counted generation or at
     * maxGenerations. For counts [1, 2, 4, 8] and maxAncestors 5, the sums are 1, 3, 7, so it
     * returns 2.
     */
    private int countGenerations() {
        // Return the number of generations that fit within maxGenerations
        // and maxAncestors.
        int counter = 0;
        int sum = 0;
        while (true) {
            sum = sum + ((Integer)generationCounts.get(counter)).intValue();
            if ((maxAncestors != 0) && (sum > maxAncestors)) {
                return counter;
            }
            counter++;
            if ((counter == generationCounts.size())
                    || ((maxGenerations != 0) && (counter >= maxGenerations))) {
                break;
            }
        }
        return counter;
    }

    /**
     * Places ind at column depth, puts its father's subtree in the rows above and its mother's
     * below, and returns the next free row, so every person sits between its parents' rows. At
     * depth 1 with both parents: father row 0, ind row 1, mother row 2, result 3.
     */
    private int layoutNode(IndividualRecord ind, int depth, int row, Component child) {
        Map nodes = (Map)nodesByDepth.get(depth);
        if (nodes == null) {
            nodes = new HashMap();
            nodesByDepth.put(depth, nodes);
        }
        PersonBox box;
        // The this.depth == 0 test keeps a root-only chart from showing the root as a blank box.
        if ((depth > 0) || (this.depth == 0)) {
            box = new PersonBox(ind, linkListener, locale);
        }
        else {
            // The outermost generation is shown as an empty box.
            box = new PersonBox(null, linkListener, locale);
        }
        if (child != null) {
            connections.put(box, child);
        }
        // Recursion stops at depth 0 even when the person has parents, which enforces the column
        // count from countGenerations.
        if (depth > 0) {
            IndividualRecord father = ind.getFather();
            if (father != null) {
                row = layoutNode(father, depth - 1, row, box);
            }
            nodes.put(row, box);
            row++;
            IndividualRecord mother = ind.getMother();
            if (mother != null) {
                row = layoutNode(mother, depth - 1, row, box);
            }
        }
        else {
            // Reached the outermost generation.
            nodes.put(row, box);
            row++;
        }
        return row;
    }

    /**
     * Clearing displayed makes setRoot rebuild for the new locale even when the root is unchanged.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
        displayed = null;
        setRoot(root);
    }

    /**
     * Each line runs from the middle of an ancestor box's right edge to the middle of its child's
     * left edge, using the bounds the layout assigned; it needs connections from a built chart.
     */
    void drawConnections(Graphics g) {
        g.setColor(Color.BLACK);
        for (Iterator i = connections.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry)i.next();
            Component parent = (Component)entry.getKey();
            Component child = (Component)entry.getValue();
            Rectangle rp = parent.getBounds();
            Rectangle rc = child.getBounds();
            g.drawLine(
                    parent.getX() + parent.getWidth(),
                    (int)(parent.getY() + (parent.getHeight() / 2.0)),
                    child.getX(),
                    (int)(child.getY() + (child.getHeight() / 2.0)));
        }
    }

    /**
     * Resets generationCounts and starts a depth-first walk from the root with an empty path map.
     */
    private boolean checkForCycles(IndividualRecord ind)
            throws ViewerException {
        HashMap ancestry = new HashMap();
        generationCounts = new ArrayList();
        return checkAncestors(ind, ancestry, 0, 0);
    }

    /**
     * Walks child families depth first. ancestry holds back-links for the current path only: a
     * family's xref maps to its child's xref, and a parent's xref maps to the family's xref. Any
     * xref met again while still on the path is a cycle. Each visit adds one to its generation's
     * count, so a person reached through two lines counts twice. Generations past maxGenerations
     * are not visited, and neither is any step whose numAncestors argument passes maxAncestors.
     */
    private boolean checkAncestors(IndividualRecord ind, Map ancestry, int depth,
            int numAncestors) throws ViewerException {
        // Stop once the generation or ancestor limits are exceeded.
        if ((maxGenerations > 0) && (depth > maxGenerations)) {
            return false;
        }
        if ((maxAncestors > 0) && (numAncestors > maxAncestors)) {
            return false;
        }
        if (depth >= generationCounts.size()) {
            generationCounts.add(new Integer(0));
        }
        generationCounts.set(depth,
                new Integer(((Integer)generationCounts.get(depth)).intValue() + 1));
        boolean foundLoop = false;
        for (Iterator i = ind.getChildFamilies(); i.hasNext(); ) {
            FamilyRecord fam = (FamilyRecord)i.next();
            // The families ind is a child of; each family's wife and husband are ind's parents.
            String parentXref = (String)ancestry.get(fam.getXref());
            if (parentXref != null) {
                // Already on the current path - it's a cycle.
                reportCycle(ancestry, ind.getXref(), fam.getXref());
                return true;
            }
            ancestry.put(fam.getXref(), ind.getXref());
            IndividualRecord m = fam.getWife();
            IndividualRecord f = fam.getHusband();
            if (m != null) {
                parentXref = (String)ancestry.get(m.getXref());
                if (parentXref != null) {
                    // Already on the current path - it's a cycle.
                    reportCycle(ancestry, fam.getXref(), m.getXref());
                    foundLoop = true;
                }
                else {
                    ancestry.put(m.getXref(), fam.getXref());
                    if (checkAncestors(m, ancestry, depth + 1, numAncestors
                            + ((Integer)generationCounts.get(depth)).intValue())) {
                        foundLoop = true;
                    }
                    // Removing the xref on the way back leaves only the current path in ancestry,
                    // so an ancestor shared by two lines is not reported as a cycle.
                    ancestry.remove(m.getXref());
                }
            }
            if (f != null) {
                parentXref = (String)ancestry.get(f.getXref());
                if (parentXref != null) {
                    // Already on the current path - it's a cycle.
                    reportCycle(ancestry, fam.getXref(), f.getXref());
                    foundLoop = true;
                }
                else {
                    ancestry.put(f.getXref(), fam.getXref());
                    if (checkAncestors(f, ancestry, depth + 1, numAncestors
                            + ((Integer)generationCounts.get(depth)).intValue())) {
                        foundLoop = true;
                    }
                    ancestry.remove(f.getXref());
                }
            }
            ancestry.remove(fam.getXref());
        }
        return foundLoop;
    }

    /**
     * Spells out the cycle by following ancestry back-links from xref until it reaches foundXref
     * again, then throws the text. With ancestry {F1→I1, I2→F1, F2→I2, I3→F2} and F1 found again
     * under I3, the message ends in "F1 I3 F2 I2 F1".
     */
    private void reportCycle(Map ancestry, String xref, String foundXref)
            throws ViewerException {
        StringBuffer s = new StringBuffer();
        s.append("A cycle of ancestors has been detected in the GEDCOM:\n");
        s.append(foundXref);
        s.append(" ");
        String newXref = xref;
        while (true) {
            s.append(newXref);
            s.append(" ");
            newXref = (String)ancestry.get(newXref);
            if ((newXref == null) || newXref.equals(foundXref)) {
                break;
            }
        }
        s.append(newXref);
        throw new ViewerException(s.toString());
    }
}
