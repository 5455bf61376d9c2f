package com.allavo;

import java.util.Locale;

/** A date property value. */
public class DateValue extends GedcomDate {
	
	private DateBound date;
	
	public DateValue(GedcomNode node, DateBound date) {
		super(node);
		this.date = date;
	}
	
	/** Get the date value. */
	public DateBound getDate() {
		return date;
	}
	
	/**
	 * Formatting is delegated to the date, so date must be non-null here.
	 */
	@Override
	public String format(Locale locale) {
		return date.format(locale);
	}
	
}
