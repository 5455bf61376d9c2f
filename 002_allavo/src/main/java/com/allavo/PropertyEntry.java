package com.allavo;

import java.io.Serializable;

/**
 * One entry of a PropertyList: where a top-level record starts, its line number, its xref and its
 * record type. It is stored in the map file.
 */
class PropertyEntry implements Serializable
{
	/**
	 * Serializable with no serialVersionUID, so changing these fields can make older map files
	 * unreadable.
	 */
	final Long offset;
	final int lineNumber;
	final String xref;
	final String value;

	PropertyEntry(Long offset, int lineNumber, String xref, String value)
	{
		this.offset = offset;
		this.lineNumber = lineNumber;
		this.xref = xref;
		this.value = value;
	}
}
