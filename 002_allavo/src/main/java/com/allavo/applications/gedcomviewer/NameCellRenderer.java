/*
 * List cell renderer that shows each entry, which must be an Individual, as right-aligned text
 * with 4-pixel side padding, and shows "(??)" when the text is empty. The tooltip comes from the
 * owning NameListPanel, with a null tip replaced by an empty string. Colours follow the list's
 * selection or normal colours. One label is reused and returned for every cell, so each call must
 * reset every property it sets.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.Individual;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

class NameCellRenderer extends JLabel implements ListCellRenderer {
    final NameListPanel owner;

    NameCellRenderer(NameListPanel owner) {
        // Opaque, so that the cell's background colour below is painted.
        setOpaque(true);
        this.owner = owner;
    }

    // Implements ListCellRenderer
    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
        Individual name = (Individual)value;
        String s = name.toString();
        if (s.equals("")) {
            s = "(??)";
        }
        setText(s);
        String tip = owner.getToolTip(name);
        if (tip != null) {
            setToolTipText(tip);
        }
        else {
            setToolTipText("");
        }
        setBorder(BorderFactory
                .createEmptyBorder(0, 4, 0, 4));
        setHorizontalAlignment(SwingConstants.TRAILING);
        if (isSelected) {
            setForeground(list.getSelectionForeground());
            setBackground(list.getSelectionBackground());
        }
        else {
            setForeground(list.getForeground());
            setBackground(list.getBackground());
        }
        return this;
    }
}
