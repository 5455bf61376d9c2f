package com.allavo;

/**
 * A simple record that adds nothing to its superclass.
 **/
public class SimpleRecord extends EventDetail
{
	/**
	 * Construct a new gedcom object.
	 * @param gedcom the gedcom document in which this object lives.
	 * @param node the node to be converted into an object.
	 **/
	public SimpleRecord(GedcomDocument gedcom, GedcomNode node)
	{
		// Passes both arguments straight to EventDetail; this class adds no state or behaviour.
		super(gedcom, node);
	}
}
