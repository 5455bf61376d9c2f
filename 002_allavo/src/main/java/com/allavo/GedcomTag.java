/*
 * Wraps a tag string so tags compare and hash by their text; matches compares against a plain
 * string, and a null tag or value makes these comparisons throw.
 */
package com.allavo;

/**
 * Represents a GEDCOM tag.
 *
 */
public class GedcomTag {

	private String value;
	
	public GedcomTag(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
	
	public boolean matches(String tag) {
		return tag.equals(value);
	}
	
	public int hashCode() {
		return value.hashCode();
	}

	public boolean equals(Object obj) {
		if ( !(obj instanceof GedcomTag) ) {
			return false;
		}
		return value.equals(((GedcomTag)obj).value);
	}

	public String toString() {
		return value;
	}
}
