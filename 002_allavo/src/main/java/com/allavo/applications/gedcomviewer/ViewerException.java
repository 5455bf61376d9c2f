/*
 * Checked exception carrying only a message, with no cause or extra state.
 */
package com.allavo.applications.gedcomviewer;

public class ViewerException extends Exception
	{
	public ViewerException(String message)
		{
		super(message);
		}
	}
