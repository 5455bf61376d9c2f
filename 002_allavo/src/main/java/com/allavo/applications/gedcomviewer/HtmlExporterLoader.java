package com.allavo.applications.gedcomviewer;

import com.allavo.AddOnLoadListener;
import com.allavo.AddOnEvent;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

/**
 * Listener which captures a loaded HTML exporter add-on
 * and attaches it to the export menu item.<BR>
 * If the loaded add-on cannot be used, a dialog box
 * is displayed.
 */

class HtmlExporterLoader implements AddOnLoadListener
{
	final JMenu menu;
	final GedcomViewer viewer;
	
	HtmlExporterLoader(GedcomViewer viewer, JMenu menu)
	{
		this.viewer = viewer;
		this.menu = menu;
	}
	
	public void loadAddOn(AddOnEvent entry)
	{
		try
		{
			// Assigned before the cast below, so the field keeps the add-on even when attaching it
			// fails.
			viewer.htmlExporter = entry.addOn;
			// The cast throws ClassCastException if the add-on is not an ActionListener. The catch
			// below reports it, and the export item is not added to the menu.
			viewer.exportItem.addActionListener((ActionListener) viewer.htmlExporter);
            menu.add(viewer.exportItem);
			viewer.updateMenus();
		}
		catch(Throwable e)
		{
			// Throwable is caught so a faulty add-on cannot end the load; the user only sees this
			// dialog.
			JOptionPane.showMessageDialog(viewer.mainFrame, "Error in add-on initialization: " + e);
		}
	}
}
