package com.allavo;

class MissingLink
{
	String id;
	String recordType;
	String tag;
	final GedcomDocument document;

	public MissingLink(GedcomDocument doc, String id, String recordType, String tag)
	{
		document = doc;
		this.id = id;
		this.recordType = recordType;
		this.tag = tag;
	}

	/**
	 * Hashing on id alone stays consistent with equals, which also compares recordType and tag.
	 */
	@Override
	public int hashCode()
	{
		return id.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
			return false;
		if (obj.getClass() != MissingLink.class)
			return false;
		MissingLink o = (MissingLink)obj;
		return id.equals(o.id) && recordType.equals(o.recordType) && tag.equals(o.tag);
	}
}
