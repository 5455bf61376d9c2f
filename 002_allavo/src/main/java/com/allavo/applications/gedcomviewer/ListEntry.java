package com.allavo.applications.gedcomviewer;

/**
 * Interface for objects listening for
 * list selection events.
 *
 * @see IndividualList
 */

public interface ListEntry
{
	/** Called with the value of the entry selected
	 * in an {@link IndividualList}.
	 */
	
	public void onValue(String value);
}
