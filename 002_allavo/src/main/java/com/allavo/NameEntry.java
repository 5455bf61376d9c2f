package com.allavo;

/**
 * A link from one ID to another, reached via a third, used when looking for cycles.
 */
class NameEntry {
	/**
	 * The node this link starts from.
	 */
	final String from;
	final String to;
	final String via;

	/**
	 * Stores all three values as given, with no checks, so any of them may be null.
	 */
	NameEntry(String from, String to, String via) {
		this.from = from;
		this.to = to;
		this.via = via;
	}
}
