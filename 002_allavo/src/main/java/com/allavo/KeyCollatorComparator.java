/*
 * Orders KeyCollator entries by name type with a locale-specific comparator from Individual, then
 * by sort name, then by ID. Each later key is consulted only when all earlier keys tie.
 */
package com.allavo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class KeyCollatorComparator implements Comparator {
	final Comparator localeComparator;
	final Locale locale;
	final Collator collator;

	KeyCollatorComparator(Locale locale, Collator collator) {
		this.locale = locale;
		this.collator = collator;
		this.localeComparator = Individual.comparatorFor(this.locale);
	}

	public synchronized int compareEntries(KeyCollator k1, KeyCollator k2) {
		// Compare by sort key first, then by collation key, then finally
		// by the raw text.
		int result = localeComparator.compare(k1.getNameType(), k2.getNameType());
		if (result != 0) return result;

		result = collator.compare(k1.getSortName(), k2.getSortName());
		if (result != 0) return result;
		// With the ID as the last key, two entries compare equal only when their IDs also collate
		// equal.
		return collator.compare(k1.id, k2.id);
	}
	public int compare(Object o1, Object o2) {
		return compareEntries((KeyCollator) o1, (KeyCollator) o2);
	}
}
