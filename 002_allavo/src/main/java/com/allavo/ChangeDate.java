package com.allavo;

import java.util.Iterator;
import java.util.Vector;

/**
 * A record holding a date and notes.
 **/
public class ChangeDate extends GedcomElement
{
	private GedcomDate date;
	private Vector notes = new Vector();
	
	/**
	 * Construct a change date record from the specified node.
	 * @param node the node whose DATE and NOTE children are read.
	 **/
	public ChangeDate(GedcomDocument gedcom, GedcomNode node)
	{
		super(node);
		
		// Only DATE and NOTE children are read. A later DATE replaces an earlier one, and every
		// NOTE is kept in order.
		for (Iterator iterator=node.childIterator(); iterator.hasNext(); )
		{
			GedcomNode child = (GedcomNode)iterator.next();
			GedcomTag tag = child.getTag();
			
			if (tag.matches("DATE"))
			{
				date = GedcomDate.create(child);
			}
			else
			if (tag.matches("NOTE"))
			{
				notes.add(new NoteCitation(gedcom, child));
			}
		}
	}
	
	/**
	 * Count the broken references in the notes attached to this object, reported against the
	 * record with the specified ID.
	 **/
	public int countErrors(String recordId)
	{
		// Sums countBrokenReferences over the notes; with no notes the result is 0.
		int count = 0;
		
		for (Iterator iterator = notes.iterator(); iterator.hasNext(); )
		{
			NoteCitation note = (NoteCitation)iterator.next();
			count += note.countBrokenReferences(recordId);
		}
		
		return count;
	}
}
