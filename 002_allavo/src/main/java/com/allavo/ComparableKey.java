package com.allavo;

import java.util.Comparator;
import java.util.Locale;

/**
 * Wrapper class giving an already constructed {@link KeyCollator}
 * object a {@link Comparable} interface.  The {@link #compareTo} method
 * called on one of these objects with another as argument compares the
 * saved key collator to the one passed as the parameter.
 */
public class ComparableKey implements Comparable {
    
    /**
     * Instances compare by delegating to KeyCollator.compareKey on this key.
     */
    public final KeyCollator key;

    public ComparableKey(KeyCollator key) {
        this.key = key;
    }

    public int compareKeys(ComparableKey other) {
        return this.key.compareKey(other.key);
    }

    /**
     * Gets a comparator wrapping the locale's key collator comparator.
     * 
     * @param locale The locale for which to construct the collator
     * @return The comparator instance
     */
    public static Comparator comparatorFor(Locale locale) {
        Comparator comp = KeyCollator.comparatorFor(locale);
        // The returned comparator wraps the locale collator in an EntryComparator, not a
        // ComparableKey.
        return new EntryComparator(comp);
    }

    public int compareTo(Object other) {
        // Comparing against any object that is not a ComparableKey throws ClassCastException.
        return compareKeys((ComparableKey)other);
    }
}
