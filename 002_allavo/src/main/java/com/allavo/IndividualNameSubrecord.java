package com.allavo;

/**
 * Class for GEDCOM record 'PERSONAL_NAME_STRUCTURE' subrecords.
 */
public class IndividualNameSubrecord extends ReferenceRecord {

    /**
     * Null when the name node has no TYPE child.
     */
    private RecordType type;

    /**
     * Creates a new instance from the given node.
     */
    public IndividualNameSubrecord(GedcomDocument root, GedcomNode node) {
        super(node);
        GedcomNode typeRec = node.firstChild("TYPE");
        if (typeRec != null)
            this.type = new RecordType(typeRec);
    }

    public RecordType getType() {
        return type;
    }

    /**
     * Always 0 for name subrecords.
     */
    public int getPriority() {
        return 0;
    }

}
