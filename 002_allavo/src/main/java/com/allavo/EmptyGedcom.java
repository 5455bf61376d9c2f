/*
 * Stands for a GEDCOM with no records of its own: it keeps the first index it is given, returns a
 * new header only for the empty xref, and saves through the base class.
 */
package com.allavo;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class EmptyGedcom extends GedcomMapBase {

	public String getName() {
		return "(Empty GEDCOM)";
	}
	

	public PropertyList mapRecords(PropertyList index) {
		// Only the first call stores the index; later calls ignore their argument and return that
		// first one.
		if ( !mapped ) {
			this.tree = index;
			mapped = true;
		}
		return this.tree;
	}

	public GedcomNode getRecord(String xref) {
		if ( xref.equals("") ) {
			return createHeader();
		}
		return null;
	}

	public void save(OutputStream out) throws IOException {
		PrintStream stream = new PrintStream(out);
		super.save(stream);
		// The print stream swallows the failures of out; only checkError shows them.
		if (stream.checkError())
			throw new IOException("Error saving GEDCOM file");
	}

}
