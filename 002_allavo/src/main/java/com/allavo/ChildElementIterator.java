package com.allavo;

import java.util.Iterator;

/**
 * Provides a child iterator for GedcomElement objects.
 */
class ChildElementIterator implements Iterator
{
	/** The internal child Iterator maintained by the GedcomNode. */
	private Iterator childIterator;

	/** The tag to match when filtering children of the node. */
	final String tag;

	/** The GedcomElement we are iterating over. */
	final GedcomElement parent;

	/** Returns an iterator over the children of the given element
	 * with the specified tag.
	 */
	ChildElementIterator(GedcomElement parent,String tag)
	{
		this.parent = parent;
		this.tag = tag;

		// Filtering by tag is done by the node, so this wrapper only converts each node.
		childIterator = parent.node.iteratorByTag(tag);
	}

	/**
	 * Returns true if there are more elements remaining in the child iterator.
	 */
	public boolean hasNext()
	{
		// Delegates directly, so next past the end fails as the node iterator's next does.
		return childIterator.hasNext();
	}

	/**
	 * Returns the next element in the child iterator.
	 */
	public GedcomElement next()
	{
		// Each call makes a new GedcomElement wrapper, so two passes give distinct objects for the
		// same node.
		return new GedcomElement( (GedcomNode) childIterator.next() );
	}

	/** Not supported.
	 * @throws UnsupportedOperationException Always. */
	public void remove()
	{
		// Nodes cannot be removed through this wrapper.
		throw new UnsupportedOperationException();
	}
}
