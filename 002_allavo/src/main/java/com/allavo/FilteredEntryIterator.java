package com.allavo;

import java.util.Iterator;

/**
 * Iterates over PropertyEntry objects which are filtered by record type.
 */
class FilteredEntryIterator implements Iterator {
	/**
	 * Null means every entry matches, since hasNext only filters when this is set.
	 */
	private String typeFilter;
	private Iterator entries;
	private PropertyEntry nextEntry;
	final String recordType;
    final PropertyList owner;
	
	/**
	 * Constructor.
	 * 
	 * @param recordType  The record type to filter by.
	 */
	FilteredEntryIterator(PropertyList list, String recordType) {
        owner = list;
		this.recordType = recordType;
		entries = owner.entries.listIterator();
		typeFilter = recordType;
	}
	
	/**
	 * Return true if there are any more entries.
	 */
	public boolean hasNext() {
		// Skips non-matching entries until one matches or the list runs out, so a repeated call
		// keeps the same pending entry.
		while (nextEntry == null && entries.hasNext()) {
			nextEntry = (PropertyEntry)entries.next();
			String entryType = nextEntry.value;
			if (typeFilter != null && !typeFilter.equals(entryType))
				nextEntry = null;
		}
		return (nextEntry != null);
	}
	
	/**
	 * Return the next entry in the iteration.
	 */
	public PropertyEntry next() {
		// next does not call hasNext itself, so calling it without hasNext returns null.
		PropertyEntry val = nextEntry;
		nextEntry = null;
		return val;
	}
	
	/**
	 * Removal is not supported.
	 */
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
