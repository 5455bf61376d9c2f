package com.allavo;

import java.io.PrintWriter;
import java.net.URI;
import java.util.Locale;

/**
 * A report template for producing HTML documents from GEDCOM records.
 */
public class HtmlWriter implements ExportContext
{
	/** The PrintWriter to write to. */
	protected PrintWriter writer;

	/** The LinkResolver to use to generate URLs for records. */
	protected LinkResolver linkResolver;

	/** The locale to use for labels and text. */
	protected Locale locale = Locale.getDefault();

	/** The parameter table containing human-readable labels for fields. */
	protected LabelTableBase labels = new GedcomLabels();

	/** Performs locale-dependent processing of strings. */
	protected LocalizedStrings translations = new LocalizedStrings();

	/** Loads the SimpleUriBuilder class. */
	static {
		try {
			// Loads the class by its name at startup; if it is missing, the failure is silently
			// ignored.
			Class.forName("com.allavo"+".SimpleUriBuilder");
		} catch (ClassNotFoundException e){}
	}

	/** Returns the label for a tag in the current locale. */
	protected String tagLabel(GedcomTag tag)
	{
		return labels.get(tag,locale);
	}

	/** Returns the text translated for the current locale. */
	protected String translate(String s)
	{
		return translations.get(s,locale);
	}

	/** A map of configuration settings to control the export. */
	protected OptionStore settings = Configuration.getInstance();

	/** Constructs a default HtmlWriter. Writes to the standard output
	 * stream in the default character encoding. */
	public HtmlWriter()
	{
		writer = new PrintWriter(System.out);
		// This needs SimpleUriBuilder at compile time, so the ignored lookup above cannot hide its absence here.
		linkResolver = new SimpleUriBuilder();
		init();
	}

	/** Returns a shallow copy of this context.
	 * <p>Variables such as Writer or LinkResolver will be preserved in the
	 * copy. </p> */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// A shallow copy shares the writer and link resolver with the original.
		return super.clone();
	}

	public void setWriter(PrintWriter out)
	{
		this.writer = out;
	}

	public void setLinkResolver(LinkResolver resolver)
	{
		linkResolver = resolver;
	}

	public LinkResolver getLinkResolver()
	{
		return linkResolver;
	}

	public void setLocale(Locale loc)
	{
		// A null locale falls back to the JVM default instead of being stored.
		if (loc == null)
			locale = Locale.getDefault();
		else
			locale = loc;
	}

	/** Initialize members. */
	protected void init() {}

	/**
	 * Writes an HTML document for a GEDCOM object.
	 * Calls the following methods:
	 * <ul>
	 * <li>{@link #writeHtmlOpen}
	 * <li>{@link #writeHead}, which calls {@link #writeTitle}
	 * <li>{@link #writeBodyOpen}
	 * <li>{@link #writeContent}
	 * <li>{@link #writeFooter}
	 * <li>{@link #writeBodyClose}
	 * <li>{@link #writeHtmlClose}
	 * </ul> */
	public void writeDocument(Object obj)
	{
		// The order of these calls fixes the order of the elements in the output; subclasses
		// override the parts, not this sequence.
		writeHtmlOpen(obj);
		writeHead(obj);
		writeBodyOpen(obj);
		writeContent(obj);
		writeFooter(obj);
		writeBodyClose(obj);
		writeHtmlClose(obj);
	}

	/**
	 * Writes the content of a GEDCOM object in HTML format.
	 */
	public void writeContent(Object obj) {}

	/**
	 * Writes content to precede the HTML document.
	 * Default implementation writes the <HTML> tag.
	 */
	protected void writeHtmlOpen(Object obj)
	{
		writer.println("<HTML>");
	}

	/**
	 * Writes content to follow the HTML document.
	 * Default implementation writes the </HTML> tag.
	 */
	protected void writeHtmlClose(Object obj)
	{
		writer.println("</HTML>");
	}

	/**
	 * Writes content to the <HEAD> element of the HTML document.
	 * Default implementation calls the
	 * {@link #writeTitle(Object) writeTitle()} method.
	 */
	protected void writeHead(Object obj)
	{
		writer.println("<HEAD>");
		writeTitle(obj);
		writer.println("</HEAD>");
	}

	/**
	 * Writes content at the beginning of the HTML document body.
	 * Default implementation writes the <BODY> tag.
	 */
	protected void writeBodyOpen(Object obj)
	{
		// Uses print, so content written next starts on the same line as the tag.
		writer.print("<BODY>");
	}

	/**
	 * Writes content at the end of the HTML document body.
	 * Default implementation writes the </BODY> tag.
	 */
	protected void writeBodyClose(Object obj)
	{
		writer.println("</BODY>");
	}

	/**
	 * Writes content to the <TITLE> element of the HTML document.
	 * Default implementation writes an empty <TITLE> element.
	 */
	protected void writeTitle(Object obj)
	{
		writer.print("<TITLE>");
		writer.println("</TITLE>");
	}

	/**
	 * Writes content to appear at the end of the HTML document body.
	 * This does nothing by default.
	 */
	protected void writeFooter(Object obj) {}

	protected void writeLink(Object origin,GedcomRecord record)
	{
		URI url = linkResolver.build(origin,record);
		// The URI is written into the attribute unescaped.
		writer.print("<A HREF=\""+url+"\">");
	}

	protected void writeAnchor(String name)
	{
		writer.print("<A NAME=\""+name+"\">");
	}

	protected void writeAnchorEnd()
	{
		writer.print("</A>");
	}

	/** Replaces angle brackets with HTML entities. */
	protected String escapeHtml(String str)
	{
		// Only '<' and '>' are replaced; other characters are copied as they are.
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<str.length(); i++)
		{
			char c = str.charAt(i);
			if (c == '>')
				sb.append("&gt;");
			else if (c == '<')
				sb.append("&lt;");
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/** Given a String which may be a partial or relative URI,
	 * returns a fully resolved URI if possible. */
	protected String resolveUri(Object source,String href)
	{
		// Null pointers return null.
		if (href == null)
			return null;

		URI uri = null;

		try
		{
			// Try to construct a URI from the String.
			uri = URI.create(href);

			// If it is a relative URI, resolve it against the
			// base URI for the source.
			if (!uri.isAbsolute())
			{
				// A relative href is resolved against the base URI the link resolver gives for the
				// source; a malformed href is returned unchanged.
				URI base = linkResolver.buildAlternate(source);
				uri = base.resolve(uri);
			}
		}
		catch (IllegalArgumentException e) { }

		// If the URI could not be created, return the String.
		if (uri != null)
			return uri.toString();
		else
			return href;
	}
}
