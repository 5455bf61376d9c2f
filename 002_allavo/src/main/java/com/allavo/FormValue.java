/*
 * Splits the node's value at commas, trimming surrounding whitespace, into parts.
 */
package com.allavo;

public class FormValue extends RecordType {
    private String[] parts;

    public FormValue(GedcomNode record) {
        super(record);
        parts = getValue().split("\\s*,\\s*");
    }
}
