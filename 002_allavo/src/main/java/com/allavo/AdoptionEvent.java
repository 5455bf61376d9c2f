package com.allavo;

import java.util.Iterator;

/**
 * An adoption event. When the node has a <code>FAMC</code> line, any
 * <code>ADOP</code> line of the node is kept as the adoption record.
 */
public class AdoptionEvent extends ChildRecord
{
	/**
	 * Stays null when the node has no FAMC child or no ADOP child.
	 */
	private RecordType adoption;

	public AdoptionEvent(GedcomDocument document, GedcomNode node)
	{
		super(document, node);

		Iterator i = node.childIterator();
		while (i.hasNext())
		{
			GedcomNode child = (GedcomNode) i.next();
			GedcomTag tag = child.getTag();
			if (tag.matches("FAMC"))
			{
				// ADOP is searched among the siblings of FAMC, not under it. The last ADOP line
				// wins, and only the first FAMC triggers the scan.
				Iterator j = node.childIterator();
				while (j.hasNext())
				{
					GedcomNode sibling = (GedcomNode) j.next();
					// Reusing tag does not matter because the break below ends the outer loop
					// before tag is read again.
					tag = sibling.getTag();
					if (tag.matches("ADOP"))
					{
						adoption = new RecordType(sibling);
					}
				}
				break;
			}
		}
	}
}
