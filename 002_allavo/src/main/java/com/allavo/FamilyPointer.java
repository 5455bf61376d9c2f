/*
 * Wraps a GEDCOM node whose pointer names another record, and resolves that pointer through the
 * owning document. The cross-reference is read once at construction, and each typed getter passes
 * it to the matching document lookup. When the node had no pointer, the typed getters log the
 * source file name and line number to the document's log stream and return null without calling
 * the lookup. getRecord alone skips that check.
 */
package com.allavo;

/**
 * Cross-reference pointer to another record.
 */
class FamilyPointer extends RecordType {
    private String xref;
    private GedcomDocument ged;

    FamilyPointer(GedcomDocument ged, GedcomNode record) {
        super(record);
        this.ged = ged;
        // Read once here; every getter below uses this stored value, not the node.
        xref = record.getPointer();
    }

    public String getXref() {
        return xref;
    }

    public GedcomDocument getDocument() {
        return ged;
    }

    public GedcomRecord getRecord() {
        // Passes xref as it is, even when null, and logs nothing, unlike the typed getters below.
        return ged.lookupRecord(xref);
    }

    public IndividualRecord getIndividual() {
        if (xref == null) {
            ged.getLogStream().println(
                "Missing cross-reference ID (" +
                ged.getSourceFile().getName() +
                ", line " + getLineNumber() +
                ").");
            return null;
        } else
            return ged.getIndividual(xref);
    }

    public FamilyRecord getFamily() {
        if (xref == null) {
            ged.getLogStream().println(
                "Missing cross-reference ID (" +
                ged.getSourceFile().getName() +
                ", line " + getLineNumber() +
                ").");
            return null;
        } else
            return ged.getFamily(xref);
    }

    public SourceRecord getSourceRecord() {
        if (xref == null) {
            ged.getLogStream().println(
                "Missing cross-reference ID (" +
                ged.getSourceFile().getName() +
                ", line " + getLineNumber() +
                ").");
            return null;
        } else
            return ged.getSourceRecord(xref);
    }

    public NoteRecord getNote() {
        if (xref == null) {
            ged.getLogStream().println(
                "Missing cross-reference ID (" +
                ged.getSourceFile().getName() +
                ", line " + getLineNumber() +
                ").");
            return null;
        } else
            return ged.getNote(xref);
    }

    public SubmitterRecord getSubmitter() {
        if (xref == null) {
            ged.getLogStream().println(
                "Missing cross-reference ID (" +
                ged.getSourceFile().getName() +
                ", line " + getLineNumber() +
                ").");
            return null;
        } else
            return ged.getSubmitter(xref);
    }

    public SubmissionRecord getSubmission() {
        if (xref == null) {
            ged.getLogStream().println(
                "Missing cross-reference ID (" +
                ged.getSourceFile().getName() +
                ", line " + getLineNumber() +
                ").");
            return null;
        } else
            return ged.getSubmission(xref);
    }

    public RepositoryRecord getRepository() {
        if (xref == null) {
            ged.getLogStream().println(
                "Missing cross-reference ID (" +
                ged.getSourceFile().getName() +
                ", line " + getLineNumber() +
                ").");
            return null;
        } else
            return ged.getRepository(xref);
    }

    public MultimediaRecord getMultimedia() {
        if (xref == null) {
            ged.getLogStream().println(
                "Missing cross-reference ID (" +
                ged.getSourceFile().getName() +
                ", line " + getLineNumber() +
                ").");
            return null;
        } else
            return ged.getMultimedia(xref);
    }
}
