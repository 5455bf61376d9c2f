package com.allavo;

/** An error occurred while mapping (parsing) the GEDCOM data. */
public class MappingException extends Exception {
  /**
   * Wraps a cause, or carries a plain message.
   */
  public MappingException(Exception e) { super(e); }
  public MappingException(String s) { super(s); }
}
