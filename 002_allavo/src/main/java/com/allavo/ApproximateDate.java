/*
 * Approximate date that wraps one date bound and formats it with a leading tilde; the stored
 * qualifier plays no part in formatting.
 */
package com.allavo;

import java.util.Locale;

public class ApproximateDate extends GedcomDate {

	private DateBound value;

	private String qualifier;

	public ApproximateDate(GedcomNode node, String qualifier, DateBound value) {
		super(node);
		this.qualifier = qualifier;
		this.value = value;
	}

	public DateBound getDate() {
		return value;
	}

	@Override
	public String format(Locale loc) {
		return "~" + value.format(loc);
	}
}
