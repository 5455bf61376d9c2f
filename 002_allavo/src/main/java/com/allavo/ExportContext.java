package com.allavo;

import java.io.PrintWriter;
import java.util.Locale;

/**
 * This interface implements the context for exporting a GEDCOM record or
 * substructure.
 */
public interface ExportContext extends Cloneable
{
	/**
	 * Writes an exported document object.
	 * @param output The object to write.
	 */
	void writeDocument(Object output);
	
	/**
	 * Writes an exported record or line-item object.
	 * @param output The object to write.
	 */
	void writeContent(Object output);

	/**
	 * Sets the writer to receive the exported object as text.
	 * @param writer The <code>PrintWriter</code> instance to print to.
	 */
	void setWriter(PrintWriter writer);

	/**
	 * Sets the hyperlink resolver for the exporter.
	 * @param resolver The <code>LinkResolver</code> instance to set.
	 */
	void setLinkResolver(LinkResolver resolver);

	/**
	 * Returns the hyperlink resolver for the exporter.
	 * @return The <code>LinkResolver</code> instance to return.
	 */
	LinkResolver getLinkResolver();
	
	/**
	 * Sets the current locale.
	 * @param locale The locale to set.
	 */
	void setLocale(Locale locale);
	
	/**
	 * Creates a clone of this exporter context.
	 * @return The clone of this <code>ExportContext</code> instance.
	 */
	Object clone()
		throws CloneNotSupportedException;
}
