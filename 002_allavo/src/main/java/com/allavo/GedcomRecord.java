package com.allavo;

//INDI, FAM, NOTE, OBJE, etc.

/**
 * A record entry in a GEDCOM file.
 * <p>
 * Each object of this class corresponds to a GEDCOM (level 0) record
 * line, such as 0 @1@ INDI.
 * </p>
 * <p>
 * These can be Individual record, Family record, Multimedia record,
 * Note record, Source record, Repository record, Submitter record,
 * or Submission record.
 * </p>
 * <p>
 * A GedcomRecord is also a <code>GedcomElement</code>, from whose
 * line it derives its XREF property.
 * </p>
 */
public class GedcomRecord extends GedcomElement
{
	/**
	 * Subclasses use this to reach the document's log stream.
	 */
	protected final GedcomDocument document;

	public GedcomRecord(GedcomDocument doc, GedcomNode n)
	{
		super(n);
		this.document = doc;
	}

	public GedcomDocument getDocument() { return document; }

	/**
	 * @return The XREF for this record.
	 */
	public String getXref() { return node.getXref(); }
	
	/** 
	 * Create an object of the appropriate subclass of <code>GedcomRecord</code>
	 * to represent the given node in the GEDCOM tree.
	 * @return The record corresponding to the given node. If the node's type is not recognized, a generic GedcomRecord object is returned.
	 */
	public static GedcomRecord create(GedcomDocument doc, GedcomNode node)
	{
		// Tags are tested in this order and the first match wins; an unknown tag yields a plain
		// GedcomRecord, never null.
		GedcomTag t = node.getTag();
		if (t.matches("HEAD"))
			return new HeaderRecord(doc, node);
		if (t.matches("INDI"))
			return new IndividualRecord(doc, node);
		if (t.matches("FAM"))
			return new FamilyRecord(doc, node);
		if (t.matches("SOUR"))
			return new SourceRecord(doc, node);
		if (t.matches("NOTE"))
			return new NoteRecord(doc, node);
		if (t.matches("SUBM"))
			return new SubmitterRecord(doc, node);
		if (t.matches("SUBN"))
			return new SubmissionRecord(doc, node);
		if (t.matches("REPO"))
			return new RepositoryRecord(doc, node);
		if (t.matches("OBJE"))
			return new MultimediaRecord(doc, node);
		return new GedcomRecord(doc, node);
	}
}
