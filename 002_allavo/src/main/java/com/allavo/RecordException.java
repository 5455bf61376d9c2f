package com.allavo;

/** RecordException is a checked exception with an optional detail message. */
public class RecordException extends Exception
{
	/** Constructs a RecordException with no detail message. */
	public RecordException()  {}

	/** Constructs a RecordException with the specified detail message.
	 * @param s the detail message
	 */
	public RecordException(String s)
	{
		// The detail message is passed unchanged to Exception.
		super(s);
	}
}
