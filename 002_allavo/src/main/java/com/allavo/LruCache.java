/*
 * LinkedHashMap that removes its eldest entry after any insert past 100 entries; cacheSize only
 * sets the initial capacity.
 */
package com.allavo;

import java.util.LinkedHashMap;
import java.util.Map;

class LruCache extends LinkedHashMap {
  final GedcomFile owner;

  LruCache(GedcomFile owner, int cacheSize, float loadFactor, boolean accessOrder) {
    super(cacheSize, loadFactor, accessOrder);
    this.owner = owner;
  }

  @Override
  protected boolean removeEldestEntry(Map.Entry eldest) {
    return size() > 100;
  }
}
