package com.allavo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The index of cross-reference tag offsets within a GEDCOM file.
 */
public class PropertyList implements Serializable
{
	/**
	 * The character set name of the GEDCOM file which this index refers to.
	 */	
	private String name;
	
	/**
	 * The offset in the source GEDCOM file where its data (the header) starts.
	 */
	private long timestamp;
	
	/**
	 * The grouped index of property entries for the GEDCOM file.
	 */
	List entries = new ArrayList();
	
	/**
	 * Reads the object from the serialization stream.
	 * @param in The stream to read.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		// The two lookup maps are transient, so they come back null after deserialization; both
		// are rebuilt from the restored entries.
		in.defaultReadObject();
		xrefNodes = new HashMap();
		nodeCounts = new HashMap();
		for (Iterator i = entries.listIterator(); i.hasNext(); )
		{
			PropertyEntry entry = (PropertyEntry)i.next();
			// addNode refuses duplicate xrefs, so each entry gets its own key here.
			xrefNodes.put(entry.xref, entry);
			nodeCounts.put(entry.offset, entry.lineNumber);
		}
	}
	
	/**
	 * Returns the character set name of the GEDCOM file this index refers to.
	 * @return A name.
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Sets the character set name of the GEDCOM file this index refers to.
	 * @param s The name.
	 */
	public void setName(String s)
	{
		name = s;
	}
	
	/**
	 * Returns the offset in the source GEDCOM file where its data (the header) starts.
	 */
	public long getTimestamp()
	{
		return timestamp;
	}
	
	/**
	 * Sets the offset in the source GEDCOM file where its data (the header) starts.
	 * @param offset The new offset.
	 */
	public void setTimestamp(long offset)
	{
		timestamp = offset;
	}
	
	/**
	 * The index of xref nodes by xref id.
	 */
	private transient HashMap xrefNodes = new HashMap();
	
	/**
	 * The index of line counts by node offset.
	 */
	private transient HashMap nodeCounts = new HashMap();
	
	/**
	 * Adds an index entry for the specified GEDCOM node.
	 * @param node The <code>GedcomNode</code> to add.
	 * @throws GedcomLineException  if the offset is negative or the same xref is already in the index.
	 */
	protected void addNode(GedcomNode node)
	   throws GedcomLineException
	{
		String xref = node.getXref();
		Long offset = node.getOffset();
		// The node at offset 0 with no xref is indexed under the empty string, so it can be looked
		// up like any other record.
		if (offset.longValue() == 0 && xref == null)
			xref = "";
		// Any other node without an xref is left out of the index entirely.
		if (xref != null)
		{
			if (offset < 0)
				throw new GedcomLineException("Negative node offset: " + xref);
				
			String value = node.getTag().getValue();
			// Both checks run before anything is inserted, so a rejected node leaves entries and
			// both maps unchanged.
			if (xrefNodes.get(xref) != null)
				throw new GedcomLineException("Multiply defined cross-reference ID: " + xref);
				
			PropertyEntry entry = new PropertyEntry(offset, node.getLineNumber(), xref, value);
			entries.add(entry);
			xrefNodes.put(xref, entry);
			// Keys are boxed Long offsets; countAt boxes its long argument the same way, so
			// lookups match.
			nodeCounts.put(offset, node.getLineNumber());
		}
	}
	
	/**
	 * Returns the file offset for the specified  cross-reference tag entry.
	 * @param xref The cross-reference ID to find.
	 * @return The file byte offset of the cross-reference; or -1 if the xref is not found.
	 */
	public long getXrefOffset(String xref)
	{
		// -1 is safe as a "not found" marker because addNode rejects negative offsets.
		PropertyEntry entry = (PropertyEntry)xrefNodes.get(xref);
		if (entry == null)
			return -1;
		return entry.offset;
	}
	
	/**
	 * Returns the record type for the specified  cross-reference tag entry.
	 * @param xref The cross-reference ID to find.
	 * @return The encoded tag value for the specified cross-reference;
	 *  or <code>null</code> if the cross-reference is not found.
	 */
	public String getXrefValue(String xref)
	{
		PropertyEntry entry = (PropertyEntry)xrefNodes.get(xref);
		if (entry == null)
			return null;
		return entry.value;
	}
	
	/**
	 * Returns the line number of the record node at the specified offset.
	 * @param offset The node offset.
	 * @return The line number of that node.
	 */
	public int countAt(long offset)
	{
		// An offset with no indexed node gives 0.
		Integer value = (Integer)nodeCounts.get(offset);
		return value == null ? 0 : value.intValue();
	}
	
	/**
	 * Returns an iterator for all entries whose record type is the specified tag.
	 * @param tag The record type tag for which to search.
	 * @return A new <code>Iterator</code> instance.
	 */
	final Iterator referencesTo(String tag)
	{
		return new FilteredEntryIterator(this, tag);
	}
	
	/**
	 * Returns an iterator for all cross-reference IDs encompassed by the specified tag name.
	 * @param tag The cross-reference tag name to find.
	 * @return A new <code>Iterator</code> instance.
	 */
	public Iterator iterateTag(String tag)
	{
		return new StringIterator(this, tag);
	}
}
