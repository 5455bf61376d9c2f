/*
 * Thin wrapper over a GedcomNode that forwards reads of tag, line number, value and pointer to it.
 * Equality, hash code and text all delegate to the wrapped node, so wrappers of equal nodes are
 * equal.
 */
package com.allavo;

import java.util.Iterator;

public class GedcomElement {
    protected final GedcomNode node;

    public GedcomElement(GedcomNode node) {
        this.node = node;
    }

    public GedcomTag getTag() {
        return node.getTag();
    }

    public int getLineNumber() {
        return node.getLineNumber();
    }

    public String getValue() {
        return node.getValue();
    }

    public String getPointer() {
        return node.getPointer();
    }

    public Iterator iterateChildren(String tag) {
        return new ChildElementIterator(this, tag);
    }

    public GedcomElement firstChild(String tag) {
        // Returns null when no child matches the tag; otherwise it returns the first element the
        // child iterator yields.
        Iterator it = iterateChildren(tag);
        if (!it.hasNext())
            return null;
        return (GedcomElement) it.next();
    }

    public int hashCode() {
        return node.hashCode();
    }

    public boolean equals(Object o) {
        if (!(o instanceof GedcomElement))
            return false;
        final GedcomElement r2 = (GedcomElement) o;
        return node.equals(r2.node);
    }

    public String toString() {
        return node.toString();
    }
}
