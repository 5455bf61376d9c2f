package com.allavo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

/**
 * Iterator for iterating a given individual or family record and all its
 * ancestors: an individual leads to the families it is a child of, a family
 * to its husband and wife. The mirror of DescendantIterator.
 */
public class SubRecordIterator implements Iterator {

    /**
     * Non-null while a family's husband and wife are being walked.
     */
    private Iterator parentIterator;
    /**
     * A stack of child-family iterators. The newest is on top, so ancestors are walked
     * depth-first, each parent's line before the other spouse's.
     */
    private Stack pending;
    private GedcomRecord next;

    public SubRecordIterator(GedcomRecord start) {
        this.pending = new Stack();
        if (start instanceof IndividualRecord) {
            // The start record is returned first. Its families are queued behind it.
            this.next = start;
            this.pending.add(((IndividualRecord)start).getChildFamilies());
        }
        else if (start instanceof FamilyRecord) {
            this.next = start;
            this.parentIterator = parents((FamilyRecord)start);
        }
        else {
            throw new IllegalArgumentException("Individual or Family record required");
        }
    }

    /**
     * A missing husband or wife is skipped, so a family can yield zero, one or two parents.
     */
    private static Iterator parents(FamilyRecord fam) {
        ArrayList list = new ArrayList();
        if (fam.getHusband() != null)
            list.add(fam.getHusband());
        if (fam.getWife() != null)
            list.add(fam.getWife());
        return list.iterator();
    }

    public boolean hasNext() {
        // No visited set is kept, so a record reachable by two paths is returned twice.
        while (this.next == null) {
            if (parentIterator != null) {
                if (parentIterator.hasNext()) {
                    IndividualRecord parent = (IndividualRecord)parentIterator.next();
                    this.next = parent;
                    // The parent is returned before its own child families, which now sit on top
                    // of the stack.
                    this.pending.add(parent.getChildFamilies());
                }
                else {
                    parentIterator = null;
                }
            }
            else if (this.pending.size() > 0) {
                Iterator famIter = (Iterator)this.pending.get(this.pending.size() - 1);
                if (!famIter.hasNext()) {
                    // An exhausted iterator is popped, and the loop goes on with the one below it.
                    this.pending.remove(this.pending.size() - 1);
                }
                else {
                    FamilyRecord fam = (FamilyRecord)famIter.next();
                    this.next = fam;
                    this.parentIterator = parents(fam);
                }
            }
            else {
                break;
            }
        }
        return this.next != null;
    }

    public GedcomRecord next() {
        this.hasNext();
        GedcomRecord ret = this.next;
        this.next = null;
        return ret;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

}
