package com.allavo;

import java.util.Iterator;
import java.util.Vector;

/**
 * Multimedia records are top-level GEDCOM structures that contain
 * references to external images, sound, or video recordings.
 */
public class MultimediaRecord extends GedcomRecord
{
	/** Maps to the subrecord FORM. */
	private RecordType form;

	/** Maps to the subrecord TITL. */
	private RecordType title;

	/** Notes attached to this record.
	 * <p>Maps to the subrecords NOTE. */
	private Vector notes;

	/** Maps to the subrecord BLOB. */
	private BlobRecord blob;

	/** Link to another multimedia record.
	 * <p>Maps to the subrecord OBJE. */
	private FamilyPointer objectLink;

	/** Maps to the subrecords REFN. */
	private Vector references;

	/** Maps to the subrecord RIN. */
	private RecordType recordId;

	/** Change date, created when a CHAN subrecord is present. */
	private ChangeDate changeDate;

	/** Constructs a MultimediaRecord from a given GedcomNode object. */
	public MultimediaRecord(GedcomDocument doc,GedcomNode node)
	{
		super(doc,node);

		// Initialize the vectors.
		notes = new Vector();
		// The vectors are always non-null, so validate can iterate them without checks.
		references = new Vector();

		Iterator it = node.childIterator();
		while (it.hasNext())
		{
			GedcomNode childNode = (GedcomNode) it.next();

			GedcomTag tag = childNode.getTag();

			if (tag.matches("FORM"))
				form = new RecordType(childNode);
			else if (tag.matches("TITL"))
				title = new RecordType(childNode);
			else if (tag.matches("NOTE"))
				notes.add(new NoteCitation(doc,childNode));
			else if (tag.matches("BLOB"))
				blob = new BlobRecord(doc,childNode);
			else if (tag.matches("OBJE"))
				objectLink = new FamilyPointer(doc,childNode);
			else if (tag.matches("REFN"))
				references.add(new ReferenceNumber(doc,childNode));
			else if (tag.matches("RIN"))
				recordId = new RecordType(childNode);
			else if (tag.matches("CHAN"))
				changeDate = new ChangeDate(doc,childNode);
		}
	} // end of MultimediaRecord constructor

	/** Count the errors in the node. */
	public int validate(RelationshipChecker rc)
	{
		int count = 0;

		for (Iterator i=notes.iterator(); i.hasNext(); )
			count += ((NoteCitation)i.next()).countBrokenReferences(getXref());

		if (blob != null)
			count += blob.getCount();

		if (objectLink != null)
		{
			// An unresolved ID is logged and counted; a target ID that exists without a record is
			// counted without a log line.
			if (objectLink.getRecord() == null)
			{
				document.getLogStream().println(
					"Undefined ID referenced as next record in multimedia record "+getXref());
				count++;
			}
			else if (objectLink.getMultimedia() == null)
			{
				count++;
			}
		}

		for (Iterator i=references.iterator(); i.hasNext(); )
			count += ((ReferenceNumber)i.next()).countErrors();


		if (changeDate != null)
			count += changeDate.countErrors(getXref());

		return count;
	}
}
