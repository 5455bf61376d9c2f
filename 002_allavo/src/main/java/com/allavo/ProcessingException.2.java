package com.allavo;

/**
 * Checked exception with optional message.
 */
public class ProcessingException extends Exception {
  public ProcessingException() { }
  public ProcessingException(String s) { super(s); }
}
