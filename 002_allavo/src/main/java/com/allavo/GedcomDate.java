package com.allavo;

import java.util.Locale;

/**
 A date value that can be formatted for a locale.
 */
public abstract class GedcomDate extends RecordType
{
    protected GedcomDate(GedcomNode node)
    {
	super(node);
    }

    public static GedcomDate create(GedcomNode node)
    {
	// The concrete subclass is chosen from the date line by the date parser.
	return new DateParser(node).parse();
    }

    /**
     * Renders the date for the given locale; each subclass decides the wording.
     */
    public abstract String format(Locale locale);
}
