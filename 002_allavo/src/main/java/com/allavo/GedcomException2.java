package com.allavo;

/**
 * A checked exception with a message.
 **/
public class GedcomException2 extends Exception
{
	/**
	 * The message is passed to Exception and returned by getMessage.
	 */
	public GedcomException2(String message)
	{
		super(message);
	}
}
