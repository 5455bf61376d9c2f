package com.allavo;

import java.util.Iterator;

/**
 A marker interface for iterators.
 */
public
interface RecordIterator extends Iterator
{}
