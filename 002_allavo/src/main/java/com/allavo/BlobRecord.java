package com.allavo;

/**
 * A record that holds no countable content.
 **/
public class BlobRecord extends GedcomElement
{
	public BlobRecord(GedcomDocument gedcom, GedcomNode node)
	{
		// The document argument is not passed on; only the node reaches GedcomElement.
		super(node);
	}

	/**
	 * Get the count for this record, which is always zero.
	 **/
	public int getCount()
	{
		return 0;
	}
}
