/*
 * Caps a LinkedHashMap at 100 entries by dropping the eldest after an insertion goes past that;
 * with access order set, eldest means least recently used.
 */
package com.allavo;

import java.util.LinkedHashMap;
import java.util.Map;

class LruRecordCache extends LinkedHashMap {
	final OverlayDatabase owner;

	LruRecordCache(OverlayDatabase owner, int initialCapacity, float loadFactor,
			boolean accessOrder) {
		super (initialCapacity, loadFactor, accessOrder);
		this.owner = owner;
	}

	protected boolean removeEldestEntry(Map.Entry eldest) {
		return this.size() > 100;
	}
}
