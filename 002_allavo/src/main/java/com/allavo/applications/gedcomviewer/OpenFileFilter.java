package com.allavo.applications.gedcomviewer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter which selects *.ged files, and folders so that the chooser can move between them.
 */

class OpenFileFilter extends FileFilter
{
	final OpenGedcomListener owner;
	
	OpenFileFilter(OpenGedcomListener owner)
	{
		this.owner = owner;
	}
	
	public boolean accept(File file)
	{
		// Case is ignored, so FAMILY.GED matches; a file named only ".ged" matches too.
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".ged");
	}
	public String getDescription()
	{
		return "GEDCOM files";
	}
}
