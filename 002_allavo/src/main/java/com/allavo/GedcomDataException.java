/*
 * Checked exception with no added state, built with or without a message.
 */
package com.allavo;

public class GedcomDataException extends Exception {
  public GedcomDataException() { }
  public GedcomDataException(String message) { super(message); }
}
