/*
 * Reads a GEDCOM header node into fields once, in the constructor, and exposes them through
 * getters that only read those fields. The constructor dispatches on each child's tag and hands
 * the SOUR subtree to readSourceRecord. A repeated top-level tag reassigns the field that the
 * earlier one set. Submitter and submission are kept as pointers and resolved when asked. validate
 * logs unresolved or wrong-type pointers to the document's log stream and returns a count of
 * problems.
 */
package com.allavo;

import java.util.Iterator;

/** The header record for the GEDCOM file. */
public class HeaderRecord extends GedcomRecord {
	
	/**
	 * source is set by the constructor and the rest of this group by readSourceRecord; each stays
	 * null when its line is absent.
	 */
	private RecordType source;
	private RecordType sourceVersion;
	private RecordType sourceName;
	private RecordType corporation;
	private AddressStructure corporationAddress;
	private RecordType sourceData;
	private GedcomDate sourceDate;
	private RecordType sourceCopyright;
	
	private RecordType destination;
	
	private GedcomDate date;
	private PlainValue time;
	
	/**
	 * Held as pointers; getSubmitter and getSubmission resolve them on each call, and validate
	 * checks what they point to.
	 */
	private FamilyPointer submitter;
	private FamilyPointer submission;
	
	private RecordType file;
	private RecordType copyright;
	private RecordType gedcomVersion;
	private RecordType gedcomForm;
	
	private RecordType charset;
	private RecordType charsetVersion;
	
	private RecordType language;
	
	private FormValue place;
	
	private NoteCitation note;
	
	public HeaderRecord(GedcomDocument gedcom, GedcomNode node) {
		super(gedcom, node);
		
		for (Iterator iter = node.childIterator(); iter.hasNext(); ) {
			GedcomNode child = (GedcomNode)iter.next();
			GedcomTag tag = child.getTag();
			// The SOUR line is stored itself and also walked by readSourceRecord for its VERS,
			// NAME, CORP and DATA children.
			if (tag.matches("SOUR")) {
				source = new RecordType(child);
				readSourceRecord(child);
			}
			else if (tag.matches("DEST")) {
				destination = new RecordType(child);
			}
			else if (tag.matches("DATE")) {
				date =GedcomDate.create(child);
				// Only the first TIME under DATE is read. If a repeated DATE has no TIME, the
				// earlier time stays.
				ChildIterator iter2 = new ChildIterator(
					gedcom, child, "TIME");
				if (iter2.hasNext())
					time = new PlainValue(iter2.next());
			}
			else if (tag.matches("SUBM")) {
				submitter = new FamilyPointer(gedcom, child);
			}
			else if (tag.matches("SUBN")) {
				submission = new FamilyPointer(gedcom, child);
			}
			else if (tag.matches("FILE")) {
				file = new RecordType(child);
			}
			else if (tag.matches("COPR")) {
				copyright = new RecordType(child);
			}
			else if (tag.matches("GEDC")) {
				// Only the first VERS and the first FORM beneath GEDC are used; each uses a fresh
				// iterator over the same children.
				ChildIterator iter2 = new ChildIterator(
					gedcom, child, "VERS");
				if (iter2.hasNext())
					gedcomVersion = new RecordType(iter2.next());
				iter2 = new ChildIterator(
					gedcom, child, "FORM");
				if (iter2.hasNext())
					gedcomForm = new RecordType(iter2.next());
			}
			else if (tag.matches("CHAR")) {
				charset = new RecordType(child);
				// The character set comes from the CHAR line itself, and its version from the
				// first VERS beneath it.
				ChildIterator iter2 = new ChildIterator(
					gedcom, child, "VERS");
				if (iter2.hasNext())
					charsetVersion = new RecordType(iter2.next());
			}
			else if (tag.matches("LANG")) {
				language = new RecordType(child);
			}
			else if (tag.matches("PLAC")) {
				// Each FORM under PLAC overwrites the one before, so the last wins.
				ChildIterator iter2 = new ChildIterator(
					gedcom, child, "FORM");
				while (iter2.hasNext()) {
					GedcomNode formNode = (GedcomNode)iter2.next();
					place = new FormValue(formNode);
				}
			}
			else if (tag.matches("NOTE")) {
				note = new NoteCitation(gedcom, child);
			}
		}
	}
	
	/**
	 * Called from the constructor with the SOUR node. Unknown tags are ignored, and repeated ones
	 * overwrite earlier values.
	 */
	private void readSourceRecord(GedcomNode node) {
		for (Iterator iter =  node.childIterator(); iter.hasNext(); ) {
			GedcomNode child = (GedcomNode)iter.next();
			GedcomTag tag = child.getTag();
			if (tag.matches("VERS")) {
				sourceVersion = new RecordType(child);
			}
			else if (tag.matches("NAME")) {
				sourceName = new RecordType(child);
			}
			else if (tag.matches("CORP")) {
				corporation = new RecordType(child);
				// When CORP has several ADDR children, the last one is kept, built with the
				// inherited document.
				for (Iterator iter2 = child.childIterator();
						iter2.hasNext(); ) {
					GedcomNode child2 = (GedcomNode)iter2.next();
					if (child2.getTag().matches("ADDR"))
						corporationAddress =
							new AddressStructure(
								document, child2);
				}
			}
			else if (tag.matches("DATA")) {
				sourceData = new RecordType(child);
				// DATE and COPR are read only beneath DATA, not directly under SOUR.
				for (Iterator iter2 = child.childIterator(); iter2.hasNext(); ) {
					GedcomNode child2 = (GedcomNode)iter2.next();
					GedcomTag tag2 = child2.getTag();
					if (tag2.matches("DATE")) {
						sourceDate = GedcomDate.create(child2);
					}
					else if (tag2.matches("COPR")) {
						sourceCopyright = new RecordType(child2);
					}
				}
			}
		}
	}
	
	public RecordType getSource() {
		return source;
	}
	
	public RecordType getSourceVersion() {
		return sourceVersion;
	}
	
	public RecordType getSourceName() {
		return sourceName;
	}
	
	public RecordType getCorporation() {
		return corporation;
	}
	
	public AddressStructure getCorporationAddress() {
		return corporationAddress;
	}
	
	public RecordType getSourceData() {
		return sourceData;
	}
	
	public GedcomDate getSourceDate() {
		return sourceDate;
	}
	
	public RecordType getSourceCopyright() {
		return sourceCopyright;
	}
	
	public RecordType getDestination() {
		return destination;
	}
	
	public GedcomDate getDate() {
		return date;
	}
	
	/** Get the time of the GEDCOM. */
	public PlainValue getTime() {
		return time;
	}
	
	/**
	 * Returns null when the header had no SUBM line; otherwise returns whatever the pointer's
	 * getSubmitter resolves to.
	 */
	public SubmitterRecord getSubmitter() {
		if (submitter != null)
			return submitter.getSubmitter();
		return null;
	}
	
	public SubmissionRecord getSubmission() {
		if (submission != null)
			return submission.getSubmission();
		return null;
	}
	
	public RecordType getFile() {
		return file;
	}
	
	public RecordType getCopyright() {
		return copyright;
	}
	
	public RecordType getGedcomVersion() {
		return gedcomVersion;
	}
	
	public RecordType getGedcomForm() {
		return gedcomForm;
	}
	
	public RecordType getCharset() {
		return charset;
	}
	
	public RecordType getCharsetVersion() {
		return charsetVersion;
	}
	
	public RecordType getLanguage() {
		return language;
	}
	
	public FormValue getPlace() {
		return place;
	}
	
	/** Return an optional Note structure for this record. */
	public NoteCitation getNote() {
		return note;
	}
	
	/**
	 * Adds one for each bad submitter or submission pointer, plus the note's count of broken
	 * references. The pointer checks tell apart an id that resolves to no record from one that
	 * resolves to a record of the wrong type.
	 */
	public int validate(RelationshipChecker checker) {
		int errors = 0;
		if (corporationAddress != null)
			errors += corporationAddress.getLineCount();
		if (submitter != null) {
			if (submitter.getRecord() == null) {
				document.getLogStream().println("Undefined ID " + submitter.getXref()
					+ " referenced as submitter in header record");
				++errors;
			}
			else if (submitter.getSubmitter() == null) {
				document.getLogStream().println("Non-submitter record " + submitter.getXref()
					+ " referenced as submitter in header record");
				++errors;
			}
		}
		if (submission != null) {
			if (submission.getRecord() == null) {
				document.getLogStream().println("Undefined ID " + submission.getXref()
					+ " referenced as submission in header record");
				++errors;
			}
			else if (submission.getSubmission() == null) {
				document.getLogStream().println("Non-submission record " + submission.getXref()
					+ " referenced as submission in header record");
				++errors;
			}
		}
		if (note != null)
			errors += note.countBrokenReferences(getXref());
		return errors;
	}
	
}
