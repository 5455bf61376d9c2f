package com.allavo;

/**
 A GEDCOM exception.
 */
public
class GedcomException extends Exception
{
    /**
     Construct a GEDCOM exception with no additional message detail.
     */
    public GedcomException() { super(); }

    /**
     * Wraps a message describing the GEDCOM failure.
     */
    public GedcomException(String message)
    {
	super(message);
    }
}
