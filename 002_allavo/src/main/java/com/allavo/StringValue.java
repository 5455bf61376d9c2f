package com.allavo;

import java.util.Locale;

/** Representation of a general string property. */
public class StringValue extends GedcomDate {
	
	public StringValue(GedcomNode node) {
		super(node);
	}
	
	@Override
	public String format(Locale locale) {
		// Returns the raw text, so the locale has no effect.
		return getValue();
	}
	
}
