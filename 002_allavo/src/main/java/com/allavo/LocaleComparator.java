package com.allavo;

import java.util.Comparator;

final class LocaleComparator implements Comparator {
    final Comparator comparator;

    LocaleComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    /**
     * Orders keys by their surname fields with the wrapped comparator; compare throws
     * ClassCastException for anything but CollatingKey.
     */
    public int compareKeys(CollatingKey key1, CollatingKey key2) {
        return comparator.compare(key1.surname, key2.surname);
    }

    public int compare(Object o1, Object o2) {
        return compareKeys((CollatingKey) o1, (CollatingKey) o2);
    }
}
