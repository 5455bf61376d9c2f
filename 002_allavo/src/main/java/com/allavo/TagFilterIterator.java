/*
 * Wraps an iterator and yields only GedcomNode elements the matcher accepts; a null matcher
 * accepts every node.
 */
package com.allavo;

import java.util.Iterator;

/**
 * An iterator that only traverses nodes accepted by a matcher, such as nodes with a certain tag.
 */
public class TagFilterIterator implements RecordIterator
{
	private Iterator iterator;
	private GedcomNode next;
	private EntryMatcher matcher;
	
	public TagFilterIterator(Iterator itr, EntryMatcher m)
	{
		iterator = itr;
		matcher = m;
	}
	public TagFilterIterator(Iterator itr, String tag)
	{
		this(itr, new TagFilter(tag));
	}
	/**
	 * Pulls from the wrapped iterator until a node is accepted or input runs out, caching it in
	 * next so repeated hasNext calls consume nothing more.
	 */
	private void advance()
	{
		while (next == null)
		{
			if (!iterator.hasNext())
				return;
			next = (GedcomNode)iterator.next();
			if (matcher != null && !matcher.accepts(next))
				next = null;
		}
	}
	public boolean hasNext()
	{
		advance();
		return next != null;
	}
	public GedcomNode takeNext()
	{
		if (hasNext())
		{
			GedcomNode n = next;
			next = null;
			return n;
		}
		// Past the end this returns null instead of throwing NoSuchElementException.
		return null;
	}
	public GedcomNode next()
	{
		return takeNext();
	}
	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
