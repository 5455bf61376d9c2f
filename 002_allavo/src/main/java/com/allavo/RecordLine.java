package com.allavo;

/**
 * A GEDCOM line with its level number.
 * 
 */

public class RecordLine extends RecordType {
	private int level;

	/**
	 * Creates a line and parses its level.
	 */
	public RecordLine(GedcomNode node)
	{
		super(node);

		// The value must be a decimal integer. Otherwise this constructor throws
		// NumberFormatException.
		level = Integer.parseInt(getValue());
	}

}
