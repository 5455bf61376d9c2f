package com.allavo;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * A record type containing data on a family.
 */
public class FamilyRecord extends GedcomRecord
{
	/**
	 * List fields stay null until their first line is added; each getter returns an empty iterator
	 * for null instead of exposing null.
	 */
	private Vector        events;
	private FamilyPointer    husband;
	private FamilyPointer    wife;
	private RecordLine    childCount;
	private Vector        attributes;
	private Vector        sources;
	private Vector        notes;
	private Vector        multimedia;
	private Vector        referenceNumbers;
  private RecordType   recordNumber;
	private RecordType    restriction;
  private ChangeDate    changeDate;

	/**
	 * Builds a FamilyRecord from the child lines of the given node.
	 */
	public FamilyRecord(GedcomDocument document, GedcomNode node)
	{
		super(document, node);

		Iterator it = node.childIterator();
		while (it.hasNext())
		{
			GedcomNode child = (GedcomNode) it.next();
			GedcomTag tag = child.getTag();
			String key = tag.getValue();

			// Event and attribute keys are tested by category. The event test runs before every
			// single-tag match, so a key it accepts never reaches the later branches. Tags matched
			// by no branch are dropped silently.
			if (TagKeys.isEventTag(key))
				addEvent(new FamilyEvent(document, child));
			else if (tag.matches("HUSB"))
				husband = new FamilyPointer(document, child);
			else if (tag.matches("WIFE"))
				wife = new FamilyPointer(document, child);
			else if (tag.matches("CHIL"))
			{
				// Children are resolved through cross references.
			}
			else if (tag.matches("NCHI"))
				childCount = new RecordLine(child);
			else if (tag.matches("SUBM"))
			{
				// Submitters are resolved through cross references.
			}
			else if (TagKeys.isAttributeTag(key))
				addAttribute(new FamilyAttribute(document, child));
			else if (tag.matches("SOUR"))
				addSource(new SourceCitation(document, child));
			else if (tag.matches("OBJE"))
				addMultimedia(new MultimediaLink(document, child));
			else if (tag.matches("NOTE"))
				addNote(new NoteCitation(document, child));
			else if (tag.matches("REFN"))
				addReference(new ReferenceNumber(document, child));
      else if (tag.matches("RIN"))
				recordNumber = new RecordType(child);
			else if (tag.matches("RESN"))
				restriction = new RecordType(child);
			else if (tag.matches("CHAN"))
				changeDate = new ChangeDate(document, child);
		}
	}

	/**
	 * Creates the vector lazily, so families without such lines hold no empty list.
	 */
	private void addEvent(FamilyEvent value)
	{
		if (events == null)
			events = new Vector();
		events.add(value);
	}

	private void addAttribute(FamilyAttribute value)
	{
		if (attributes == null)
			attributes = new Vector();
		attributes.add(value);
	}

	private void addSource(SourceCitation value)
	{
		if (sources == null)
			sources = new Vector();
		sources.add(value);
	}

	private void addMultimedia(MultimediaLink value)
	{
		if (multimedia == null)
			multimedia = new Vector();
		multimedia.add(value);
	}

	private void addNote(NoteCitation value)
	{
		if (notes == null)
			notes = new Vector();
		notes.add(value);
	}

	private void addReference(ReferenceNumber value)
	{
		if (referenceNumbers == null)
			referenceNumbers = new Vector();
		referenceNumbers.add(value);
	}

	/**
	 * Get the list of events in this family.
	 */
	public Iterator	getEvents()
	{
		if (events == null)
			return Collections.emptyIterator();
		return events.iterator();
	}

	/**
	 * Get the husband in this family, or null if there is no <code>HUSB</code> line.
	 */
	public IndividualRecord getHusband()
	{
		// This can also return null when the HUSB line points at a record that is not an
		// individual, the case validate() reports.
		return (husband != null) ? husband.getIndividual() : null;
	}

	/**
	 * Get the wife in this family, or null if there is no <code>WIFE</code> line.
	 */
	public IndividualRecord getWife()
	{
		return (wife != null) ? wife.getIndividual() : null;
	}

	/**
	 * Get the children in this family, as referenced by the <code>CHIL</code> lines.
	 */
	public Iterator	getChildren()
	{
		// Built fresh from the CHIL lines on every call. This is why the constructor keeps no list
		// of children.
		return new CrossReferenceIterator(this, "CHIL", document, IndividualRecord.class);
	}

	/**
	 * Get the list of attributes in this family.
	 */
	public Iterator	getAttributes()
	{
		if (attributes == null)
			return Collections.emptyIterator();
		return attributes.iterator();
	}

	/**
	 * Get the list of sources in this family.
	 */
	public Iterator	getSources()
	{
		if (sources == null)
			return Collections.emptyIterator();
		return sources.iterator();
	}

	/**
	 * Get the list of multimedia in this family.
	 */
	public Iterator	getMultimedia()
	{
		if (multimedia == null)
			return Collections.emptyIterator();
		return multimedia.iterator();
	}

	/**
	 * Get the list of notes in this family.
	 */
	public Iterator	getNotes()
	{
		if (notes == null)
			return Collections.emptyIterator();
		return notes.iterator();
	}

	/**
	 * Get the list of reference numbers in this family.
	 */
	public Iterator	getReferenceNumbers()
	{
		if (referenceNumbers == null)
			return Collections.emptyIterator();
		return referenceNumbers.iterator();
	}

  /**
	 * Return the recordNumber.
	 * @return The recordNumber.
	 */
	public RecordType getRecordNumber()
	{
		return recordNumber;
	}

	/**
	 * Get the restriction notice (<code>RESN</code>), or null.
	 */
	public RecordType getRestriction()
	{
		return restriction;
	}

	/**
	 * Returns the number of problems found and prints each one to the document's log stream. Only
	 * husbands, wives and children that resolve to individuals are registered with the checker.
	 */
	public int validate(RelationshipChecker checker)
	{
		int count = 0;

		if (events != null)
			for (Iterator it = events.iterator(); it.hasNext();)
			{
				FamilyEvent event = (FamilyEvent) it.next();
				count += event.countErrors(getXref());
			}

		if (husband != null)
		{
			// An ID that resolves to nothing and an ID that resolves to a non-individual record
			// are reported as separate problems.
			if (husband.getRecord() == null)
			{
				document.getLogStream().println("Undefined ID " + husband.getXref()
					+ " referenced as husband in family " + getXref());
				++count;
			}
			else
			{
				IndividualRecord target = husband.getIndividual();
				if (target == null)
				{
					document.getLogStream().println("Non-individual record " + husband.getXref()
						+ " referenced as husband in family " + getXref());
					++count;
				}
				else
					checker.addHusband(this, target);
			}
		}

		if (wife != null)
		{
			if (wife.getRecord() == null)
			{
				document.getLogStream().println("Undefined ID " + wife.getXref() + " referenced"
					+ " as wife in family " + getXref());
				++count;
			}
			else
			{
				IndividualRecord target = wife.getIndividual();
				if (target == null)
				{
					document.getLogStream().println("Non-individual record " + wife.getXref()
						+ " referenced as wife in family " + getXref());
					++count;
				}
				else
					checker.addWife(this, target);
			}
		}

		// Collect and later check any non-individual records pointed to by "children".

		for (Iterator it = new CrossReferenceIterator(this, "CHIL", document, GedcomRecord.class); it.hasNext();)
		{
			GedcomRecord target = (GedcomRecord) it.next();
			if (target == null)
			{
				document.getLogStream().println("Undefined ID referenced as child in family " + getXref());
				++count;
			}
			else
			{
				// Looks the record up again by its ID to confirm that it is an individual before
				// it is registered as a child.
				IndividualRecord child = document.getIndividual(target.getXref());
				if (child == null)
				{
					document.getLogStream().println("Non-individual record " + target.getXref()
						+ " referenced as child in family " + getXref());
					++count;
				}
				else
					checker.addChild(this, child);
			}
		}

		// Check any non-submitter records pointed to by "submitters".

		for (Iterator it = new CrossReferenceIterator(this, "SUBM", document, GedcomRecord.class); it.hasNext();)
		{
			GedcomRecord target = (GedcomRecord) it.next();
			if (target == null)
			{
				document.getLogStream().println("Undefined ID referenced as submitter in family " + getXref());
				++count;
			}
			else
			{
				SubmitterRecord submitter = document.getSubmitter(target.getXref());
				if (submitter == null)
				{
					document.getLogStream().println("Non-submitter record " + target.getXref()
						+ " referenced as submitter in family " + getXref());
					++count;
				}
			}
		}

		if (attributes != null)
			for (Iterator it = attributes.iterator(); it.hasNext();)
			{
				FamilyAttribute attribute = (FamilyAttribute) it.next();
				count += attribute.countErrors(getXref());
			}

		if (sources != null)
			for (Iterator it = sources.iterator(); it.hasNext();)
			{
				SourceCitation source = (SourceCitation) it.next();
				count += source.countBrokenReferences(getXref());
			}

		if (multimedia != null)
			for (Iterator it = multimedia.iterator(); it.hasNext();)
			{
				MultimediaLink m = (MultimediaLink) it.next();
				count += m.validate(getXref());
			}

		if (notes != null)
			for (Iterator it = notes.iterator(); it.hasNext();)
			{
				NoteCitation note = (NoteCitation) it.next();
				count += note.countBrokenReferences(getXref());
			}

		if (referenceNumbers != null)
			for (Iterator it = referenceNumbers.iterator(); it.hasNext();)
			{
				ReferenceNumber reference = (ReferenceNumber) it.next();
				count += reference.countErrors();
			}

		if (changeDate != null)
			count += changeDate.countErrors(getXref());

		return count;
	}
}
