/*
 * Each call to iterator() builds a new ChildPairIterator over the shared checker.
 */
package com.allavo;

import java.util.Iterator;

class ListIterable implements IteratorSource
{
    final RelationshipChecker context;

    ListIterable(RelationshipChecker context)
    {
	this.context = context;
    }

    public Iterator iterator()
    {
	return new ChildPairIterator(context);
    }
}
