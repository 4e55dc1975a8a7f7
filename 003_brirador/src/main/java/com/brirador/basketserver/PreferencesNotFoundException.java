package com.brirador.basketserver;

/**
 * Thrown when the stored preferences asked for do not exist. Unchecked, so callers that load
 * preferences catch it where a missing entry is to be tolerated.
 */
public class PreferencesNotFoundException extends RuntimeException
{
	public PreferencesNotFoundException(String message)
	{
		super(message);
	}
}
