package com.allavo;

import java.util.Locale;

/**
 * Represents a date value element with an explicit label.
 */
public class LabeledValue extends GedcomDate
{
	/**
	 * The parsed kind of date value.
	 */
	private DateBound kind;
	
	/**
	 * The text following the label.
	 */
	private String suffix;

	/**
	 * Constructs a new <code>LabeledValue</code> instance.
	 * @param node The representing <code>GedcomNode</code> instance.
	 * @param kind The parsed kind of date value.
	 * @param suffix The text following the label.
	 */
	public LabeledValue(GedcomNode node, DateBound kind, String suffix)
	{
		super(node);
		this.kind = kind;
		this.suffix = suffix;
	}
	
	/**
	 * Returns the parsed kind of date value.
	 * @return The <code>DateBound</code> label of this value.
	 */
	public DateBound getKind()
	{ 
		return kind;
	}
	
	/**
	 * Creates a human-readable string of this date value.
	 * @return The formatted label followed by the suffix text.
	 */
	@Override
	public String format(Locale locale)
	{
		// Label and suffix are joined by one space. A null suffix prints as the text "null".
		return kind.format(locale) + " " + suffix;
	}
}
