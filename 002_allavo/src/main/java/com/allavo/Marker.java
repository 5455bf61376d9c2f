package com.allavo;

/** An empty marker interface. */
public interface Marker {}
