package com.allavo;

/** This exception indicates an error during GEDCOM export. */
public class ExportException extends Exception {
	
	/**
	 * Constructor with no message, so getMessage() returns null.
	 */
	public ExportException() {
	}
	
	public ExportException(String message) {
		super(message);
	}
	
}
