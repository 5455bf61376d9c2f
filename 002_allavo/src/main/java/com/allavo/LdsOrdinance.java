package com.allavo;

import java.util.Iterator;

/**
 * Represents an LDS individual ordinance (BAPL, CONL, ENDL or SLGC) and its family link.
 */
public class LdsOrdinance extends EventRecord
{
	/**
	 * The child-family link.
	 */
	private FamilyPointer familyLink;
	
	/**
	 * Constructs a new <code>LdsOrdinance</code> instance.
	 */
	public LdsOrdinance(GedcomDocument doc, GedcomNode node)
	{
		super(doc, node);
		// Only FAMC children are handled here; every other child tag is skipped.
		for (Iterator i = node.childIterator(); i.hasNext(); )
		{
			GedcomNode child = (GedcomNode)i.next();
			// If several FAMC children exist, only the last one is kept.
			if (child.getTag().matches("FAMC"))
			{
				familyLink = new FamilyPointer(doc, child);
			}
		}		
	}
}
