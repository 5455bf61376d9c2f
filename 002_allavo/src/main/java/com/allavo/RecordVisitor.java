/*
 * Declares a callback that implementations receive for each AddOnEvent.
 */
package com.allavo;

public interface RecordVisitor {
  /* Abstract Methods */
  public void visit(com.allavo.AddOnEvent event);

}
