package com.allavo;

import java.util.Iterator;

/** Defines a general interface for an object that generates an
    iterator for one-pass traversal of the contents using the
    Java collections model. */
interface IteratorSource {
	
	/**
	 * The iterator is raw, so callers cast each element to its expected type.
	 */
	Iterator iterator();
	
}
