/*
 * Orders Individual objects by their text field using a locale-aware Collator.
 */
package com.allavo;

import java.text.Collator;
import java.util.Comparator;

final class CollatorComparator implements Comparator {
	
	final Collator collator;
	
	CollatorComparator(Collator collator) {
		this.collator = collator;
	}
	
	/**
	 * Synchronized so that sorts sharing this comparator use the collator one at a time.
	 */
	public synchronized int compareValues(Individual i1, Individual i2) {
		return collator.compare(i1.text, i2.text);
	}
	
	public int compare(Object o1, Object o2) {
		return compareValues((Individual)o1, (Individual)o2);
	}
	
}
