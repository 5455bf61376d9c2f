/*
 * Comparator that orders ComparableKey entries by passing their key fields to a wrapped
 * comparator; any other argument type fails the cast.
 */
package com.allavo;

import java.util.Comparator;

final class EntryComparator implements Comparator {

    final Comparator delegate;

    EntryComparator(Comparator c) {
        delegate = c;
    }

    public int compareEntries(ComparableKey k0, ComparableKey k1) {
        return delegate.compare(k0.key, k1.key);
    }

    public int compare(Object o0, Object o1) {
        return compareEntries((ComparableKey) o0, (ComparableKey) o1);
    }
}
