package com.allavo;

/**
 * Adds no state; only passes the node and both bounds to DateRange.
 */
public class DatePeriod extends DateRange {
	/**
	 * Create a new DatePeriod object.
	 */
	protected DatePeriod(GedcomNode rootNode, DateBound lower,
			DateBound upper) {
		// The constructor is protected, so only the package and subclasses can create one.
		super(rootNode, lower, upper);
	}
}
