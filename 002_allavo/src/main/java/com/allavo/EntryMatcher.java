package com.allavo;

/** Interface for a general matching method applied to nodes. */
public interface EntryMatcher {
	
	/**
	 * Return true for each node that this matcher selects.
	 */
	boolean accepts(GedcomNode node);
	
}
