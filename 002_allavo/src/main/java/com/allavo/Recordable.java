package com.allavo;

/**
 * A Gedcom database that adds nothing to GedcomDatabase.
 **/
public interface Recordable extends GedcomDatabase
{
}
