/*
 * Detaches an HTML import add-on. The entry's add-on is removed as action listener from both
 * import menu items, both items leave the menu, and the importer and its reflected method are
 * cleared before the menus are refreshed. Errors are shown in a dialog, not thrown.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.AddOnEvent;
import com.allavo.RecordVisitor;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

/**
 * Deallocates an HTML importer object provided by an add-on.
 */

class HtmlImporterUnloader implements RecordVisitor
{
	final JMenu menu;
	final GedcomViewer viewer;
	
	HtmlImporterUnloader(GedcomViewer viewer, JMenu menu)
	{
		this.viewer = viewer;
		this.menu = menu;
	}
	
	public void visit(AddOnEvent entry)
	{
		try
		{
			viewer.htmlImporter = entry.addOn;
			viewer.importItem.removeActionListener((ActionListener) viewer.htmlImporter);
			viewer.autoImportItem.removeActionListener((ActionListener) viewer.htmlImporter);
            menu.remove(viewer.importItem);
            menu.remove(viewer.autoImportItem);
			viewer.importerMethod = null;
			viewer.htmlImporter = null;
			viewer.updateMenus();
		}
		catch(Throwable e)
		{
			JOptionPane.showMessageDialog(viewer.mainFrame, "Error unloading add-on: " + e);
		}
	}
}
