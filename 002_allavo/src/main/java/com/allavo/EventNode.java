package com.allavo;

/**
 * Adds no behaviour to EventDetail beyond a public constructor.
 */
public class EventNode extends EventDetail {
    public EventNode(GedcomDocument ged, GedcomNode record) {
        super(ged, record);
    }
}
