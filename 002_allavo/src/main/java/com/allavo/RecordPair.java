package com.allavo;

/**
 * Date range built from a node and two bounds.
 */
public class RecordPair extends DateRange {
  public RecordPair(GedcomNode node, DateBound start, DateBound end) {
    super(node, start, end);
  }
}
