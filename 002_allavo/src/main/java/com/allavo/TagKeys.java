package com.allavo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The tag registry for the standard GEDCOM 5.5 tags, with the event and attribute categories.
 */
public class TagKeys extends TagRegistry {
    /**
     * Fixed when the class loads. Lookups are exact and case-sensitive, so "birt" is not an event
     * tag.
     */
    private static final Set EVENT_TAGS = new HashSet(Arrays.asList(new String[] {
        "BIRT", "CHR", "DEAT", "BURI", "CREM", "ADOP", "BAPM", "BARM", "BASM", "BLES",
        "CHRA", "CONF", "FCOM", "ORDN", "NATU", "EMIG", "IMMI", "CENS", "PROB", "WILL",
        "GRAD", "RETI", "ANUL", "DIV", "DIVF", "ENGA", "MARR", "MARB", "MARC", "MARL",
        "MARS", "EVEN" }));

    private static final Set ATTRIBUTE_TAGS = new HashSet(Arrays.asList(new String[] {
        "CAST", "DSCR", "EDUC", "IDNO", "NATI", "NCHI", "NMR", "OCCU", "PROP", "RELI",
        "RESI", "SSN", "TITL" }));

    public TagKeys() {
    }

    public GedcomTag key(String tag) {
        return tagFor(tag);
    }

    /**
     * A null tag returns false, because HashSet.contains accepts null.
     */
    public static boolean isEventTag(String tag) {
        return EVENT_TAGS.contains(tag);
    }

    public static boolean isAttributeTag(String tag) {
        return ATTRIBUTE_TAGS.contains(tag);
    }
}
