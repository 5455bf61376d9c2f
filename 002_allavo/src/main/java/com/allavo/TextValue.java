package com.allavo;

import java.util.ArrayList;
import java.util.List;

/**
 * A text value comprising multiple GEDCOM lines (a line and its CONT continuations).
 */
public class TextValue extends GedcomElement
{
	/**
	 * The <code>GedcomDocument</code> instance which is the parent of this subrecord.
	 */
	private GedcomDocument owner;
	
	/**
	 * Constructs a new <code>TextValue</code> instance.
	 * @param owner The owning GEDCOM document.
	 * @param node The <code>GedcomNode</code> representing the first line.
	 */
	public TextValue(GedcomDocument owner, GedcomNode node)
	{
		super(node);
		// Kept for getTextLines, which needs the document to walk the CONT children.
		this.owner = owner;
	}
	
	/**
	 * Returns the value of the first line.
	 * @return The value of the wrapped node.
	 */
	public String getText()
	{
		// This is only the first line; getTextLines adds the CONT continuations.
		return node.getValue();
	}
	
	/**
	 * Returns a list of line values in the data.
	 * @return The value of the first line followed by the values of any <code>CONT</code> lines.
	 */
	public List getTextLines()
	{
		// A new list is built on each call. For example, a value "a" with CONT lines "b" and "c"
		// gives ["a", "b", "c"].
		List lines = new ArrayList();
		lines.add(getText());
		
		// Only CONT children are appended. The first line is always in the list, even when its
		// value is null.
		for (ChildIterator i = new ChildIterator(owner, node, "CONT"); i.hasNext(); )
		{
			GedcomNode child = (GedcomNode)i.next();
			lines.add(child.getValue());
		}
		
		return lines;
	}
	
	/**
	 * Returns the count contributed by this element.
	 * @return Always zero.
	 */
	public int getCount()
	{
		// This element adds nothing to validate totals such as the one in NoteRecord.
		return 0;
	}
}
