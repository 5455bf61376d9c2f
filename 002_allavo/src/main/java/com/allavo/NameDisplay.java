package com.allavo;

import java.util.Locale;

/**
 A name value that can be formatted for a locale.
 */
public abstract class NameDisplay extends RecordType
{
    protected NameDisplay(GedcomNode name)
    {
	super(name);
    }

    public static NameDisplay create(GedcomNode name)
    {
	// The concrete subclass is chosen from the name line by the date parser.
	return new DateParser(name).parse();
    }

    public abstract String format(Locale locale);
}
