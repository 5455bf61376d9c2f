package com.allavo.applications.gedcomviewer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter which selects *.ini files.
 */

class IniFileFilter extends FileFilter
{
	final LoadOptionsAction owner;
	
	IniFileFilter(LoadOptionsAction owner)
	{
		this.owner = owner;
	}
	
	public boolean accept(File file)
	{
		String name = file.getName();
		// Folders pass, so the user can browse into them. The suffix test is case-sensitive:
		// "a.ini" passes, "A.INI" does not.
		return file.isDirectory() || name.endsWith(".ini");
	}
	public String getDescription()
	{
		return "Initialization files";
	}
}
