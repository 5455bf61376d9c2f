/*
 * Each call to iterator() builds a new NameEntryIterator over the shared checker.
 */
package com.allavo;

import java.util.Iterator;

class TreeIterable implements IteratorSource
{
    final RelationshipChecker context;

    TreeIterable(RelationshipChecker context)
    {
	this.context = context;
    }

    public Iterator iterator()
    {
	return new NameEntryIterator(context);
    }
}
