/*
 * Wires a loaded HTML import add-on into the viewer. The add-on becomes the action listener for
 * both import menu items, and its public importHTML(URL) method is looked up by reflection and
 * kept in importerMethod. Any failure, such as a missing method or an add-on that is not an
 * ActionListener, is shown in a dialog.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.AddOnLoadListener;
import com.allavo.AddOnEvent;

import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

/**
 * Loads an HTML import add-on, and attaches it to
 * the import menu items.
 */

class HtmlImporterLoader implements AddOnLoadListener
{
	final GedcomViewer viewer;
	final JMenu menu;
	
	HtmlImporterLoader(GedcomViewer viewer, JMenu menu)
	{
		this.viewer = viewer;
		this.menu = menu;
	}
	
	public void loadAddOn(AddOnEvent entry)
	{
		try
		{
			viewer.htmlImporter = entry.addOn;
			viewer.importItem.addActionListener((ActionListener) viewer.htmlImporter);
			viewer.importerMethod = viewer.htmlImporter.getClass().getMethod(
				"importHTML", new Class[]
			{
				URL.class
			});
			viewer.autoImportItem.addActionListener((ActionListener) viewer.htmlImporter);
			menu.add(viewer.importItem);
            menu.add(viewer.autoImportItem);
			viewer.updateMenus();
		}
		catch(Throwable e)
		{
			JOptionPane.showMessageDialog(viewer.mainFrame, "Error in add-on initialization: " + e);
		}
	}
}
