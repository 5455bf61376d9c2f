package com.allavo;

/**
 * Event detail tied to a document and one node.
 */
public class NodeException extends EventDetail {
  public NodeException(GedcomDocument document, GedcomNode node) {
    super(document, node);
  }
}
