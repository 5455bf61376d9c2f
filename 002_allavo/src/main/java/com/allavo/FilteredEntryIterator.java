package com.allavo;

import java.util.Iterator;

/**
 * Iterates over PropertyEntry objects which are filtered by key.
 */
class FilteredEntryIterator implements Iterator {
	/**
	 * Null means every entry matches, since hasNext only filters when this is set.
	 */
	private String keyFilter;
	private Iterator entries;
	private PropertyEntry nextEntry;
	final String key;
    final PropertyList owner;
	
	/**
	 * Constructor.
	 * 
	 * @param key  The key to filter by.
	 */
	FilteredEntryIterator(PropertyList list, String key) {
        owner = list;
		this.key = key;
		entries = ((PropertyList) owner).entries.listIterator();
		keyFilter = key;
	}
	
	/**
	 * Return true if there are any more entries.
	 */
	public boolean hasNext() {
		// Skips non-matching entries until one matches or the list runs out, so a repeated call
		// keeps the same pending entry.
		while (nextEntry == null && entries.hasNext()) {
			nextEntry = (PropertyEntry)entries.next();
			String thisKey = nextEntry.value;
			if (keyFilter != null && !keyFilter.equals(thisKey))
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
