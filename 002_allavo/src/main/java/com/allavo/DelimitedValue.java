package com.allavo;

/**
 * Represents a delimited list of values.
 */
public class DelimitedValue extends RecordType
{
	/**
	 * The value list.
	 */
	private String[] items;
	
	/**
	 * Constructs a new <code>DelimitedValue</code> instance.
	 * @param node The <code>GedcomNode</code> instance to wrap with this element.
	 */
	public DelimitedValue(GedcomNode node)
	{
		super(node);
		// Splits on commas and trims the whitespace around each one, so "a , b,c" gives
		// {"a","b","c"}. Trailing empty items are dropped by split.
		items = getValue().split("\\s*,\\s*");
	}
	
	/**
	 * Returns the list of value strings.
	 * @return The array of text substrings of the value string.
	 */
	public String[] getItems()
	{
		return items;
	}
}
