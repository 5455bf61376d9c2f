package com.allavo;

/**
 * A checked exception with an optional message.
 **/
public class LoadException extends Exception
{
	/**
	 * Creates the exception with no message, so getMessage returns null.
	 */
	public LoadException()
	{
	}
	
	public LoadException(String message)
	{
		super(message);
	}
}
