/*
 * Checked exception with only a message, thrown when descendant records loop.
 */
package com.allavo.applications.gedcomviewer;

public class CycleException extends Exception
	{
	public CycleException(String message)
		{
		super(message);
		}
	}
