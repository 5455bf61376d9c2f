package com.allavo;

import java.util.Iterator;

/**
 * AddressStructure represents an address with its
 * ADR1, ADR2, CITY, STAE, POST and CTRY subrecords.
 */
public class AddressStructure extends GedcomElement
{
	/** Address data built from the same node. */
	private TextValue addressLines;

	/** Address Line 1.
	 * <p>Maps to the subrecord ADR1. */
	private RecordType line1;

	/** Address Line 2.
	 * <p>Maps to the subrecord ADR2. */
	private RecordType line2;

	/** City Name.
	 * <p>Maps to the subrecord CITY. */
	private RecordType city;

	/** State of Place.
	 * <p>Maps to the subrecord STAE. */
	private RecordType state;

	/** Postal Code.
	 * <p>Maps to the subrecord POST. */
	private RecordType postalCode;

	/** Country
	 * <p>Maps to the subrecord CTRY. */
	private RecordType country;

	/** Constructs an AddressStructure object
	 * around the given GedcomNode object. */
	public AddressStructure(GedcomDocument doc,GedcomNode node)
	{
		super(node);

		// The same node is parsed twice: once into the address data and once below into the
		// separate subrecord fields.
		addressLines = new TextValue(doc,node);

		Iterator it = node.childIterator();
		while (it.hasNext())
		{
			GedcomNode childNode = (GedcomNode) it.next();

			GedcomTag tag = childNode.getTag();

			// When a tag occurs more than once, the last occurrence wins; tags not listed here are
			// ignored.
			if (tag.matches("ADR1"))
				line1 = new RecordType(childNode);
			else if (tag.matches("ADR2"))
				line2 = new RecordType(childNode);
			else if (tag.matches("CITY"))
				city = new RecordType(childNode);
			else if (tag.matches("STAE"))
				state = new RecordType(childNode);
			else if (tag.matches("POST"))
				postalCode = new RecordType(childNode);
			else if (tag.matches("CTRY"))
				country = new RecordType(childNode);
		}
	} // end of AddressStructure constructor

	/** Gets the address data object. */
	public TextValue getAddressLines()
	{
		return addressLines;
	} // end of getAddressLines

	/** Gets the Address Line 1
	 * <p>Maps to the subrecord ADR1.
	 */
	public RecordType getLine1()
	{
		// Getters return null when the matching subrecord was absent.
		return line1;
	} // end of getLine1

	/** Gets the Address Line 2
	 * <p>Maps to the subrecord ADR2.
	 */
	public RecordType getLine2()
	{
		return line2;
	} // end of getLine2

	/** Gets the City Name. */
	public RecordType getCity()
	{
		return city;
	} // end of getCity

	/** Gets the State. */
	public RecordType getState()
	{
		return state;
	} // end of getState

	/** Gets the Postal Code. */
	public RecordType getPostalCode()
	{
		return postalCode;
	} // end of getPostalCode

	/** Gets the Country. */
	public RecordType getCountry()
	{
		return country;
	} // end of getCountry

	/** Returns the count reported by the address data, or 0 if there is none. */
	public int getLineCount()
	{
		// Returns 0 when no address data is present.
		int count = 0;
		if (addressLines!=null)
			count += addressLines.getCount();
		return count;
	}
}
