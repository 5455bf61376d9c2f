package com.allavo;

import java.io.IOException;

/** Defines the interface of an object from which GEDCOM data is
    read. */
interface DataSource {
	
	void setCharset(String charsetName) throws GedcomIOException;
	
	String getPath();
	
	/**
	 * Can fail with a GEDCOM parse error as well as an I/O error.
	 */
	GedcomLine readLine() throws GedcomLineException, IOException;
	
	void pushBack(GedcomLine line);
	
	void seek(long offset) throws GedcomIOException;
	
	void setLineNumber(int lineNumber);
	
	long getPosition();
	
	long getLength();
	
	boolean isModifiedSince(long time);
	
}
