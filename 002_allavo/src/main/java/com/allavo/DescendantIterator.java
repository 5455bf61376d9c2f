package com.allavo;

import java.util.Iterator;
import java.util.Stack;

/**
 * Iterator for iterating all records connected through parent/child or spouse
 * relationships starting at a given individual or family record.
 *
 * The start record can be either an individual (INDI) or family (FAM) record.
 */
public class DescendantIterator implements Iterator {

    /**
     * Non-null while a family's children are being walked. It takes precedence over the stack of
     * family iterators.
     */
    private Iterator childIterator;
    /**
     * Spouse-family iterators, last in, first out. From A with family F and children B and C, the
     * order is A, F, B, C, then C's families, then B's.
     */
    private Stack pending;
    private GedcomRecord next;

    public DescendantIterator(GedcomRecord start) {
        this.pending = new Stack();
        // A starting individual is returned first, then its families, with each family's children
        // followed depth-first.
        if (start instanceof IndividualRecord) {
            this.next = start;
            // The individual is returned first; its families wait on the stack until then.
            this.pending.add(((IndividualRecord)start).getSpouseFamilies());
        }
        else if (start instanceof FamilyRecord) {
            this.next = start;
            // The stack starts empty, so only this family's children and their own families are
            // reached.
            this.childIterator = ((FamilyRecord)start).getChildren();
        }
        else {
            throw new IllegalArgumentException("Individual or Family record required");
        }
    }

    public boolean hasNext() {
        if (this.next != null)
            return true;
        // The loop runs until a record is found or both the child iterator and the stack are
        // empty. Records reached by more than one path are returned again, and a cycle of links
        // does not end.
        while (this.next == null) {
            if (childIterator != null) {
                // If the parent/child family of an individual is being
                // iterated, try to find the next child in iteration.
                // If there is one, append the family iterator to the
                // stacked list of family iterators and set the child's
                // record as the next one to be returned.
                if (childIterator.hasNext()) {
                    // The cast requires every child of a family to be an IndividualRecord.
                    IndividualRecord child = (IndividualRecord)childIterator.next();
                    this.next = child;
                    // Each child's own family iterator is pushed, so the walk continues into that
                    // child's families after the current family's remaining children.
                    this.pending.add(child.getSpouseFamilies());
                }
                else {
                    childIterator = null;
                }
            }
            else if (this.pending.size() > 0) {
                // No parent/child iterator.  Get the next
                // family iterator on the stack.
                Iterator famIter = (Iterator)this.pending.get(this.pending.size() - 1);
                // A finished iterator is popped and the loop resumes the one below it.
                if (!famIter.hasNext()) {
                    // This family iterator is done.
                    this.pending.remove(this.pending.size() - 1);
                }
                else {
                    // There is another family record,
                    // get its parent/child iterator.
                    FamilyRecord fam = (FamilyRecord)famIter.next();
                    this.next = fam;
                    this.childIterator = fam.getChildren();
                }
            }
            else {
                // No parent/child iterator and no spouse
                // iterator remaining, so we're done.
                break;
            }
        }
        return this.next != null;
    }

    /**
     * Calls hasNext itself, so callers may call next without calling hasNext first.
     */
    public GedcomRecord next() {
        // next does not throw at the end. It returns null when hasNext would have returned false.
        this.hasNext();
        GedcomRecord ret = this.next;
        // Clearing next lets the following hasNext advance; calling hasNext twice does not skip a
        // record.
        this.next = null;
        return ret;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

}
