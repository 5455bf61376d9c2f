package com.allavo;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.swing.ProgressMonitor;

/**
 * A read/write handler for the GEDCOM file format.
 */
public abstract class GedcomMapBase implements GedcomDatabase
{
	// -------------------------------------------------------------------------
	// Common Data Source Methods
	// -------------------------------------------------------------------------
	
	/**
	* <code>true</code> if this GEDCOM has been mapped, or <code>false</code>
	* if the GEDCOM is empty or closed.
	*/
	protected boolean mapped = false;
	
	/**
	 * The current table of contents for this GEDCOM file.
	 */
	protected PropertyList tree;
	
	/**
	 * The progress monitor for screen updates.
	 */
	protected ProgressMonitor progress;
	
	/**
	 * The current GEDCOM vendor-specific settings for this file.
	 */
	protected TagRegistry parseContext = new TagRegistry();
	
	/**
	 * The current print stream for logging.
	 */
	protected PrintStream out = System.err;

	/**
	 * Returns <code>true</code> if this data source has been indexed and loaded for use.
	 * @return <code>true</code> if loaded; <code>false</code> otherwise.
	 */
	public boolean isLoaded()
	{
		// This becomes false again after reset().
		return mapped;
	}
	
	/**
	 * Returns the current GEDCOM header tags and settings.
	 * @return The <code>TagRegistry</code> of current header values.
	 */
	public TagRegistry getKeys()
	{
		// Returns the held registry itself, not a copy, so the caller shares it with this object.
		return parseContext;
	}
	
	/**
	 * Sets the current GEDCOM vendor-specific settings for this file.  
	 * @param settings The new settings to use.
	 */
	public void setKeys(TagRegistry settings)
	{
		// A null argument is stored as is, and getKeys then returns null.
		this.parseContext = settings;
	}

	/**
	 * Returns the current logging stream. Defaults to <code>System.err</code>.
	 * @return The current print stream for logging.
	 */
	public PrintStream getLogStream()
	{
		// Only null if setMessageSink was given null.
		return this.out;
	}

	/**
	 * Sets the current logging stream.  
	 * @param stream The print stream to use for reporting.
	 */
	public void setMessageSink(PrintStream stream)
	{
		// This replaces the logging stream returned by getLogStream.
		this.out = stream;
	}
		
	/**
	 * Set the current progress monitor for screen updates.  
	 * @param progress The progress monitor to use for screen updates.
	 */
	public void setProgressMonitor(ProgressMonitor progress)
	{
		// May be null; FilteredDatabase then skips all progress updates and cancel checks.
		this.progress = progress;
	}

	/**
	 * Returns the name of the current grammar version.
	 * @return The name of the GEDCOM implementation used for this instance.
	 */
	public String getName()
	{
		// Subclasses override this; FilteredDatabase builds its name from its source's name.
		return "(Unknown GEDCOM)";
	}

	// --------------------------------------------------------------------------
	// Closing
	// --------------------------------------------------------------------------

	/**
	 * Closes this GEDCOM source.
	 * @throws MappingException  if the source cannot be closed.
	 */
	public void reset()
		throws MappingException
	{
		// Clearing tree together with mapped means the mapped-only methods throw
		// IllegalStateException instead of touching a null tree.
		mapped = false;
		tree = null;
	}
	
	// --------------------------------------------------------------------------
	// GedcomSource Implementation
	// --------------------------------------------------------------------------

	/**
	 * Returns the GEDCOM record identified by the specified cross-reference ID.
	 * @param xref The cross-reference identifier for the desired node (the empty string "" for HEAD).
	 * @return The format-specific <code>GedcomNode</code> instance for the specified cross-reference ID.
	 */
	public abstract GedcomNode getRecord(String xref);
	
	/**
	 * Returns a default minimal <code>HEAD</code> record for export headers.
	 * @return The <code>GedcomNode</code> instance for a minimal header.
	 */
	public GedcomNode createHeader()
	{
		// This is a minimal two-line header whose CHAR line declares UTF-8, the encoding save()
		// always writes.
		StringBuffer buf = new StringBuffer();
		buf.append("0 HEAD\n");
		buf.append("1 CHAR UTF-8\n");
		// Parsed with a fresh registry, so the header does not depend on this file's settings.
		return GedcomNode.parseNode(buf.toString(), new TagRegistry(), 0);
	}
	
	/**
	 * Returns the grammatical record type (i.e. "INDI", "FAM", etc.) for the specified xref id.
	 * @return The type of record identified by the specified cross-reference ID.
	 * @throws IllegalStateException if this GEDCOM object has not yet been mapped.
	 */
	public String getRecordType(String xref)
	{
		// Must be checked first, because tree is null whenever mapped is false.
		if (!mapped)
			throw new IllegalStateException("GEDCOM is not yet mapped");
		// FilteredDatabase uses this to build stubs for rejected IDs, and treats a null result as
		// no such record.
		return tree.getXrefValue(xref);
	}
	
	/**
	 * Returns an iterator over the set of cross-reference IDs in this GEDCOM.
	 * @return A new iterator over <code>String</code> instances. 
	 */
	public Iterator iterateIds()
	{
		// A null tag means no filter.
		return getRecordIds(null);
	}
	
	/**
	 * Returns an iterator over the set of cross-reference IDs encompassed by the specified tag name.
	 * @param tag The desired group tag name to filter contained records; or <code>null</code> for no filter.
	 * @return A new iterator over <code>String</code> instances. 
	 * @throws IllegalStateException if this GEDCOM object has not yet been mapped.
	 */
	public Iterator getRecordIds(String tag)
	{
		// Throws IllegalStateException when unmapped, before tree is touched.
		if (!mapped)
			throw new IllegalStateException("GEDCOM is not yet mapped");
		return tree.iterateTag(tag);
	}

	/**
	 * Saves this GEDCOM file to the specified output stream.
	 * @param stream An <code>OutputStream</code> instance to receive the GEDCOM data.
	 * @throws IOException  if a communication error occurs during the output operation.
	 */
	public void save(OutputStream stream)
		throws IOException
	{
		// Output is always UTF-8, whatever the source file used.
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(stream, "UTF-8"));
		// The record stored under "" is written first, with its CHAR line saying UTF-8, then every
		// indexed record, then the trailer line.
		writer.print(getRecord("").toString().replaceFirst("(?m)^1 CHAR .*$", "1 CHAR UTF-8"));
		// Records are written in the order the tree's iterator yields their IDs.
		for (Iterator i = this.iterateIds(); i.hasNext(); )
		{
			String xref = (String)i.next();
			writer.print(getRecord(xref));
		}
		// println ends the trailer with the platform line separator.
		writer.println("0 TRLR");
		// PrintWriter swallows IOExceptions, so flush followed by checkError is the only way a
		// write failure surfaces. The stream is flushed but not closed, and the caller keeps
		// ownership of it.
		writer.flush();
		if (writer.checkError())
			throw new IOException("Error saving GEDCOM file");
	}
}
