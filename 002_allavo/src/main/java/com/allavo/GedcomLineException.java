package com.allavo;

/**
 * A checked exception with a message.
 **/
public class GedcomLineException extends Exception
{
	/**
	 * The message is passed to Exception and returned by getMessage.
	 */
	public GedcomLineException(String message)
	{
		// No cause is kept; only the message travels with the exception.
		super(message);
	}
}
