package com.allavo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * XmlDataFile reads an XML file with SAX and makes the parsed records
 * available through the {@link DataSource} interface.
 */
class XmlDataFile implements DataSource
{
	/** A LineListSource holding the data contents of this file. */
	private LineListSource index;

	/** The abstract File object pointing to this file. */
	private File file;

	/** A list of records as parsed by the {@link XmlContentHandler}. */
	ArrayList records = new ArrayList();

	/**
	 * Opens an XML file.
	 */
	public XmlDataFile(File path) throws MappingException, IOException
	{
		this.file = path;

		SAXParserFactory saxpf = SAXParserFactory.newInstance();
		// Validation is off, so no DTD or schema is enforced while the records are read.
		saxpf.setValidating(false);

		XMLReader xr = null;

		try
		{
			// Do not resolve external entities.
			saxpf.setFeature("http://xml.org/sax/features/external-general-entities",false);
			saxpf.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
			SAXParser sp = saxpf.newSAXParser();
			xr = sp.getXMLReader();
		}
		catch (ParserConfigurationException e)
		{
			throw new MappingException("SAX parser configuration exception");
		}
		catch (SAXException e)
		{
			throw new MappingException("SAX exception");
		}

		// The handler receives this file and fills the records list while parsing runs.
		XmlContentHandler handler = new XmlContentHandler(this);
		xr.setContentHandler(handler);

		InputStream is = new FileInputStream(path);
		InputSource ins = new InputSource(is);

		try
		{
			xr.parse(ins);
		}
		catch (SAXException e)
		{
			if (is != null) is.close();
			// Only the exception wrapped inside the SAXException is passed on; a SAXException
			// wrapping nothing yields a MappingException built from null.
			throw new MappingException(e.getException());
		}

		// An IOException from parse skips both close calls and leaves the stream open.
		if (is != null) is.close();

		// Populate the index.
		index = new LineListSource(records);
		// Once the index is built the temporary list is dropped; code that reads records after
		// construction sees null.
		records = null;
	} // end of XmlDataFile constructor

	/** Does nothing: a character set name is not used for XML files. */
	public void setCharset(String charset)
	{
		// This is not used for XML files.
	} // end of setCharset

	/** Returns the path to this file. */
	public String getPath()
	{
		return file.getAbsolutePath();
	} // end of getPath

	/** Returns the GedcomLine located at the current position.
	 * @throws GedcomLineException if the index reports an error.
	 */
	public GedcomLine readLine() throws GedcomLineException
	{
		return index.readLine();
	} // end of readLine

	/** Enters the GedcomLine located at the current position.
	 * @param record a GedcomLine to insert.
	 */
	public void pushBack(GedcomLine record)
	{
		index.pushBack(record);
	} // end of pushBack

	/** Moves the index to the given line. */
	public void seek(long n)
	{
		index.seek(n);
	} // end of seek


	/** Sets the line number in the index. */
	public void setLineNumber(int offset)
	{
		index.setLineNumber(offset);
	} // end of setLineNumber


	/** Returns the position reported by the index. */
	public long getPosition()
	{
		return index.getPosition();
	} // end of getPosition

	/** Returns the physical size of the data file on disk. */
	public long getLength()
	{
		return file.length();
	} // end of getLength

	/** Determines whether the underlying file has been modified since the
	 * given time. Returns true if the modification time is unknown.
	 */
	public boolean isModifiedSince(long ts)
	{
		long lastMod = file.lastModified();
		// File.lastModified returns 0 when the file is missing or the time cannot be read, so this
		// case is treated as modified.
		if (lastMod == 0)
			return true;
		return lastMod > ts;
	} // end of isModifiedSince
}
