/*
 * Exception type for wave operations, built on ErrorListException; each constructor hands its
 * message and/or cause straight to the superclass.
 */
package com.brirador.base;

import com.brirador.utils.ErrorListException;

public class WaveException extends ErrorListException
{
	public WaveException()
	{
		super();
	}

	public WaveException(String s)
	{
		super(s);
	}

	public WaveException(Throwable cause)
	{
		super(cause);
	}

	public WaveException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
