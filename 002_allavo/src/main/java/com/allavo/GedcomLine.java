package com.allavo;

/** Representation of a single data line in a GEDCOM file. */
class GedcomLine {
	
	/**
	 * -1 and null mark fields that parse has not set.
	 */
	private long offset = -1;
	private int lineNumber = -1;
	private int level = -1;
	private String xref = null;
	private String tag = null;
	private String data = "";
	private String pointer;
	
	private GedcomLine() {
	}
	
	/**
	 * Returns a new line that keeps this line's fields and appends the other line's data. For
	 * example, "abc" plus "def" gives "abcdef". Neither input is changed.
	 */
	public GedcomLine concat(GedcomLine line) {
		GedcomLine gl = new GedcomLine();
		gl.lineNumber = lineNumber;
		gl.offset = offset;
		gl.level = level;
		gl.xref = xref;
		gl.tag = tag;
		gl.pointer = pointer;
		gl.data = data + line.data;
		return gl;
	}
	
	/**
	 * One buffer is shared by every parse call and grows to the longest line seen so far.
	 */
	private static char buffer[] = new char[128];
	
	public static GedcomLine parse(String line, int lineNum, long offset)
		throws GedcomLineException
	{
		GedcomLine gl = new GedcomLine();
		
		gl.lineNumber = lineNum;
		gl.offset = offset;
		
		int i, j;
		char c;
		
		int len = line.length();
		if (len > buffer.length)
			buffer = new char[len];
		line.getChars(0, len, buffer, 0);
		
		/* Read the leading level number. */
		for (i = 0; i < len; ++i)
			if (buffer[i] != ' ')
				break;
		j = i;
		for (; i < len; ++i)
			if ((c = buffer[i]) < '0' || c > '9')
				break;
		// Fails when no digit follows the leading spaces.
		if (j == i)
			throw new GedcomLineException(
				"Missing level number at line " + gl.lineNumber);
		String levelNum = line.substring(j, i);
		// Only digits reach this point, so the parse can fail only when the value is beyond int
		// range.
		try {
			gl.level = Integer.parseInt(levelNum);
		} catch (NumberFormatException exc) {
			throw new GedcomLineException(
				"Bad level number at line " + gl.lineNumber);
		}
		
		/* Skip over any spaces after the level number. */
		for (; i < len; ++i)
			if ((c = buffer[i]) != ' ')
				break;
		
		/* Parse the xref if there is one. */
		if (i < len && buffer[i] == '@') {
			++i;
			j = i;
			for (; i < len; ++i)
				if (buffer[i] == '@')
					break;
			// An opening @ with no closing @ later in the line is rejected.
			if (i >= len)
				throw new GedcomLineException(
					"Bad RIN at line " + gl.lineNumber);
			gl.xref = line.substring(j, i);
			++i;
		}
		
		/* Skip over any spaces after the level number and xref. */
		for (; i < len; ++i)
			if ((c = buffer[i]) != ' ')
				break;
		
		/* Read the tag. */
		j = i;
		for (; i < len; ++i)
			if ((c = buffer[i]) == ' ' || c == '\r' || c == '\n')
				break;
		if (j == i)
			throw new GedcomLineException(
				"Missing tag at line " + gl.lineNumber);
		gl.tag = line.substring(j, i);
		
		/* Skip over any spaces after the tag. */
		for (; i < len; ++i)
			if ((c = buffer[i]) != ' ' || c == '\r' || c == '\n')
				break;
		
		/* The rest really is the data, regardless of whether it
		   looks like a pointer. */
		gl.data = line.substring(i, len);
		
		/* Check for a pointer. */
		String data = gl.data.trim();
		int datalen = data.length();
		// A pointer needs trimmed data of three or more characters that starts with '@' and ends
		// with its last '@'. For example, "@F2@" gives pointer "F2".
		if (datalen > 2 && data.charAt(0) == '@') {
			int k = data.lastIndexOf("@");
			if (k == data.length() - 1) {
				gl.pointer = data.substring(1, k);
			}
		}
		
		return gl;
	}
	
	public int getLineNumber() {
		return lineNumber;
	}
	
	public int getLevel() {
		return level;
	}
	
	public long getOffset() {
		return offset;
	}
	
	public String getXref() {
		return xref;
	}
	
	public String getTag() {
		return tag;
	}
	
	public String getPointer() {
		return pointer;
	}
	
	public String getData() {
		return data;
	}
	
	@Override
	public String toString() {
		return "LINE: " + Integer.toString(lineNumber)
			+ ", LEVEL: " + Integer.toString(level)
			+ ", RIN: " + xref
			+ ", TAG: " + tag
			+ ", DATA: " + data;
	}
	
}
