package com.allavo;

import java.util.Iterator;
import java.util.Vector;

/**
 * Represents a repository where a source is located.
 */
public class RepositoryRecord extends GedcomRecord
{
	/**
	 * The name of the repository.
	 */
	private RecordType name;
	
	/**
	 * The address of the repository.
	 */
	private AddressStructure address;

	/**
	 * The main phone number of the repository.
	 */
	private RecordType phone;

	/**
	 * The notes about the repository.
	 */
	private Vector notes = new Vector();
	
	/**
	 * The reference numbers of this repository.
	 */
	private Vector refNumbers = new Vector();
	
	/**
	 * The record ID of this repository.
	 */
	private RecordType recordId;
	
	/**
	 * The change date of this record.
	 */
	private ChangeDate changeDate;
	
	/**
	 * Constructs a new <code>RepositoryRecord</code> instance from a GEDCOM node.
	 * @param doc The <code>GedcomDocument</code> instance of this record.
	 * @param node The <code>GedcomNode</code> instance to parse.
	 */
	public RepositoryRecord(GedcomDocument doc, GedcomNode node)
	{
		super(doc, node);
		// Only the listed tags are kept and other children are ignored. For single-valued tags, a
		// later occurrence replaces an earlier one. NOTE and REFN accumulate in order.
		for (Iterator i = node.childIterator(); i.hasNext(); )
		{
			GedcomNode child = (GedcomNode)i.next();
			GedcomTag childTag = child.getTag();
			
			if (childTag.matches("NAME"))
				name = new RecordType(child);
			else if (childTag.matches("ADDR"))
				address = new AddressStructure(doc, child);
			else if (childTag.matches("PHON"))
				phone = new RecordType(child);
			else if (childTag.matches("NOTE"))
				notes.add(new NoteCitation(doc, child));
			else if (childTag.matches("REFN"))
				refNumbers.add(new ReferenceNumber(doc, child));
			else if (childTag.matches("RIN"))
				recordId = new RecordType(child);
			else if (childTag.matches("CHAN"))
				changeDate = new ChangeDate(doc, child);
		}
	}

	/**
	 * Returns the sum of the validation counts of this record's parts.
	 * @param context The validation context.
	 * @return The total count for this record.
	 */
	public int validate(RelationshipChecker context)
	{
		// name, phone and recordId add nothing. Address lines, note and REFN counts, and
		// change-date matches are summed.
		int count = 0;
		if (address != null)
			count += address.getLineCount();
		
		for (Iterator i = notes.iterator(); i.hasNext(); )
		{
			NoteCitation link = (NoteCitation)i.next();
			// Notes are checked against this record's own xref.
			count += link.countBrokenReferences(getXref());
		}
		
		for (Iterator i = refNumbers.iterator(); i.hasNext(); )
		{
			ReferenceNumber refNumber = (ReferenceNumber)i.next();
			count += refNumber.countErrors();
		}
			
		if (changeDate != null)
			count += changeDate.countErrors(getXref());
			
		return count;
	}
}
