/*
 * Holds a multimedia reference in one of two forms. When the node carries a pointer, it refers to
 * a separate record. Otherwise its FORM, TITL, FILE and NOTE children describe the object inline.
 * Validation checks the pointer's target when there is one, then the inline note citations.
 */
package com.allavo;

import java.util.Iterator;
import java.util.Vector;

public class MultimediaLink extends GedcomElement {
	private FamilyPointer multimediaPointer;
	private RecordType form;
	private RecordType title;
	private RecordType file;
	private Vector notes = new Vector();
	
	public MultimediaLink(GedcomDocument document, GedcomNode rootNode) {
		super(rootNode);
		
		// The forms exclude each other. With a pointer, no child is read, so form, title and file
		// stay null and notes stays empty. A repeated inline tag keeps its last occurrence.
		if (rootNode.getPointer() != null) {
			multimediaPointer = new FamilyPointer(document, rootNode);
		} else {
			Iterator iter = rootNode.childIterator();
			while (iter.hasNext()) {
				GedcomNode node = (GedcomNode)iter.next();
				GedcomTag tag = node.getTag();
				
				if (tag.matches("FORM")) {
					form = new RecordType(node);
				} else if (tag.matches("TITL")) {
					title = new RecordType(node);
				} else if (tag.matches("FILE")) {
					file = new RecordType(node);
				} else if (tag.matches("NOTE")) {
					notes.add(new NoteCitation(document, node));
				}
			}
		}
	}
	
	/**
	 * An inline link has no pointer, so this returns null for it rather than failing.
	 */
	public MultimediaRecord getMultimedia() {
		if (multimediaPointer == null)
			return null;
		else
			return multimediaPointer.getMultimedia();
	}
	
	public RecordType getTitle() {
		return title;
	}

	public RecordType getFile() {
		return file;
	}

	public Iterator getNotes() {
		return notes.iterator();
	}

	/**
	 * Only a pointer-form link can fail the target checks. An unknown xref and a record of another
	 * kind each log one line naming rootId and add one error.
	 */
	public int validate(String rootId) {
		int nerrs = 0;
		if (multimediaPointer != null) {
			if (multimediaPointer.getRecord() == null) {
				multimediaPointer.getDocument().getLogStream().println(
						"Undefined ID " + multimediaPointer.getXref() +
						" referenced as multimedia link by record " + rootId);
				nerrs++;
			} else if (multimediaPointer.getMultimedia() == null) {
				multimediaPointer.getDocument().getLogStream().println(
						"Non-multimedia record " + multimediaPointer.getXref() +
						" referenced as multimedia link by record " + rootId);
				nerrs++;
			}
		}
		Iterator iter = notes.iterator();
		while (iter.hasNext())
			nerrs += ((NoteCitation)iter.next()).countBrokenReferences(rootId);
		return nerrs;
	}
}
