package com.allavo;

/**
 * Date range built from a node and two bounds.
 */
public class BeforeAfterRange extends DateRange {
  /**
   * Both bounds pass unchanged to DateRange; this class adds no state.
   */
  public BeforeAfterRange(GedcomNode node, DateBound start, DateBound end) {
    super(node, start, end);
  }
}
