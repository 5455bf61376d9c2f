package com.allavo;

import java.util.Iterator;
import java.util.Vector;

/**
 * A record with a type, a relationship, notes and source citations.
 **/
public class AssociationRecord extends GedcomElement
{
	private RecordType type;
	private RecordType relationship;
	
	
	private Vector notes = new Vector();
	private Vector sources = new Vector();
	
	
	/**
	 * Construct an association record from the specified node.
	 * @param node the node whose TYPE, RELA, NOTE and SOUR children are read.
	 **/
	public AssociationRecord(GedcomDocument gedcom, GedcomNode node)
	{
		super(node);
		
		// Only TYPE, RELA, NOTE and SOUR children are read, and other tags are ignored. A repeated
		// TYPE or RELA replaces the earlier one, while every NOTE and SOUR is kept in order.
		for (Iterator iterator=node.childIterator(); iterator.hasNext(); )
		{
			GedcomNode child = (GedcomNode)iterator.next();
			GedcomTag tag = child.getTag();
			
			if (tag.matches("TYPE"))
			{
				type = new RecordType(child);
				continue;
			}
			else
			if (tag.matches("RELA"))
			{
				relationship = new RecordType(child);
				continue;
			}
			else
			if (tag.matches("NOTE"))
			{
				notes.add(new NoteCitation(gedcom, child));
				continue;
			}
			else
			if (tag.matches("SOUR"))
			{	
				sources.add(new SourceCitation(gedcom, child));
				continue;
			}
		}
	}
	
	/**
	 * Count the broken references in the notes and source citations attached to this
	 * association record, reported against the record with the specified ID.
	 **/
	public int countErrors(String recordId)
	{
		// Sums countBrokenReferences over the notes and countBrokenReferences over the source citations.
		// With neither notes nor citations the result is 0.
		int count = 0;
		
		for (Iterator iterator = notes.iterator(); iterator.hasNext(); )
		{
			NoteCitation note = (NoteCitation)iterator.next();
			count += note.countBrokenReferences(recordId);
		}
		
		for (Iterator iterator = sources.iterator(); iterator.hasNext(); )
		{
			SourceCitation source = (SourceCitation)iterator.next();
			count += source.countBrokenReferences(recordId);
		}
		
		return count;		
	}
}
