package com.allavo;

/**
 * Class for GEDCOM 'REFN' (user reference number) subrecords.
 */
public class ReferenceNumber extends GedcomElement {

    /**
     * Null when the reference node has no TYPE child.
     */
    private RecordType type;

    /**
     * Creates a new instance from the given node.
     */
    public ReferenceNumber(GedcomDocument root, GedcomNode node) {
        super(node);
        // Only the first TYPE child is used, and any later TYPE lines are ignored.
        GedcomNode typeRec = node.firstChild("TYPE");
        if (typeRec != null)
            this.type = new RecordType(typeRec);
    }

    public RecordType getType() {
        // Returns null when there is no TYPE child.
        return type;
    }

    /**
     * Always 0 for reference numbers.
     */
    public int countErrors() {
        return 0;
    }

}
