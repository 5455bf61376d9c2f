package com.allavo;

import java.util.Iterator;

/**
 * Iterator over strings that skips those rejected by the owner's filter.
 */
class FilteredStringIterator implements Iterator {

    private Iterator source;
    private String pending;
    final Iterator initial;
    final FilteredDatabase owner;

    FilteredStringIterator(FilteredDatabase owner, Iterator it) {
        this.owner = owner;
        this.initial = it;
        this.source = this.initial;
    }

    /**
     * Rejected strings are consumed and skipped, and a null filter accepts everything.
     */
    public boolean hasNext() {
        // A null element from the source cannot be held as pending and also means stop, so it ends
        // iteration early.
        while (pending == null && source.hasNext()) {
            pending = (String)source.next();
            if (owner.filter != null && !owner.filter.matches(pending))
                pending = null;
        }
        return pending != null;
    }

    public String next() {
        this.hasNext();
        // Returns null when there are no more elements.
        String value = pending;
        pending = null;
        return value;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

}
