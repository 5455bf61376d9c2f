package com.allavo;

import java.io.IOException;

/** Defines the interface of an object from which GEDCOM data is
    read. */
interface DataSource {
	
	void writeText(String data) throws GedcomIOException;
	
	String readText();
	
	/**
	 * Can fail with a GEDCOM parse error as well as an I/O error.
	 */
	GedcomLine readLine() throws GedcomException2, IOException;
	
	void writeLine(GedcomLine line);
	
	void seek(long offset);
	
	void truncate(int offset);
	
	long position();
	
	long length();
	
	boolean isValidOffset(long offset);
	
}
