/*
 * Links a child to a family. The node's own pointer becomes the family reference, and its PEDI and
 * NOTE children become a pedigree value and note citations. Validation logs and counts a pointer
 * that resolves to nothing or to a non-family record, then adds any broken note references.
 */
package com.allavo;

import java.util.Iterator;
import java.util.Vector;

public class FamilyChildLink extends GedcomElement {
	private FamilyPointer familyRef;
	private RecordType pedigree;
	private Vector notes = new Vector();
	
	public FamilyChildLink(GedcomDocument document, GedcomNode rootNode) {
		super(rootNode);
		familyRef = new FamilyPointer(document, rootNode);
		
		Iterator iter = rootNode.childIterator();
		while (iter.hasNext()) {
			GedcomNode node = (GedcomNode)iter.next();
			GedcomTag tag = node.getTag();
			
			if (tag.matches("PEDI")) {
				pedigree = new RecordType(node);
			} else if (tag.matches("NOTE")) {
				notes.add(new NoteCitation(document, node));
			}
		}
	}
	
	public FamilyRecord getFamily() {
		return familyRef.getFamily();
	}
	
	/**
	 * The undefined-ID test runs first, so a missing record is reported only as undefined and not
	 * also as non-family. Each logged line adds exactly one error.
	 */
	public int validate(String rootId) {
		int nerrs = 0;
		if (familyRef != null) {
			if (familyRef.getRecord() == null) {
				familyRef.getDocument().getLogStream().println(
						"Undefined ID " + familyRef.getXref() +
						" referenced as family by child " + rootId);
				nerrs++;
			} else if (familyRef.getFamily() == null) {
				familyRef.getDocument().getLogStream().println(
						"Non-family record " + familyRef.getXref() +
						" referenced as family by child " + rootId);
				nerrs++;
			}
		}
		Iterator iter = notes.iterator();
		while (iter.hasNext())
			nerrs += ((NoteCitation)iter.next()).countBrokenReferences(rootId);
		return nerrs;
	}
}
