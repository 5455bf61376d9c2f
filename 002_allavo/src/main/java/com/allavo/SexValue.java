package com.allavo;

/**
 * SexValue is a RecordType class that adds methods
 * for determining male/female values instead of using
 * string comparisons at higher processing levels.
 */
public class SexValue extends RecordType
{
	/** TRUE if this value represents a male value. */
	private boolean male = false;

	/** TRUE if this value represents a female value. */
	private boolean female = false;

	/** Constructs a SexValue object around the given GedcomNode object. */
	public SexValue(GedcomNode node)
	{
		super(node);

		// Comparison ignores case, so "m" and "f" also match; any other value leaves both flags
		// false.
		if (getValue().equalsIgnoreCase("M"))
			male = true;
		if (getValue().equalsIgnoreCase("F"))
			female = true;
	}

	/** Returns true if this is a male value. */
	public boolean isMale()
	{
		return male;
	}

	/** Returns true if this is a female value. */
	public boolean isFemale()
	{
		return female;
	}
}
