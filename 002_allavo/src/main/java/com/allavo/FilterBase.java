package com.allavo;

import java.util.ArrayList;
import java.util.List;

/**
 * The base class of the collection of filters to test against an input object.
 */
public abstract class FilterBase implements StringFilter
{
	/**
	 * The list filters to test.
	 */
	protected List items = new ArrayList();
	
	/**
	 * Adds a filter to this list.
	 * @param item The <code>StringFilter</code> instance to add.  
	 */
	public void addItem(StringFilter item)
	{
		// Duplicates are kept, so a filter added twice is held twice.
		this.items.add(item);
	}
	
	/**
	 * Removes a filter from this list.
	 * @param item The <code>StringFilter</code> instance to remove.
	 */
	public void removeItem(StringFilter item)
	{
		// Removes only the first entry equal to item. An absent item leaves the list unchanged.
		this.items.remove(item);
	}
	
	/**
	 * Returns the size of this listener list.
	 * @return The number of objects in this list.
	 */
	public int size()
	{
		// A filter added twice is counted twice.
		return items.size();
	}
}
