package com.allavo;

import java.util.Iterator;

/**
 * A SUBMISSION_RECORD in a GEDCOM file.
 */
public class SubmissionRecord extends GedcomRecord
{
	/** Pointer to the submitter of this submission. */
	private FamilyPointer submitter;
	
	private RecordType familyFile;
	private RecordType temple;
	
	/** Number of ancestor generations (ANCE). */
	private RecordLine ancestors;
	
	/** Number of descendant generations (DESC). */
	private RecordLine descendants;
	
	private RecordType ordinances;
	
	/** Record number (RIN) of the submission. */
	private RecordType recordNumber;
	
	public SubmissionRecord(GedcomDocument doc, GedcomNode node)
	{
		super(doc, node);
		// Unlisted tags are ignored; a repeated tag overwrites the earlier value, so only the last
		// SUBM is checked.
		Iterator itr = node.childIterator();
		while (itr.hasNext())
		{
			GedcomNode child = (GedcomNode)itr.next();
			GedcomTag t = child.getTag();
			if (t.matches("SUBM"))
			{
				submitter = new FamilyPointer(doc, child);
			}
			else if (t.matches("FAMF"))
			{
				familyFile = new RecordType(child);
			}
			else if (t.matches("TEMP"))
			{
				temple = new RecordType(child);
			}
			else if (t.matches("ANCE"))
			{
				ancestors = new RecordLine(child);
			}
			else if (t.matches("DESC"))
			{
				descendants = new RecordLine(child);
			}
			else if (t.matches("ORDI"))
			{
				ordinances = new RecordType(child);
			}
			else if (t.matches("RIN"))
			{
				recordNumber = new RecordType(child);
			}
		}
	}

	/**
	 * Get number of broken links in this submission record.
	 * @param checker Not used.
	 * @return The number of broken links.
	 */
	public int validate(RelationshipChecker checker)
	{
		int n = 0;
		// Without a SUBM child there is nothing to check and the count stays 0.
		if (submitter != null)
		{
			// An undefined pointer and a pointer to a non-submitter record each count once, and
			// both are logged to the document's log stream.
			if (submitter.getRecord() == null)
			{
				document.getLogStream().println(
					"Undefined ID " + submitter.getPointer() + 
					" referenced as submitter in submission record " + getXref());
				++n;
			}
			else
			{
				if (submitter.getSubmitter() == null)
				{
					submitter.getDocument().getLogStream().println(
						"Non-submitter record " + submitter.getPointer() + 
						" referenced as submitter by record " + getXref());
					++n;
				}
			}
		}
		return n;
	}
}
