package com.allavo;

import java.util.Iterator;

/**
 * FilterIterator provides an iterator over the records in a
 * RecordList, using a RecordFilter. Each record returned is a clone.
 */
class FilterIterator implements Iterator
{
	/** The RecordList we are iterating over. */
	final RecordList source;

	/** The RecordFilter to use in filtering the records. */
	final RecordFilter filter;

	/** The current record index in the underlying list. */
	private int index;

	/** The last record read from the underlying list. */
	private GedcomRecord2 nextRecord;

	/** Constructor. */
	FilterIterator(RecordList source,RecordFilter filter)
	{
		this.source = source;
		this.filter = filter;
		this.index = 0;
	}

	/**
	 * Returns true if there are more records remaining in the underlying
	 * list that are accepted by the RecordFilter.
	 *
	 * <p>Reads records from the list until a record is either
	 * accepted by the filter or the end of the list is reached.
	 */
	public boolean hasNext()
	{
		// Skips rejected records until one is accepted; a pending record is kept, so repeated
		// hasNext calls never advance past it.
		while (nextRecord == null &&
			index < source.list.size())
		{
			nextRecord = (GedcomRecord2) source.list.get(index++);
			if ( !filter.accept(nextRecord) )
				nextRecord = null;
		}

		return nextRecord != null;
	}

	/** Returns a clone of the next filtered record
	 * read from the underlying list. */
	public GedcomRecord2 next()
	{
		// Fills nextRecord when next() is called without hasNext(); at the end ret stays null and
		// the clone call throws NullPointerException.
		hasNext();
		GedcomRecord2 ret = nextRecord;
		nextRecord = null;
		try {
			return (GedcomRecord2) ret.clone();
		} catch (CloneNotSupportedException e) {
			// A record that cannot be cloned is an unrecoverable condition, surfaced as an Error.
			throw new Error(e);
		}
	}

	/** Not supported.
	 * @throws UnsupportedOperationException Always. */
	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
