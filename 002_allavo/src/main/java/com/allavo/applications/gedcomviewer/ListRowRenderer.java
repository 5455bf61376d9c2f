package com.allavo.applications.gedcomviewer;

import com.allavo.IndividualRecord;
import com.allavo.KeyCollator;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
  * Renders text in a list.  Entries with an empty value
  * are marked with "(??)", and individuals get a tool tip
  * from the owning list.
  */

class ListRowRenderer extends JLabel implements ListCellRenderer
{
	/**
	 * Referred to as this.list below, because the renderer method's JList parameter is also named
	 * list.
	 */
	final IndividualList list;
    
    /**
     * Creates a new cell renderer.
     * @param list the list whose database supplies the tool tips.
     */
	
	ListRowRenderer(IndividualList list)
	{
		super();
		// Opaque, so that the row's background colour below is painted.
		setOpaque(true);
		this.list = list;
	}
    
    public Component getListCellRendererComponent(
      JList list, Object value, int index,
      boolean isSelected, boolean cellHasFocus)
    {
		KeyCollator key = (KeyCollator) value;
		// Entries whose value is empty are marked by appending "(??)" to the label.
		if (key.getNameType().toString().equals(""))
			setText(key.getSortName() + " (??)");
		else
			setText(key.getSortName());
		String xref = key.getId();
		IndividualRecord indi = this.list.database.getIndividual(xref);
		// This one label renders every row. When no individual matches the key, the tool tip from
		// the previous row is kept.
		if (indi != null)
		{
			String toolTip = this.list.formatLifeDates(indi);
			// A null from formatLifeDates clears the tool tip instead of leaving the previous
			// row's text.
			if (toolTip != null)
				setToolTipText(toolTip);
			else
				setToolTipText("");
		}
		setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
		setHorizontalAlignment(TRAILING);
        
        // Use the list's selection colours for selected entries.
        if (isSelected)
        {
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
