package com.sydatro.pubsub;

/**
 * Raised by the subscribers when a subject list cannot be loaded or a message cannot be split
 * into its fields.
 */
public class TBPubSubException extends Exception
{
	public TBPubSubException(String message)
	{
		super(message);
	}

	public TBPubSubException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
