/*
 * Holds one string value per attribute of a FilterContext schema, read back by attribute name.
 */
package com.allavo;

public class GedcomRecord2 implements Cloneable {
	private String[] values;
	final FilterContext schema;

	public GedcomRecord2(FilterContext schema, String[] values) {
		this.schema = schema;
		if (values.length != schema.attributes.length)
			throw new IllegalArgumentException(
				"Number of fields must equal number of attributes");
		// The copy keeps later changes to the caller's array from reaching this record; null
		// entries then become empty strings.
		this.values = values.clone();

		// Empty string instead of null pointers.
		for (int i = 0; i < schema.attributes.length; i++) {
			if (this.values[i] == null)
				this.values[i] = "";
		}
	}

	public String getValue(String name) {
		int slot = schema.indexOf(name);
		if (slot < 0)
			throw new IllegalArgumentException("Unknown attribute: " + name);

		return values[slot];
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		GedcomRecord2 rec = (GedcomRecord2) super.clone();
		// Gives the clone its own values array.
		rec.values = values.clone();
		return rec;
	}
}
