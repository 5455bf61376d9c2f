package com.allavo.applications.gedcomviewer;

import com.allavo.GedcomDocument;
import com.allavo.Individual;
import com.allavo.IndividualRecord;
import com.allavo.KeyCollator;
import com.allavo.IndividualEvent;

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
 * List of root records sorted with a locale-aware comparator. Changing the locale re-sorts the
 * current database.
 */
class IndividualList extends JList {

    Vector items = new Vector();
    GedcomDocument database;
    private Locale locale = Locale.getDefault();
    private Comparator sortComparator = KeyCollator.comparatorFor(Locale.getDefault());
    private Comparator nameComparator = Individual.comparatorFor(Locale.getDefault());
    private ListRowRenderer renderer;
    private Vector sortedItems;
    private int selectedIndex = -1;
    private JDialog tipDialog;
    private JLabel tipLabel;
    private Frame owner;

    public IndividualList(Frame owner) {
        this.owner = owner;
        setSelectionForeground(Color.blue);
        // The row height follows the default label font plus 4 pixels, e.g. a 12-point font gives
        // 16.
        setFixedCellHeight(new JLabel().getFont().getSize() + 4);
        renderer = new ListRowRenderer(this);
        setCellRenderer(renderer);
        addListSelectionListener(new RecordSelectionListener(this));

        // Create a "tool tip" dialog to show expanded text
        tipDialog = new JDialog();
        tipDialog.setUndecorated(true);
        tipDialog.getContentPane().setBackground(Color.YELLOW);
        tipLabel = new JLabel();
        tipDialog.getContentPane().add(tipLabel);
    }

    public JToolTip createToolTip() {
        JToolTip toolTip = new JToolTip();
        toolTip.setBackground(Color.YELLOW);
        return toolTip;
    }

    /**
     * Two dates give "birth - death"; a missing one prints "____", e.g. "____ - 1901".
     */
    String formatLifeDates(IndividualRecord ind) {
        // Return a string with the birth and death dates of the given
        // individual, or null if there are no birth or death dates/events.
        // If no date is found for an event, "____" is inserted.
        String s = "";
        IndividualEvent birth = ind.getEvent("BIRT");
        IndividualEvent death = ind.getEvent("DEAT");
        if ((birth == null || birth.getDate() == null)
                && (death == null || death.getDate() == null)) {
            // No dates found.
            return null;
        }
        if ((birth != null) && (birth.getDate() != null)) {
            s += birth.getDate().format(locale);
        }
        else {
            s += "____";
        }
        s += " - ";
        if ((death != null) && (death.getDate() != null)) {
            s += death.getDate().format(locale);
        }
        else {
            s += "____";
        }
        return s;
    }

    public void setLocale(Locale loc) {
        locale = loc;
        sortComparator = KeyCollator.comparatorFor(loc);
        nameComparator = Individual.comparatorFor(loc);
        // Rebuilds the list so that the new collator's order takes effect at once.
        if (database != null) {
            setDatabase(database);
        }
    }

    public void addEntry(ListEntry item) {
        items.add(item);
    }

    /**
     * db must not be null. The items are re-read from the document and replace the whole list.
     */
    public void setDatabase(GedcomDocument db) {
        database = db;
        populate(database.iteratePersonKeys());
    }

    private void populate(Iterator cursor) {
        Vector v = new Vector();
        while (cursor.hasNext()) {
            v.add(cursor.next());
        }
        Collections.sort(v, sortComparator);
        sortedItems = v;
        setListData(v);
        // Scroll to the rightmost column.
        scrollToRightEdge();
    }

    private void scrollToRightEdge() {
        Dimension d = getPreferredSize();
        // A zero-size rectangle at the last pixel column pulls the view to its right edge.
        Rectangle r = new Rectangle((int)d.getWidth() - 1, 0, 0, 0);
        scrollRectToVisible(r);
    }

    /**
     * Assumes sortedItems is in nameComparator order and that setDatabase has been called. Does
     * nothing if every entry sorts before the name.
     */
    public void scrollToName(Individual name) {
        // Scroll to the given name in the list
        int sz = sortedItems.size();
        for (int i = 0; i < sz; i++) {
            KeyCollator entry = (KeyCollator)(sortedItems.elementAt(i));
            if (nameComparator.compare(entry.getNameType(), name) >= 0) {
                // We found it, so scroll to 1 item above, so that it will be
                // at least 2nd visible, and maybe first visible.  That way we
                // are also sure of seeing any entries equal to it.
                int j = i - 1;
                do {
                    ensureIndexIsVisible(j++);
                } while ((j < sz) && (getFirstVisibleIndex() < i - 1));
                break;
            }
        }
    }
}
