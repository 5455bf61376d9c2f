package com.allavo;

/**
 * Event detail tied to a document and one node.
 */
public class IndividualEvent extends EventDetail {
  /**
   * Passes both arguments straight to EventDetail unchanged.
   */
  public IndividualEvent(GedcomDocument document, GedcomNode node) {
    super(document, node);
  }
}
