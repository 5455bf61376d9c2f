package com.allavo.applications.gedcomviewer;

import com.allavo.AddOnEvent;
import com.allavo.RecordVisitor;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

/**
 * Removes HTML exporters from the menu.
 */

class HtmlExporterUnloader implements RecordVisitor
{
	final JMenu menu;
	final GedcomViewer viewer;

	HtmlExporterUnloader(GedcomViewer viewer, JMenu menu)
	{
		this.viewer = viewer;
		this.menu = menu;
	}

	/**
	 * Undoes loadAddOn in reverse order: listener, menu item, then the field, with the menus
	 * refreshed last. The entry itself is not read.
	 */
	public void visit(AddOnEvent entry)
	{
		try
		{
			// The listener removed is the one held in htmlExporter, not the entry's add-on. It
			// must still be the object that HtmlExporterLoader attached.
			viewer.exportItem.removeActionListener((ActionListener) viewer.htmlExporter);
			menu.remove(viewer.exportItem);
			// Cleared only after the listener is removed, because the removal reads this field.
			viewer.htmlExporter = null;
			viewer.updateMenus();
		}
		catch(Throwable e)
		{
			JOptionPane.showMessageDialog(viewer.mainFrame, "Error unloading add-on: " + e);
		}
	}
}
