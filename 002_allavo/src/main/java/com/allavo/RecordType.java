package com.allavo;

/**
 * Represents a simple GEDCOM element wrapping a single node.
 */
public class RecordType extends GedcomElement
{
	/**
	 * Constructs a new <code>RecordType</code> instance.
	 * @param node The <code>GedcomNode</code> instance to wrap with this element.
	 */
	public RecordType(GedcomNode node)
	{
		// Adds no state of its own; the single wrapped node is handed to GedcomElement.
		super(node);
	}
}
