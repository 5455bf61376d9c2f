/*
 * Parses a source record's children by tag into author, title, publication and text values, a
 * repository citation, multimedia links, notes, reference numbers, a record id and a change date.
 * Single-valued tags keep their last occurrence, while OBJE, NOTE and REFN children accumulate in
 * file order. Validation then sums the error counts each present part reports, keyed by this
 * record's xref.
 */
package com.allavo;

import java.util.Iterator;
import java.util.Vector;

public class SourceRecord extends GedcomRecord {
	private EventDataRecord dataRecord;
	private TextValue author;
	private TextValue title;
	private RecordType abbreviation;
	private TextValue publication;
	private TextValue text;
	private RepositoryCitation repository;
	private Vector objects = new Vector();
	private Vector notes = new Vector();
	private Vector refNumbers = new Vector();
	private RecordType recordId;
	private ChangeDate changeRecord;

	/**
	 * Tags not listed here are skipped without error. A second TITL, for example, replaces the
	 * first, and the first one is lost.
	 */
	public SourceRecord(GedcomDocument document, GedcomNode rootNode) {
		super(document, rootNode);
		
		Iterator iter = rootNode.childIterator();
		while (iter.hasNext()) {
			GedcomNode node = (GedcomNode)iter.next();
			GedcomTag tag = node.getTag();
			
			if (tag.matches("DATA")) {
				dataRecord = new EventDataRecord(document, node);
			} else if (tag.matches("AUTH")) {
				author = new TextValue(document, node);
			} else if (tag.matches("TITL")) {
				title = new TextValue(document, node);
			} else if (tag.matches("ABBR")) {
				abbreviation = new RecordType(node);
			} else if (tag.matches("PUBL")) {
				publication = new TextValue(document, node);
			} else if (tag.matches("TEXT")) {
				text = new TextValue(document, node);
			} else if (tag.matches("REPO")) {
				repository = new RepositoryCitation(document, node);
			} else if (tag.matches("OBJE")) {
				objects.add(new MultimediaLink(document, node));
			} else if (tag.matches("NOTE")) {
				notes.add(new NoteCitation(document, node));
			} else if (tag.matches("REFN")) {
				// REFN children are stored as ReferenceNumber, and validate casts them
				// back to that type.
				refNumbers.add(new ReferenceNumber(document, node));
			} else if (tag.matches("RIN")) {
				recordId = new RecordType(node);
			} else if (tag.matches("CHAN")) {
				changeRecord = new ChangeDate(document, node);
			}
		}
	}
	
	public TextValue getAuthor() {
		return author;
	}

	public TextValue getTitle() {
		return title;
	}

	public RecordType getAbbreviation() {
		return abbreviation;
	}

	public TextValue getPublication() {
		return publication;
	}

	public TextValue getText() {
		return text;
	}

	public Iterator getObjects() {
		return objects.iterator();
	}
	
	public Iterator getNotes() {
		return notes.iterator();
	}

	public Iterator getRefNumbers() {
		return refNumbers.iterator();
	}
	
	public RecordType getRecordId() {
		return recordId;
	}

	/**
	 * Each part adds its own count, and absent single-valued parts add nothing. Abbreviation and
	 * record id are not checked. The parts that report references receive getXref() so their
	 * messages can name this record.
	 */
	public int validate(RelationshipChecker context) {
		int nerrs = 0;
		if (dataRecord != null)
			nerrs += dataRecord.validate(getXref());
		// The four text values add whatever getCount returns for them.
		if (author != null)
			nerrs += author.getCount();
		if (title != null)
			nerrs += title.getCount();
		if (publication != null)
			nerrs += publication.getCount();
		if (text != null)
			nerrs += text.getCount();
		if (repository != null)
			nerrs += repository.countBrokenReferences(getXref());
		Iterator iter = objects.iterator();
		while (iter.hasNext())
			nerrs += ((MultimediaLink)iter.next()).validate(getXref());
		iter = notes.iterator();
		while (iter.hasNext())
			nerrs += ((NoteCitation)iter.next()).countBrokenReferences(getXref());
		iter = refNumbers.iterator();
		// Each REFN adds its countErrors value to the error total.
		while (iter.hasNext())
			nerrs += ((ReferenceNumber)iter.next()).countErrors();
		if (changeRecord != null)
			nerrs += changeRecord.countErrors(getXref());
		return nerrs;
	}
}
