package com.allavo;

import java.util.Iterator;

/**
 * Iterator returning pairs of each individual ID with the IDs given by
 * its descendant iterator.
 */
class ChildPairIterator implements Iterator {
  /**
   * Walks individuals in set order, producing one pair per ID from each one's descendant iterator.
   */
  private Iterator individuals;
  private String currentId;
  private Iterator currentChildIds;
  private NameEntry nextPair;
  final RelationshipChecker checker;

  ChildPairIterator(RelationshipChecker checker) {
    this.checker = checker;
    individuals = checker.individualIds.iterator();
    currentId = null;
    currentChildIds = null;
    nextPair = null;
  }

  public boolean hasNext() {
    while (nextPair == null) {
      // currentChildIds is null before the first individual is read.
      if (currentChildIds != null && currentChildIds.hasNext()) {
        String childId = (String) currentChildIds.next();
        // From, to and via are the same ID, so each starting pair's via is its own target.
        nextPair = new NameEntry(currentId, childId, childId);
        break;
      }
      // Stops when all individuals are used up, leaving nextPair null.
      if (!individuals.hasNext()) break;

      currentId = (String) individuals.next();
      currentChildIds = checker.descendantIterator(currentId);
    }
    return nextPair != null;
  }

  /**
   * Returns null once the pairs are used up, instead of throwing.
   */
  public NameEntry next() {
    hasNext();
    NameEntry thisPair = nextPair;
    nextPair = null;
    return thisPair;
  }

  public void remove() { throw new UnsupportedOperationException(); }
}
