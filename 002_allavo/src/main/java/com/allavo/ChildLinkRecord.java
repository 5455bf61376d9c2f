package com.allavo;

import java.util.Iterator;

/**
 * Represents an event of a parent-child relationship.
 */
public class ChildLinkRecord extends EventRecord
{
	/**
	 * The child-family link.
	 */
	private FamilyPointer familyLink;
	
	/**
	 * Constructs a new <code>ChildLinkRecord</code> instance.
	 */
	public ChildLinkRecord(GedcomDocument doc, GedcomNode node)
	{
		super(doc, node);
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
