package com.allavo;

/**
 * Adds no state; only passes the node and both bounds to DateRange.
 */
public class BaseRecord extends DateRange {
	/**
	 * Create a new BaseRecord object.
	 */
	protected BaseRecord(GedcomNode rootNode, DateBound lower,
			DateBound upper) {
		super(rootNode, lower, upper);
	}
}
