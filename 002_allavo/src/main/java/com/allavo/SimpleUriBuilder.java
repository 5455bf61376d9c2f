package com.allavo;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Formatter;
import java.util.List;

public class SimpleUriBuilder implements LinkResolver
{
	private URI rootUri;
	private URI baseUri;
	private String suffix;
	private OptionStore settings = Configuration.getInstance();

	/**
	 * No base URI and an empty suffix, so paths come out bare, such as an xref or "index".
	 */
	public SimpleUriBuilder() 
	{
		this(null, null, "");
	}
	
	public SimpleUriBuilder(URI rootUri, URI baseUri, String suffix)
	{
		this.rootUri = rootUri;
		this.baseUri = baseUri;
		this.suffix = suffix;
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
			// The xref itself is the file name, so each record gets its own page with no
			// directory.
			path = ((GedcomRecord)dest).getXref();
		} 
		else if (dest instanceof NameIndex || dest == null)
		{ 
			path = "index";
		} 
		else if (dest instanceof TreeNode)
		{
			TreeNode treeNode = (TreeNode)dest;
			String treeName = treeNode.getContext().getName();
			// Fixed width here, unlike the configurable template in PageUriBuilder.
			String nfmt = "%07d";
			int index = treeNode.getUid();
			String fileName = new Formatter().format(nfmt, index).toString();
			path = treeName + "/" + fileName;
		}
		if (path == null)
			path = "";
		
		// A tree page's path is quoted, since a tree name may hold a space. A record's xref is
		// kept as it is, since the viewer looks the link's text up as an xref.
		URI u = URI.create(""); // non-null
		try { 
			u = (dest instanceof TreeNode) ? new URI(null, null, path + suffix, null) : URI.create(path + suffix);
			if (b != null)
				u = b.resolve(u);
		} catch (IllegalArgumentException e) {
			System.out.println(e.getCause());
		} catch (URISyntaxException e) {
			System.out.println(e);
		}
		return u;
	}
	
	/**
	 * Unlike PageUriBuilder, no fragment is appended and only tree pages climb a directory.
	 */
	public URI build(Object src, Object dest)
	{
		URI base = buildAlternate(src);
		return buildUri(dest, base);
	}

	public URI buildAlternate(Object src)
	{
		if ((src instanceof List) && ((List)src).size() > 0)
		{
			return buildAlternate(((List)src).get(0));
		} 
		if (src instanceof TreeNode)
		{
			return URI.create("../");
		}
		return URI.create("./");
	}

	public URI build(Object dest)
	{
		return buildUri(dest, baseUri);
	}
}
