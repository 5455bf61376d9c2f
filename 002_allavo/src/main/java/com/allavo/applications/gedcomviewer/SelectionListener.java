package com.allavo.applications.gedcomviewer;

import com.allavo.Individual;

/**
 * listens for an individual-selected event.
 */
interface SelectionListener {
	/**
	 * This is called with the surname that was chosen.
	 */
	void itemSelected(Individual surname);
}
