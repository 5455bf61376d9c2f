package com.allavo;

/**
 * Represents a standard GEDCOM value string.
 */
public class PlainValue extends RecordType
{
	/**
	 * Constructs a new <code>PlainValue</code> instance.
	 * @param node The <code>GedcomNode</code> instance to wrap with this element.
	 */
	public PlainValue(GedcomNode node)
	{
		// Adds no state or behaviour; the node is handed straight to RecordType.
		super(node);
	}
}
