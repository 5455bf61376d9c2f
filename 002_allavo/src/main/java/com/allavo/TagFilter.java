package com.allavo;

import java.util.ArrayList;
import java.util.Collection;

public class TagFilter implements EntryMatcher {

	private Collection tags;
	
	/**
	 * Holds exactly one tag; matching compares the tag string case-sensitively.
	 */
	public TagFilter(String tag) {
		tags = new ArrayList();
		tags.add(tag);
	}
	
	/**
	 * Accepts a node if its tag matches one of the 
	 * tags specified in the filter.
	 */
	public boolean accepts(GedcomNode node) {
		if ( tags != null ) {
			return tags.contains(node.getTag().getValue());
		}
		else {
			return true;
		}
	}

}
