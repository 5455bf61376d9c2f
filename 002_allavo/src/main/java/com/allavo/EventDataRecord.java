/*
 * Builds a record from a node by sorting its children by tag: each EVEN child becomes an event,
 * the last AGNC child becomes the agency and each NOTE child becomes a note citation.
 */
package com.allavo;

import java.util.Iterator;
import java.util.Vector;

public class EventDataRecord extends GedcomElement {
	private Vector events = new Vector();
	private RecordType agency;
	private Vector notes = new Vector();
	
	EventDataRecord(GedcomDocument document, GedcomNode rootNode) {
		super(rootNode);
		Iterator iter = rootNode.childIterator();
		while (iter.hasNext()) {
			GedcomNode node = (GedcomNode)iter.next();
			GedcomTag tag = node.getTag();
			
			if (tag.matches("EVEN")) {
				events.add(new EventRecord(document, node));
			} else if (tag.matches("AGNC")) {
				agency = new RecordType(node);
			} else if (tag.matches("NOTE")) {
				notes.add(new NoteCitation(document, node));
			}
		}
	}
	
	/**
	 * Only the note citations are checked. The result is the sum of each citation's
	 * broken-reference count, with rootId passed through to each one.
	 */
	public int validate(String rootId) {
		int nerrs = 0;
		Iterator iter = notes.iterator();
		while (iter.hasNext())
			nerrs += ((NoteCitation)iter.next()).countBrokenReferences(rootId);
		return nerrs;
	}
}
