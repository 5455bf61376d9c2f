/*
 * Maps tag text to registered GedcomTag objects. An unregistered tag gets a fresh, unstored
 * GedcomTag on each lookup, so repeated lookups return different objects.
 */
package com.allavo;

import java.util.Hashtable;

public class TagRegistry {
    final Hashtable tags = new Hashtable();

    protected TagRegistry() {
    }

    public GedcomTag tagFor(String tag) {
        final GedcomTag t = (GedcomTag) tags.get(tag);
        if (t == null)
            return new GedcomTag(tag);
        else
            return t;
    }

    public void register(GedcomTag t) {
        tags.put(t.getValue(), t);
    }
}
