package com.allavo;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class LicenseException extends Exception
{
	public LicenseException()
	{
		super();
	}

	public LicenseException(String message)
	{
		super(message);
	}

	public LicenseException(Throwable cause)
	{
		super(cause);
	}

	public LicenseException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
