package com.allavo;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class EmptyGedcom extends GedcomDocument2 {

	public String getName() {
		return "(Empty GEDCOM)";
	}
	

	public PropertyList process(PropertyList index) {
		if ( !mapped ) {
			this.index = index;
			mapped = true;
		}
		return this.index;
	}

	public GedcomNode getRecord(String xref) {
		if ( xref.equals("") ) {
			return createHeader();
		}
		return null;
	}

	public void save(OutputStream out) throws IOException {
		super.save((OutputStream) new PrintStream(out));
	}

}
