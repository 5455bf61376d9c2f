package com.allavo;

/**
 * Interface used by FilterIterator objects to control iteration
 * over records in a RecordList.
 *
 * @see FilterIterator
 * @see RecordList
 */
public interface RecordFilter
{
	/** Decides whether or not to accept this record. An implementation
	 * should return TRUE if the record matches a condition desired by
	 * the caller, and FALSE if it does not. */
	public boolean accept(GedcomRecord2 rec);
}
