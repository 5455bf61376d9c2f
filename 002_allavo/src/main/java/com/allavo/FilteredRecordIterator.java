package com.allavo;

import java.util.Iterator;

/**
 * Class for iterating over a filtered set of component database records.
 */
class FilteredRecordIterator implements Iterator {
	private Iterator idIterator;
	private Iterator overrideIterator;
	/**
	 * Holds the next accepted ID found by hasNext; null means none is buffered.
	 */
	private String pendingId;
	private String typeFilter;

	final String recordType;
	final OverlayDatabase owner;

	/**
	 * Constructor.
	 */
	FilteredRecordIterator (final OverlayDatabase owner, String recordType) {
		this.owner = owner;
		this.recordType = recordType;

		// Iterate the parent's IDs first
		this.idIterator = owner.parent.iterateIds();

		// Add IDs from the overriding database
		overrideIterator = owner.overrideRecords.keySet().iterator();
		this.typeFilter = recordType;
	}

	/**
	 * Parent IDs are drained before override IDs, and an override ID the parent also has is given
	 * once, in the parent's place. Deleted IDs are skipped, and with a type filter, so are IDs whose
	 * type differs or is unknown.
	 */
	public boolean hasNext() {
		// Examine whether this iterator has more IDs
		while (this.pendingId == null) {
			if (this.idIterator.hasNext()) {
				this.pendingId = (String) this.idIterator.next();
			}
			if (this.pendingId == null) {
				if (overrideIterator.hasNext()) {
					this.pendingId = (String) overrideIterator.next();
					// An override of a parent record was already given by the parent iterator
					if (owner.parent.getRecordType (this.pendingId) != null) {
						this.pendingId = null;
						continue;
					}
				} else {
					break;
				}
			}

			// Exclude deleted records
			if (owner.deletedIds.contains (this.pendingId)) {
				this.pendingId = null;
				continue;
			}

			// No more checking to do unless records are filtered by type
			if (this.typeFilter == null) break;

			// Exclude records that don't match the filtering record type
			String pendingType = owner.getRecordType (this.pendingId);
			if (pendingType == null || !this.typeFilter.equals (pendingType)) {
				this.pendingId = null;
				continue;
			}
		}

		// If an ID was assigned, we already know that this iterator has
		// more elements.  Otherwise, exhaustion of the filtering iterators
		// indicates that this iterator is empty.
		return (this.pendingId != null);
	}

	/**
	 * Calls hasNext itself, so it works without a prior hasNext. Once the IDs run out it returns
	 * null rather than throwing.
	 */
	public String next(){
		// Advance to the next matching ID and hand it out
		this.hasNext();
		String id = this.pendingId;
		this.pendingId = null;
		return id;
	}

	public void remove(){
		throw new UnsupportedOperationException();
	}
}
