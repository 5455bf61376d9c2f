package com.allavo;

import java.util.Comparator;
import java.util.Locale;

/**
 * CollatingKey is a simple wrapper class around Individual objects
 * for use as keys in a TreeMap, TreeSet, or PriorityQueue.
 */
public class CollatingKey implements Comparable
{
	/** The wrapped object used for comparisons. */
	public final Individual surname;

	public CollatingKey(Individual surname)
	{
		this.surname = surname;
	}

	/** Compares this key with another by their wrapped objects. */
	public int compare(CollatingKey key)
	{
		// Ordering is delegated to the wrapped Individual, so two keys compare equal exactly when
		// compareName returns 0.
		return surname.compareName(key.surname);
	}

	/** Returns a CollatingKey comparison object for the given locale
	 * usable with a TreeMap,TreeSet, or PriorityQueue. */
	public static Comparator getComparator(Locale l)
	{
		// The returned comparator uses the locale-specific collator instead of this class's
		// natural ordering.
		Comparator coll = Individual.comparatorFor(l);
		return new LocaleComparator(coll);
	}

	/** Implements Comparable for CollatingKey objects. */
	public int compareTo(Object obj)
	{
		// Throws ClassCastException when obj is not a CollatingKey.
		return compare((CollatingKey) obj);
	}
}
