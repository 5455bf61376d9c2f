/*
 * Checked exception carrying only a message about a validation failure.
 */
package com.allavo;

public class GedcomValidationException extends Exception
{
    public GedcomValidationException( String message )
    {
	super(message);
    }
}
