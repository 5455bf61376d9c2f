/*
 * Call number element read from a GEDCOM node: the node itself gives the number, the first MEDI
 * child, if present, gives the media type, and countErrors always answers zero.
 */
package com.allavo;

public class CallNumber extends GedcomElement {

    private RecordType callNumber;
    private RecordType mediaType;

    public CallNumber(GedcomDocument doc, GedcomNode node) {
        super(node);
        callNumber = new RecordType(node);
        ChildIterator i = new ChildIterator(doc, node, "MEDI");
        if (i.hasNext()) {
            mediaType = new RecordType(i.next());
        }
    }

    public int countErrors() {
        return 0;
    }
}
