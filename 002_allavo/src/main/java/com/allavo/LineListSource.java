package com.allavo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements a DataSource open on an in-memory List, populated with GedcomLine
 * objects.
 */

class LineListSource implements DataSource {
	/**
	 * Copied so that later changes to the caller's list do not affect reads.
	 */
	private ArrayList lines;
	/**
	 * index equal to the list size means end of input; anything larger means a seek past the end,
	 * which readLine reports.
	 */
	private int index;
	/**
	 * Holds one line only. A second pushBack before the next read replaces the first.
	 */
	private GedcomLine pushedBack;

	/**
	 * Creates an open DataSource on a list of objects representing individual
	 * GEDCOM lines.
	 */
	public LineListSource(List lines)
	{
		// Copy the lines to a private ArrayList.
		this.lines = new ArrayList(lines);
		this.index = 0;
	}

	/**
	 * Does nothing.
	 */
	public void setCharset(String charset)
	{
	}

	/**
	 * Returns a single string representing the contents of the database.
	 */
	public String getPath()
	{
		return "(in-memory GEDCOM)";
	}

	/**
	 * Reads the next line from the database.
	 */
	public GedcomLine readLine() throws GedcomLineException
	{
		// A pushed-back line is returned without advancing index.
		if (pushedBack != null)
		{
			GedcomLine line = pushedBack;
			// Cleared so the pushed line is returned only once.
			pushedBack = null;
			return line;
		}

		// Check for EOF.
		if (index == lines.size())
			return null;

		// Check for seek() past EOF.
		if (index > lines.size())
			throw new GedcomLineException("Offset out-of-range: line " + index);

		// Return the next line in the vector.
		GedcomLine line = (GedcomLine) lines.get(index);
		index++;
		return line;
	}

	/**
	 * Pushes back the most recently read line.
	 */
	public void pushBack(GedcomLine line)
	{
		// Any line is accepted, and storing null is the same as having nothing pushed back.
		pushedBack = line;
	}

	/**
	 * Moves to the given line number and drops any pushed-back line.
	 */
	public void seek(long offset)
	{
		// The offset is a line index. Values beyond int range wrap when cast.
		index = (int) offset;
		// Dropped because a pushed-back line belongs to the old position.
		pushedBack = null;
	}

	/**
	 * Does nothing.
	 */
	public void setLineNumber(int lineNumber)
	{
	}

	/**
	 * Current offset in the database, as a line number.
	 */
	public long getPosition()
	{
		// A pushed-back line is not reflected in this position.
		return index;
	}

	/**
	 * Length of the database is not known; always -1.
	 */
	public long getLength()
	{
		return -1L;
	}

	/**
	 * Always taken as changed.
	 */
	public boolean isModifiedSince(long offset)
	{
		return true;
	}
};
