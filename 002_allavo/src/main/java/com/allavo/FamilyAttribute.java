package com.allavo;

/**
 * An attribute of a family.
 */
public class FamilyAttribute extends EventDetail
{
	/**
	 * Passes both arguments straight to EventDetail; this class adds no state.
	 */
	public FamilyAttribute(GedcomDocument gedcom, GedcomNode node)
	{
		super(gedcom, node);
	}
}
