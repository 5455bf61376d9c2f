package com.allavo;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Formatter;
import java.util.List;

/**
 * Converts GEDCOM records and tree nodes to URIs of HTML pages.
 */
public class HtmlPageLinks implements LinkResolver {
	private URI siteUri;
	private URI baseUri;
	private OptionStore settings;

	static {
		// Define configuration options for this class
		OptionStore settings = Configuration.getInstance();
		settings.setDefault ("NUMBER_OF_DIRECTORIES", "Number of directories to use for HTML output files.", new Integer (0));
		settings.setDefault ("FILES_PER_DIRECTORY", "Maximum number of HTML output files per directory.", new Integer (100));
		settings.setDefault ("DIRECTORY_TEMPLATE", "Format string for constructing directory names from integers.", "%04d");
		settings.setDefault ("FILENAME_TEMPLATE", "Format string for constructing file names from integers.", "%07d");
		settings.setDefault ("HTML_SUFFIX", "Suffix added to file names to indicate HTML content.", ".html");
	}

	public HtmlPageLinks () {
		this (null, null);
	}

	public HtmlPageLinks (URI siteUri, URI baseUri) {
		this.settings = Configuration.getInstance();
		this.siteUri = siteUri;
		this.baseUri = baseUri;
	}

	/**
	 * Hashes the ID into a path of the form "directory/prefix+name". Example: ID "A" (char 65)
	 * hashes to 65. With the default 0 directories (raised to 1) and 100 files, that gives
	 * directory 0 and file 65, so "0000/0000065". Different IDs can share a path.
	 */
	private String buildPagePath (String id, String prefix) {
		// Convert ID to a hash value
		long hashcode = 0;
		for (int i = 0; i < id.length(); ++ i) {
			// Taking the remainder at every step keeps the hash below 65536, so the long product
			// never overflows.
			hashcode = (hashcode * 32749 + (long) id.charAt (i)) % (long) 65536;
		}

		// Get configuration parameters for this class
		int numberOfDirectories = ((Integer) settings.getOption ("NUMBER_OF_DIRECTORIES")).intValue ();
		// Zero or negative settings fall back to 1, which keeps the divisions below from dividing
		// by zero.
		if (numberOfDirectories <= 0) numberOfDirectories = 1;
		int filesPerDirectory = ((Integer) settings.getOption ("FILES_PER_DIRECTORY")).intValue ();
		if (filesPerDirectory <= 0) filesPerDirectory = 1;

		// Calculate directory and file numbers
		int directoryNumber = (int) (hashcode % (long) numberOfDirectories);
		long fileNumber = (hashcode / (long) numberOfDirectories) % (long) filesPerDirectory;

		// Format directory name and file name
		String directoryTemplate = (String) settings.getOption ("DIRECTORY_TEMPLATE");
		String fileTemplate = (String) settings.getOption ("FILENAME_TEMPLATE");
		String directory = (new Formatter()).format (directoryTemplate, directoryNumber).toString();
		String name = (new Formatter()).format (fileTemplate, fileNumber).toString();

		// Build relative URI string
		return directory + "/" + prefix + name;
	}

	/**
	 * A non-empty list links to its first element. Records get a hashed path, a TreeNode gets a
	 * path under its context name, and null or a NameIndex gets the index page. Any other object,
	 * including an empty list, gets an empty path, so only the suffix remains.
	 */
	private URI buildPageUri (Object reference, URI baseUri) {
		if ((reference instanceof List) && (((List) reference).size() > 0))
			return buildPageUri (((List) reference).get(0), baseUri);

		// Initialize with default values
		String relativeUriPath = null;

		if (reference instanceof GedcomRecord) {
            // Link to a record page
			relativeUriPath = buildPagePath (((GedcomRecord) reference).getXref(), "");
		} else if ((reference != null) && !(reference instanceof NameIndex)) {
			if (reference instanceof TreeNode) {
				// Link to page showing a tree fragment
				TreeNode node = (TreeNode) reference;
				String contextName = node.getContext().getName();
				String fileTemplate = (String) settings.getOption ("FILENAME_TEMPLATE");
				int uid = node.getUid();
				String name = (new Formatter()).format (fileTemplate, uid).toString();
				relativeUriPath = contextName + "/" + name;
			}
		} else {
			// Link to the index page
			relativeUriPath = "index";
		}
		if (relativeUriPath == null) relativeUriPath = "";

		// Generate an absolute URI from a relative URI and a base URI
		URI uri = URI.create ("");
		// Characters that a URI does not allow, such as a space in a tree name, are quoted. If the
		// path plus suffix is still not a valid URI, the exception is printed and the empty URI is
		// returned.
		try {
			String fileSuffix = (String) settings.getOption ("HTML_SUFFIX");
			uri = new URI (null, null, relativeUriPath + fileSuffix, null);
			if (baseUri != null) {
				uri = baseUri.resolve (uri);
			}
		} catch (URISyntaxException use) {
			System.out.println (use);
		}

		return uri;
	}

	/**
	 * Generates a URI for the context object, relative to the page of the
	 * given reference.
	 */
	public URI build (Object reference, Object context) {
		// Get the base path of the page that holds the reference
		URI baseUri = buildAlternate (reference);
		// The context's page is resolved against "./" or "../", depending on where the reference's
		// page sits. Records then get a "#id" fragment.
		return appendFragment (buildPageUri (context, baseUri), context);
	}

	/**
	 * Generates a fragment URI that points to a given element on a page.
	 */
	private URI appendFragment (URI uri, Object reference) {
		try {
			if (reference instanceof GedcomRecord) {
				uri = uri.resolve ("#" + ((GedcomRecord) reference).getXref());
			} else {
				// There's no secondary fragment for this reference
			}
		} catch (IllegalArgumentException iae) {
			System.out.println (iae.getCause());
		}
		return uri;
	}

	/**
	 * Header pages live at the top level. Record and tree pages sit one directory down, so links
	 * from them climb one level.
	 */
	public URI buildAlternate (Object reference) {
		if ((reference instanceof List) && (((List) reference).size() > 0)) {
			return buildAlternate (((List) reference).get(0));
		} else if (reference instanceof HeaderRecord) {
			return URI.create ("./");
		} else if (
				(reference instanceof GedcomRecord)
				|| (reference instanceof TreeNode)
		) {
			return URI.create ("../");
		} else {
			return URI.create ("./");
		}
	}

	/**
	 * Resolves against the base URI given at construction. With the no-argument constructor that
	 * is null, and the result stays relative.
	 */
	public URI build (Object reference) {
		return buildPageUri (reference, baseUri);
	}
}
