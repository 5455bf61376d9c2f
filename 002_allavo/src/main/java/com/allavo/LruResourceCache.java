package com.allavo;

import java.util.LinkedHashMap;
import java.util.Map;

/** A LinkedHashMap which makes a limited-size LRU cache
    when its removeEldestEntry method is overridden. */
class LruResourceCache extends LinkedHashMap {
	
	final UrlCache owner;
	
	LruResourceCache(UrlCache owner, int maxSize, float load,
			boolean accessOrder) {
		super(maxSize, load, accessOrder);
		this.owner = owner;
	}
	
	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		// Evicts the eldest entry once size exceeds 100. maxSize only sets the initial capacity.
		return size() > 100;
	}
	
}
