package com.allavo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Allows iterative reading of GEDCOM lines from a GEDCOM stream.
 */
class GedcomReader implements DataSource {
	/* Fields */
	private BufferedReader reader;
	/**
	 * Every line read is cached in order so that seek can replay it; a null entry marks a line
	 * that failed to parse.
	 */
	private ArrayList lineCache;
	/**
	 * Index of the next line to return. It equals the cache size while reading fresh lines from
	 * the stream.
	 */
	private int lineIndex;
	private GedcomLine pushedBack;

	/**
	 * Opens a GEDCOM input stream.
	 *
	 * @param inputStream	an unbuffered input stream that delivers GEDCOM text
	 * @param charsetName	the name of the Java character set for handling this stream
	 */
	public GedcomReader(InputStream inputStream, String charsetName) {
		// Without a charset name, or with one Java does not support, the platform default is used.
		if (charsetName == null)
			this.reader = new BufferedReader (new InputStreamReader (inputStream));
		else try {
			this.reader = new BufferedReader (new InputStreamReader (inputStream, charsetName));
		} catch (java.io.UnsupportedEncodingException uee) {
			this.reader = new BufferedReader (new InputStreamReader (inputStream));
		}
		this.lineCache = new ArrayList();
		this.lineIndex = 0;
	}

	/**
	 * Has no effect on a stream source.
	 *
	 * @param charsetName	the name of a character set, which is ignored
	 */
	public void setCharset(String charsetName) {
	}

	/**
	 * Returns a description of this source in place of its text.
	 *
	 * @return	a fixed description of a stream source
	 */
	public String getPath()
	{
		return "(stream GEDCOM)";
	}

	/**
	 * Reads a GEDCOM line from a GEDCOM input stream.
	 *
	 * @return a parsed GEDCOM line
	 */
	public GedcomLine readLine() throws IOException, GedcomLineException {
		// Return a line that has been pushed back
		if (this.pushedBack != null) {
			// A pushed-back line is returned once and does not move lineIndex.
			GedcomLine line = this.pushedBack;
			this.pushedBack = null;
			return line;
		}

		// Return a cached line if the position lies within the cache
		if (this.lineIndex > this.lineCache.size())
			throw new GedcomLineException ("Offset out-of-range: line " + this.lineIndex);
		// This replays lines after a backward seek; a cached unparseable line throws again.
		if (this.lineIndex < this.lineCache.size()) {
			GedcomLine gedcomLine = (GedcomLine) (this.lineCache.get (this.lineIndex));
			++ this.lineIndex;
			if (gedcomLine == null) throw new GedcomLineException ("Unparseable GEDCOM line: line " + (this.lineIndex - 1));
			return gedcomLine;
		}

		// Read the next GEDCOM line from the input stream
		String text = this.reader.readLine();

		// Note: readLine() returns null only at the end of the input stream 
		if (text != null) {
			GedcomLine gedcomLine = null;
			try	{
				// The line number is 1-based and the offset is the 0-based cache index, so the
				// third line read gets 3 and 2.
				gedcomLine = GedcomLine.parse (text, this.lineCache.size() + 1, this.lineCache.size());
			} finally {
				// Even a failed parse is cached, as null, and advances the index. The cache then
				// stays aligned with the stream, and the next call reads the following line.
				this.lineCache.add (gedcomLine);
				// Increment the position after reading the line.  If an exception occurs within
				// GedcomLine.parse() then an invalid line will be cached.
				++ this.lineIndex;
			}
			return gedcomLine;
		} else {
			return null;
		}
	}

	/**
	 * Holds one line only: a second call replaces the first.
	 */
	public void pushBack (GedcomLine line) {
		this.pushedBack = line;
	}

	/** Sets the position of the reader. */
	
	public void seek (long position) {
		// Positions count lines. Seeking past the cached lines makes the next readLine throw.
		this.lineIndex = (int)position;
		this.pushedBack = null;	// Discard any pushed-back element
	}

	/** Has no effect on a stream source. */
	public void setLineNumber (int lineNumber) {
	}

	/** Returns the offset into the file in lines. */
	public long getPosition() {
		return this.lineIndex;
	}

	/** Returns -1 because the length of the stream is unknown. */
	public long getLength() {
		return -1;
	}

	/** Returns true: a stream is always taken as changed */
	public boolean isModifiedSince (long time) {
		return true;
	}
}
