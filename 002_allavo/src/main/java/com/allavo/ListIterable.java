package com.allavo;

import java.util.Iterator;

class ListIterable implements RecordCollection
{
    final ValidationContext context;

    /**
     * Keeps the context so each iterator walks it afresh.
     */
    ListIterable(ValidationContext context)
    {
	this.context = context;
    }

    public Iterator iterator()
    {
	return new BackwardWalker(context);
    }
}
