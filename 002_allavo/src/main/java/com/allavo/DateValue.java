package com.allavo;

import java.util.Locale;

/** A date property value. */
public class DateValue extends NameDisplay {
	
	private DateBound range;
	
	public DateValue(GedcomNode node, DateBound range) {
		super(node);
		this.range = range;
	}
	
	/** Get the date value. */
	public DateBound getRange() {
		return range;
	}
	
	/**
	 * Formatting is delegated to the range, so range must be non-null here.
	 */
	@Override
	public String format(Locale locale) {
		return range.format(locale);
	}
	
}
