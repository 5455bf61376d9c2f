package com.allavo;

import java.util.Locale;

/**
 A name value that can be formatted for a locale.
 */
public abstract class NameDisplay extends ValueField
{
    protected NameDisplay(GedcomLine name)
    {
	super(name);
    }

    public static NameDisplay create(GedcomLine name)
    {
	// The concrete subclass is chosen from the name line by the selector.
	return new NameFormatSelector(name).select();
    }

    public abstract String format(Locale locale);
}
