package com.allavo;

import java.util.Iterator;

/** Iterator over pointers in a PropertyList for a specific tag
    type. */
class StringIterator implements Iterator {
	
	/** The property list over which this iterator iterates. */
	final PropertyList source;
	
	/** The key value for object pointers iterated over. */
	final String key;
	
	/** Iterator over the entries pointing to the pointer
	    objects. */
	private Iterator entries;
	
	/** The next iterator entry. */
	private PropertyEntry pending;
	
	/** Constructor takes the property list to iterate over and
	    the key value for the tag desired. */
	StringIterator(PropertyList source, String key) {
		this.source = source;
		this.key = key;
		entries = source.referencesTo(key);
	}
	
	public boolean hasNext() {
		// Reads one entry ahead into pending, so repeated hasNext() calls do not skip entries.
		if (pending == null && entries.hasNext()) {
			pending = (PropertyEntry)entries.next();
		}
		return pending != null;
	}
	
	/**
	 * Call hasNext() first, because next() only hands out the entry that hasNext() stored in
	 * pending.
	 */
	public String next() {
		String xref = pending.xref;
		pending = null;
		return xref;
	}
	
	public void remove() {
		throw new UnsupportedOperationException();
	}
	
}
