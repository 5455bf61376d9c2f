/*
 * Reads a GEDCOM file one text line at a time through a TextLineReader and parses each line into a
 * GedcomLine stamped with its line number and starting byte position. One parsed line can be
 * pushed back, and the next readLine returns it. After a seek to a different position the line
 * count becomes unknown (0) until setLineNumber restores it.
 */
package com.allavo;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;

class GedcomFileReader implements DataSource
{
    private int lineNumber;
    protected TextLineReader reader;
    private File file;

    // A single pushed-back line, returned by the next readLine().
    private GedcomLine pushedLine;

    public GedcomFileReader(File file)
	    throws IOException
    {
	reader = new TextLineReader(file, "r");
	this.file = file;
	lineNumber = 1;
    }

    public void setCharset(String enc)
	    throws GedcomIOException
    {
	// A null name goes straight to the reader, and ANSEL uses its own charset object. The other
	// GEDCOM names listed are mapped to Java names (for example "IBM DOS" to IBM437); any unlisted
	// name passes through unchanged.
	if (enc == null)
	    reader.setCharsetByName(null);
	else if (enc.equalsIgnoreCase("ANSEL"))
	    reader.setCharset(AnselCharset.getInstance());
	else
	{
	    // Encoding mappings
	    if (enc.equalsIgnoreCase("ANSI"))
		enc = "ISO-8859-1";
	    else if (enc.equalsIgnoreCase("IBM WINDOWS"))
		enc = "windows-1252";
	    else if (enc.equalsIgnoreCase("IBMPC")
		    || enc.equalsIgnoreCase("IBM DOS"))
		enc = "IBM437";
	    else if (enc.equalsIgnoreCase("MACINTOSH"))
		enc = "x-MacRoman";

	    reader.setCharsetByName(enc);
	}
    }

    public String getPath()
    {
	return file.getAbsolutePath();
    }

    public GedcomLine readLine()
	    throws GedcomLineException, IOException
    {
	if (pushedLine != null)
	{
	    GedcomLine ret = pushedLine;
	    pushedLine = null;
	    return ret;
	}

	// Captured before the read, so the parsed line records where it starts.
	long pos = reader.getPosition();

	String line;
	try
	{
	    line = reader.readLine();
	}
	catch (InterruptedIOException e)
	{
	    // Sets the interrupt flag again so callers further up still see the cancellation.
	    Thread.currentThread().interrupt(); // Re-assert cancellation
	    throw e;
	}
	catch (IOException e)
	{
	    throw new IOException(e.getMessage() + ": GEDCOM line " + lineNumber);
	}

	if (line == null)
	    // EOF
	    return null;

	try
	{
	    return GedcomLine.parse(line, lineNumber, pos);
	}
	finally
	{
	    // Runs even if parsing throws, so the lines that follow stay numbered correctly; a count
	    // of 0 stays 0.
	    if (lineNumber > 0)
		lineNumber++;
	}
    }

    public void pushBack(GedcomLine line)
    {
	pushedLine = line;
    }

    public void seek(long position)
    {
	long current = reader.getPosition();
	// Seeking to the current position keeps the count valid.
	if (position != current)
	    lineNumber = 0;

	reader.seek(position);

	pushedLine = null;
    }

    public void setLineNumber(int num)
    {
	lineNumber = num;
    }

    public long getPosition()
    {
	return reader.getPosition();
    }

    public long getLength()
    {
	return file.length();
    }

    public boolean isModifiedSince(long time)
    {
	long t = file.lastModified();
	// File deleted?
	if (t == 0L)
	    return true;
	return t > time;
    }
}
