package com.allavo;

/** ProcessingException is a checked exception with an optional
 * detail message and cause.
 */
public class ProcessingException extends Exception
{
	/** Constructs a ProcessingException with no detail message. */
	public ProcessingException()  {}

	/** Constructs a ProcessingException with the specified detail message.
	 * @param s the detail message */
	public ProcessingException(String s)
	{
		super(s);
	}

	public ProcessingException(Throwable t) {
		// The message is taken from the cause's toString when the cause is non-null.
		super(t);
	}

	public ProcessingException(String msg, Throwable t) {
		// The message and the cause are both kept as given.
		super(msg,t);
	}
}
