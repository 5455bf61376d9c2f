package com.allavo;

/**
 * A family event, which adds nothing to its superclass.
 **/
public class FamilyEvent extends EventDetail
{
	/**
	 * Construct a new gedcom object.
	 * @param gedcom the gedcom document in which this object lives.
	 * @param node the node to be converted into an object.
	 **/
	public FamilyEvent(GedcomDocument gedcom, GedcomNode node)
	{
		// Passes both arguments straight to EventDetail; this class adds no state or behaviour.
		super(gedcom, node);
	}
}
