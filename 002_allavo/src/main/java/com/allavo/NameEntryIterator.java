package com.allavo;

import java.util.Iterator;

/**
 * Walks every name, then every id listed for that name, giving one NameEntry per name and id pair.
 */
class NameEntryIterator implements Iterator {
	private Iterator outerIterator;
	private String currentName;
	private Iterator innerIterator;
	private NameEntry nextValue;
	final RelationshipChecker owner;
	
	NameEntryIterator(RelationshipChecker context) {
        owner = context;
		outerIterator = owner.individualIds.iterator();
		currentName = null;
		innerIterator = null;
		nextValue = null;
	}
	
	public boolean hasNext() {
		while (nextValue == null) {
			// Moves to the next name only when the current name's ids are used up.
			if (innerIterator != null && innerIterator.hasNext()) {
				String id = (String)innerIterator.next();
				// The id is passed as both the second and third argument.
				nextValue = new NameEntry(currentName, id, id);
				break;
			} else if (outerIterator.hasNext()) {
				currentName = (String)outerIterator.next();
				innerIterator = owner.ancestorIterator(currentName);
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
