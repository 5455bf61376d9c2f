/*
 * Collects a clone of each processed record in arrival order and hands filtering to a
 * FilterIterator; a record that refuses cloning raises an Error.
 */
package com.allavo;

import java.util.ArrayList;
import java.util.Iterator;

public class RecordList extends FilterContext {
  ArrayList list = new ArrayList();

  private RecordList() { this(new String[0]); }
  public RecordList(String[] facts) { super(facts); }

  @Override
  public void process(GedcomRecord2 record) {
    try {
      list.add((GedcomRecord2) record.clone());
    } catch (CloneNotSupportedException e) {
      throw new Error(e);
    }
  }

  @Override
  public Iterator filter(RecordFilter filter) {
    return new FilterIterator(this, filter);
  }
}
