package com.allavo;

import java.util.Iterator;

/**
 * Walks every individual id, then every id the ancestor iterator lists for it, giving one NameEntry
 * per pair of ids.
 */
class NameEntryIterator implements Iterator {
	private Iterator outerIterator;
	private String currentId;
	private Iterator innerIterator;
	private NameEntry nextValue;
	final RelationshipChecker owner;
	
	NameEntryIterator(RelationshipChecker context) {
        owner = context;
		outerIterator = owner.individualIds.iterator();
		currentId = null;
		innerIterator = null;
		nextValue = null;
	}
	
	public boolean hasNext() {
		while (nextValue == null) {
			// Moves to the next individual only when the current individual's ids are used up.
			if (innerIterator != null && innerIterator.hasNext()) {
				String id = (String)innerIterator.next();
				// The id is passed as both the second and third argument.
				nextValue = new NameEntry(currentId, id, id);
				break;
			} else if (outerIterator.hasNext()) {
				currentId = (String)outerIterator.next();
				innerIterator = owner.ancestorIterator(currentId);
			} else {
				break;
			}
		}
		return (nextValue != null);
	}
	
	public NameEntry next() {
		// Unlike a plain iterator, next fills its own value, and returns null once all entries are
		// used.
		hasNext();
		NameEntry val = nextValue;
		nextValue = null;
		return val;
	}
	
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
