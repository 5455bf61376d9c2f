package com.allavo;

import java.util.Iterator;
import java.util.Vector;

/**
 * Represents source information stored in the GEDCOM database.
 */
public class NoteRecord extends GedcomRecord
{
	/**
	 * The title of this source.
	 */
	private TextValue title;
	
	/**
	 * The list of citations for this source.
	 */
	private Vector citations = new Vector();
	
	/**
	 * The reference numbers for this source.
	 */
	private Vector refNumbers = new Vector();
	
	/**
	 * The user-assigned number for this record.
	 */
	private RecordType recordId;
	
	/**
	 * Information about the last changes to this record.
	 */
	private ChangeDate changeDate;
	
	/**
	 * Constructs a new <code>NoteRecord</code> instance from a GEDCOM record.
	 * @param doc The <code>GedcomDocument</code> instance of this record.
	 * @param node The <code>GedcomNode</code> instance to source.
	 */
	public NoteRecord(GedcomDocument doc, GedcomNode node)
	{
		super(doc, node);
		
		// The title wraps the record's own node. Its text is the record line value followed by
		// that node's CONT children.
		title = new TextValue(doc, this.node); 
		
		// Only the listed tags are kept. RIN and CHAN keep their last occurrence, while SOUR and
		// REFN accumulate in order.
		for (Iterator i = node.childIterator(); i.hasNext(); )
		{
			GedcomNode child = (GedcomNode)i.next();
			GedcomTag tag = child.getTag();
			
			// Tags other than these four are dropped. Each child matches at most one branch, so
			// the order of the tests does not matter.
			if (tag.matches("SOUR"))
				citations.add(new SourceCitation(doc, child));
			else if (tag.matches("REFN"))
				refNumbers.add(new ReferenceNumber(doc, child));
			else if (tag.matches("RIN"))
				recordId = new RecordType(child);
			else if (tag.matches("CHAN"))
				changeDate = new ChangeDate(doc, child);
		}			
	}
	
	/**
	 * Returns the record's title.
	 * @return The title element.
	 */
	public TextValue getTitle()
	{
		return title;
	}
	
	/**
	 * Returns an iterator over the set of source citations in this source.
	 * @return A new iterator over <code>SourceCitation</code> instances. 
	 */
	public Iterator iterateCitations()
	{
		// This iterates the record's own Vector, so calling remove on it changes this record.
		return citations.iterator();
	}
	
	/**
	 * Returns an iterator over the set of reference numbers for this source.
	 * @return A new iterator over <code>ReferenceNumber</code> instances. 
	 */
	public Iterator iterateRefNumbers()
	{
		return refNumbers.iterator();
	}
	
	/**
	 * Returns the record ID of this source.
	 * @return The <code>RecordType</code> instance for the <code>RIN</code> tag; or <code>null</code>.
	 */
	public RecordType getRecordId()
	{
		// Stays null when the node has no RIN child.
		return recordId;
	}

	/**
	 * Returns the sum of the validation counts of this record's parts.
	 * @param context The validation context.
	 * @return The total count for this record.
	 */
	public int validate(RelationshipChecker context)
	{
		// A record with no SOUR, REFN or CHAN children totals 0.
		int count = 0;
		// title is always set by the constructor, and TextValue.getCount returns 0, so the title
		// adds 0 to the total.
		if (title != null)
			count += title.getCount();
		
		// Citations are visited in the order their SOUR lines appear in the node.
		for (Iterator i = citations.iterator(); i.hasNext(); )
		{
			SourceCitation citation = (SourceCitation)i.next();
			// Citations are validated against this source's own xref.
			count += citation.countBrokenReferences(getXref());
		}
		
		for (Iterator i = refNumbers.iterator(); i.hasNext(); )
		{
			ReferenceNumber subrecord =
				(ReferenceNumber)i.next();
			// Each REFN contributes its priority value to the total.
			count += subrecord.countErrors();
		}
		
		// changeDate is null when there was no CHAN child, and it then adds nothing.
		if (changeDate != null)
			count += changeDate.countErrors(getXref());
		
		return count;
	}
}
