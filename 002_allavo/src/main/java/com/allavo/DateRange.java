/*
 * Holds a GEDCOM date range whose start and end bounds may each be missing, and formats it for a
 * locale.
 */
package com.allavo;

import java.util.Locale;

/**
 * Stores a date range in a GEDCOM file.
 *
 */
public class DateRange extends GedcomDate {

    private DateBound start;
    private DateBound end;

    
    protected DateRange(GedcomNode node, DateBound start, DateBound end) {
        super(node);
        this.start = start;
        this.end = end;
    }

    
    public DateBound getStart() {
        return start;
    }


    public DateBound getEnd() {
        return end;
    }


    @Override
    public String format(Locale locale) {
        // The text depends on which bounds exist: both give "(start-end)", only an end gives
        // "<end", only a start gives ">start", and neither gives "???". For example, bounds
        // formatting as 1800 and 1850 give "(1800-1850)".
        String result = "";
        if (this.getStart() == null) {
            if (this.getEnd() == null)
                result = "???";
            else
                result = "<" + this.getEnd().format(locale);
        }
        else if (this.getEnd() == null) {
            result = ">" + this.getStart().format(locale);
        }
        else {
            result = "(" + this.getStart().format(locale) + "-"
                        + this.getEnd().format(locale) + ")";
        }
        return result;
    }
    
}
