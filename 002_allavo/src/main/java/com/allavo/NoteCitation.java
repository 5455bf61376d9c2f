package com.allavo;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Models a NOTE structure, which either points to a shared note record
 * or holds an inline note, together with its source citations.
 */
// Handle Inline NOTE and Shared NOTE Records
public class NoteCitation extends GedcomElement {
	  // Fields
	private FamilyPointer noteRecord;
	private TextValue inlineNote;
	private Vector sourceCitations;

	/**
	 * A NOTE that carries a pointer becomes a link to a shared record; one without keeps its value
	 * inline. Exactly one of noteRecord and inlineNote is set.
	 */
	public NoteCitation (GedcomDocument database, GedcomNode node) {
		super (node);
		// Create an empty vector for SOUR citations
		this.sourceCitations = new Vector ();

		// Initialize the NOTE content
		if (node.getPointer() != null) {
			// We have a reference to a shared note record
			this.noteRecord = new FamilyPointer (database, node);
		} else {
			// It's an inline note
			this.inlineNote = new TextValue (database, node);
		}

		// Gather source citations and ignore all other children
		Iterator iterator = node.childIterator();
		while (iterator.hasNext()) {
			GedcomNode child = (GedcomNode) iterator.next();
			GedcomTag tag = child.getTag ();
			// Only SOUR children are kept; every other child tag is dropped here.
			if (tag.matches ("SOUR")) {
				this.sourceCitations.add (new SourceCitation (database, child));
			}
		}
	}

	/**
	 * Returns the record that this note citation links to.
	 * @return an NoteRecord object or null, if this is an inline note
	 */
	public NoteRecord getNoteRecord () {
		if (this.noteRecord != null) {
			return this.noteRecord.getNote();
		} else {
			return null;
		}
	}

	/**
	 * Returns the record ID of the note that this note citation links to.
	 * @return a record ID or null, if this is an inline note
	 */
	public String getNoteId () {
		if (this.noteRecord != null) {
			return this.noteRecord.getXref();
		} else {
			return null;
		}
	}

	/** Returns the inline note, or null if this note points to a note record. */
	
	public TextValue getInlineNote () {
		return this.inlineNote;
	}

	/**
	 * Returns an iterator of source citations.
	 * @return an empty iterator if no source citations were found
	 */
	public Iterator getSourceCitations () {
		return this.sourceCitations.iterator();
	}

	/** Check references to records.  Return the number of broken references. */
	public int countBrokenReferences (String recordId) {
		// Each problem is logged to the document's log stream and counted once: an undefined ID,
		// or an ID that resolves to a record that is not a note. recordId appears only in the
		// messages.
		int brokenReferenceCount = 0;
		if (this.noteRecord != null) {
			if (this.noteRecord.getRecord() == null) {
				this.noteRecord.getDocument().getLogStream().
						println ("Undefined ID " + this.noteRecord.getXref() + " referenced as note by record " + recordId);
				++ brokenReferenceCount;
			} else if (this.noteRecord.getNote() == null) {
				this.noteRecord.getDocument().getLogStream().
						println ("Non-note record " + this.noteRecord.getXref() + " referenced as note by record " + recordId);
				++ brokenReferenceCount;
			}
		}
		// An inline note adds its own getCount, and each source citation adds its own broken
		// references.
		if (this.inlineNote != null)
			brokenReferenceCount += this.inlineNote.getCount ();
		for (Enumeration e = this.sourceCitations.elements(); e.hasMoreElements(); ) {
			SourceCitation sourceCitation = (SourceCitation) e.nextElement();
			brokenReferenceCount += sourceCitation.countBrokenReferences (recordId);
		}
		return brokenReferenceCount;
	}
}
