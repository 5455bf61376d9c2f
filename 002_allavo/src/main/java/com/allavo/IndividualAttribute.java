/*
 * An EventDetail built from a document and node that adds nothing of its own.
 */
package com.allavo;

public class IndividualAttribute extends EventDetail {
    public IndividualAttribute(GedcomDocument ged, GedcomNode record) {
        super(ged, record);
    }
}
