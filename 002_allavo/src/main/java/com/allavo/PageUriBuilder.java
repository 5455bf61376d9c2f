/*
 * Maps link destinations to relative HTML page URIs, grouping records into numbered files inside
 * numbered directories. The constructor numbers every id in iteration order, and buildPath turns
 * that position into directory and file names using the configured per-file and per-directory
 * counts and format templates. build(src, dest) picks a base from the source page's depth,
 * resolves the destination path against it and adds the record's xref as a fragment. Tree nodes
 * get a file named from their uid under the tree's name, and index destinations map to index.
 */
package com.allavo;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PageUriBuilder implements LinkResolver
{
	private URI rootUri;
	private URI baseUri;
	private HashMap indexes; // String --> Integer
	private OptionStore settings = Configuration.getInstance();

	static { 
	  	// Registers a default value and a description for each option that the builder reads
	  	// through settings.
	  	OptionStore cfg = Configuration.getInstance();
	  	//Tweak number of files
	  	cfg.setDefault("FILES_PER_DIRECTORY", 
	  			"Maximum number of HTML output files per directory.",
	  			new Integer(100));
	  	cfg.setDefault("RECORDS_PER_FILE", 
	  			"Number of GEDCOM records to output to a single HTML file.",
	  			new Integer(10));
	  	cfg.setDefault("DIRECTORY_TEMPLATE", 
	  			"Format string for constructing directory names from integers.",
	  			"%04d");
	  	cfg.setDefault("FILENAME_TEMPLATE", 
	  			"Format string for constructing file names from integers.",
	  			"%07d");
	  	cfg.setDefault("HTML_SUFFIX", 
	  			"Suffix added to file names to indicate HTML content.",
	  			".html");
	}
	
	public PageUriBuilder(URI rootUri, URI baseUri, Iterator idIterator)
	{
		this.rootUri = rootUri;
		this.baseUri = baseUri;
		indexes = new HashMap();
		// A duplicate id overwrites its earlier position, so it maps to its last occurrence.
		int index = 0;
		while (idIterator.hasNext()) 
		{
			String id = (String)idIterator.next();
			indexes.put(id, new Integer(index++));
		}
	}

	// Directory and file numbers are derived from the record's position in the id sequence.
	private String buildPath(String id, String pathPrefix)
	{
		// Example with the defaults of 10 records per file and 100 files per directory: position
		// 2345 gives directory 2345 / 1000 = 2 and entry (2345 % 1000) / 10 = 34, so the path is
		// 0002/ plus the prefix plus 0000034.
		Integer n = (Integer)indexes.get(id);
		// An id absent from the constructor's sequence has no page; buildUri then falls back to an
		// empty path.
		if (n==null)
			return null;
		int recordsPerFile = ((Integer)settings.getOption("RECORDS_PER_FILE")).intValue();
		// Non-positive settings are raised to 1 so the divisions below never divide by zero.
		if (recordsPerFile <= 0) 
			recordsPerFile = 1; 
		int filesPerDirectory = ((Integer)settings.getOption("FILES_PER_DIRECTORY")).intValue();
		if (filesPerDirectory <= 0)
			filesPerDirectory = 1;
		long directoryIndex = (long)(n.intValue() / (filesPerDirectory * recordsPerFile));
		long entryIndex = Integer.valueOf(n.intValue() % (filesPerDirectory * recordsPerFile)).intValue() / recordsPerFile;
		String dirTemplate = (String)settings.getOption("DIRECTORY_TEMPLATE");
		String fileTemplate = (String)settings.getOption("FILENAME_TEMPLATE");
		String directoryName = new Formatter().format(dirTemplate, directoryIndex).toString();
		String fileName = new Formatter().format(fileTemplate, entryIndex).toString();
		return directoryName + "/" + pathPrefix + fileName;
	}
	
	private URI buildUri(Object dest, URI b)
	{
		if ((dest instanceof List) && ((List)dest).size() > 0)
		{
			//Relative path would be ambiguous if there was more than one destination.
			//Just use the first one.
			return buildUri(((List)dest).get(0), b);
		}
		
		String path = null;
		if (dest instanceof GedcomRecord)
		{
			String id = ((GedcomRecord)dest).getXref();
			path = buildPath(id, "");
		} 
		else if (dest instanceof NameIndex || dest == null)
		{ 
			path = "index";
		} 
		else if (dest instanceof TreeNode)
		{
			TreeNode treeNode = (TreeNode)dest;
			String treeName = treeNode.getContext().getName();
			String fileTemplate = (String)settings.getOption("FILENAME_TEMPLATE");
			int index = treeNode.getUid();
			String fileName = new Formatter().format(fileTemplate, index).toString();
			path = treeName + "/" + fileName;
		}
		// Unrecognized destinations and record ids with no position end up as the bare suffix.
		if (path == null)
			path = "";
		
		// The path's characters that a URI does not allow, such as a space in a tree name, are
		// quoted. Returned when path plus suffix is still not a valid URI; the exception is printed.
		URI u = URI.create(""); // non-null
		try { 
			String sfx = (String)settings.getOption("HTML_SUFFIX");
			u = new URI(null, null, path + sfx, null);
			if (b != null)
				u = b.resolve(u);
		} catch (URISyntaxException e) {
			System.out.println(e);
		}
		return u;
	}
	
	public URI build(Object src, Object dest)
	{
		// Record and tree pages sit one directory deep, so links from them start at ../, while the
		// header and other sources start at ./.
		URI base = buildAlternate(src);
		URI u = buildUri(dest, base);
		return appendFragment(u, dest);
	}
	
	private URI appendFragment(URI uri, Object obj)
	{
		URI u = uri; 
		try {
			// Resolving #xref against the page URI keeps its path and sets only the fragment, so
			// the link lands on the record's anchor within the shared file. An xref that is not a
			// valid fragment raises IllegalArgumentException and the unfragmented URI is returned.
			if (obj instanceof GedcomRecord)
				u = uri.resolve("#" + ((GedcomRecord)obj).getXref());
		} catch (IllegalArgumentException e) {
			System.out.println(e.getCause());
		}
		return u;
	}

	public URI buildAlternate(Object src)
	{
		if ((src instanceof List) && ((List)src).size() > 0)
		{
			return buildAlternate(((List)src).get(0));
		} 
		// Checked before GedcomRecord because a header is also a GedcomRecord and would otherwise
		// get ../.
		if (src instanceof HeaderRecord)
		{
			return URI.create("./");
		}
		if (src instanceof GedcomRecord)
		{
			return URI.create("../");
		}
		if (src instanceof TreeNode)
		{
			return URI.create("../");
		}
		return URI.create("./");
	}

	/**
	 * Resolves against the fixed base from the constructor instead of one derived from a source,
	 * and adds no fragment.
	 */
	public URI build(Object dest)
	{
		return buildUri(dest, baseUri);
	}
}
