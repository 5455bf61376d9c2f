package com.allavo;

import java.io.IOException;

/**
 Exception indicating that a problem occurred during I/O
 of GEDCOM data.
*/
public class GedcomIOException extends IOException
{
    public GedcomIOException()
    {
	super();
    }

    /**
     * Wraps a message describing the GEDCOM I/O failure.
     */
    public GedcomIOException(String message)
    {
	super(message);
    }
}
