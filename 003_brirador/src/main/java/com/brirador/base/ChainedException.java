package com.brirador.base;

import com.brirador.utils.ErrorListException;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * An Exception with a wrapped exception.
 */
public class ChainedException extends ErrorListException
{
	/**
	 * The wrapped exception; when set, it drives printStackTrace, toString and getMessage below.
	 */
	private Throwable exception;

	/**
	 * Builds an exception with no message and no wrapped exception.
	 */
	public ChainedException()
	{
		super();
	}

	/**
	 * Builds an exception with a message.
	 *
	 * @param str a <code>String</code> value
	 */
	public ChainedException( final String str )
	{
		super( str );
	}

	/**
	 * Builds an exception wrapping another exception.
	 *
	 * @param exp a <code>Throwable</code> value
	 */
	public ChainedException( final Throwable exp )
	{
		super();

		exception = exp;
	}

	/**
	 * Builds an exception with a message wrapping another exception.
	 *
	 * @param str a <code>String</code> value
	 * @param exp a <code>Throwable</code> value
	 */
	public ChainedException( final String str, final Throwable exp )
	{
		super( str );

		exception = exp;
	}

	/**	   
	 * Prints this exception followed by the wrapped exception's stack trace, if any.
	 * 
	 */
	public void printStackTrace()
	{
		if( exception == null )
		{
			super.printStackTrace();
		}
		else
		{
			// Locks the stream so this header and the wrapped trace print together when other
			// writers also lock it.
			synchronized( System.err )
			{
				// Only this exception's description is printed, not its own frames; the wrapped
				// trace follows.
				System.err.print( this );
				exception.printStackTrace( System.err );
			}
		}
	}

	/**
	 * Prints this exception followed by the wrapped exception's stack trace, if any.
	 *
	 * @param stream a <code>PrintStream</code> value
	 */
	public void printStackTrace( final PrintStream stream )
	{
		if( exception == null )
		{
			super.printStackTrace( stream );
		}
		else
		{
			synchronized( stream )
			{
				stream.print( this );
				exception.printStackTrace( stream );
			}
		}
	}

	/**
	 * Prints this exception followed by the wrapped exception's stack trace, if any.
	 *
	 * @param writer a <code>PrintWriter</code> value
	 */
	public void printStackTrace( final PrintWriter writer )
	{
		if( exception == null )
		{
			super.printStackTrace( writer );
		}
		else
		{
			synchronized( writer )
			{
				writer.print( this );
				exception.printStackTrace( writer );
			}
		}
	}

	/**
	 * Describes this exception.
	 *
	 * @return a <code>String</code> value
	 */
	public String toString()
	{
		if( exception == null )
		{
			return( super.toString() );
		}
		else
		{
			// This is the wrapped exception's message, as returned by getMessage below.
			final String s = getMessage();
			return( getClass().getName() + ((s != null)?(" (" + s + ")"):("")) + " orginated from " );
		}
	}

	/**
	 * Gets the message of the wrapped exception, or this exception's own message if none is wrapped.
	 *
	 * @return a <code>String</code> value
	 */
	public String getMessage()
	{
		// With a wrapped exception, a message passed to the constructor is hidden and the wrapped
		// one is returned instead.
		if( exception == null )
		{
			return( super.getMessage() );
		}
		else 
		{
				return( exception.getMessage() );
		}
	}
}
