package com.allavo;

public class MediaEvent extends ReferenceRecord {

    private RecordType eventValue;
    private RecordType mediaValue;

    public MediaEvent(GedcomDocument doc, GedcomNode event) {
        super(event);
        eventValue = new RecordType(event);
        ChildIterator i = new ChildIterator(doc, event, "MEDI");
        if (i.hasNext()) {
            mediaValue = new RecordType(i.next());
        }
    }

    public int getKind() {
        return 0;
    }
}
