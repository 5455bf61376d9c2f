package com.allavo;

/**
 * This singleton holds the application's option store.
 **/
public class Configuration extends OptionStore
{
	private Configuration()
	{
	}
	
	private static Configuration instance;
	
	/**
	 * Get an instance of this singleton.
	 **/
	public static Configuration getInstance()
	{
		// Created on the first call; every later call returns the same instance.
		if (instance == null)
		{
			instance = new Configuration();
		}
			
		return instance;
	}
}
