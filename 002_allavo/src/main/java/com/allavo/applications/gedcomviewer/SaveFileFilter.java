package com.allavo.applications.gedcomviewer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter which selects folders and *.ged files.
 */

class SaveFileFilter extends FileFilter
{
	final SaveGedcomListener owner;
	
	SaveFileFilter(SaveGedcomListener owner)
	{
		this.owner = owner;
	}
	
	public boolean accept(File file)
	{
		// Same case-insensitive rule as OpenFileFilter, so files saved here are offered again when
		// opening.
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".ged");
	}
	public String getDescription()
	{
		return "GEDCOM files";
	}
}
