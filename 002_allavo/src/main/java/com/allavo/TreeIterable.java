package com.allavo;

import java.util.Iterator;

class TreeIterable implements RecordCollection
{
    final ValidationContext context;

    /**
     * Keeps the context so each iterator walks it afresh.
     */
    TreeIterable(ValidationContext context)
    {
	this.context = context;
    }

    public Iterator iterator()
    {
	return new ForwardWalker(context);
    }
}
