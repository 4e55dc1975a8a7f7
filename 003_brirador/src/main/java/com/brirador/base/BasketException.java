package com.brirador.base;

import com.aldavio.exception.BasketError;
import com.brirador.utils.ErrorListException;

/**
 * This class represents any exceptions encountered by a 
 * basket. 
 * 
 * It can be associated with an <code>ErrorList</code> to
 * generate related error messages.
 */
public class BasketException extends ErrorListException
{
	/**
	 * Build a basket exception with no detailed information.
	 */
	public BasketException()
	{
		// All constructors defer to ErrorListException. This class adds no state, so catch sites
		// can tell basket failures apart by type alone.
		super();
	}

	/**
	 * Build a basket exception with a error message.
	 * 
	 * @param msg the error message string. 
	 */
	public BasketException( String msg )
	{
		super( msg );
	}
	
	/**
	 * Build a basket exception wrapping a cause.
	 * 
	 * @param thrw the cause.
	 */
	public BasketException( Throwable thrw )
	{
		super( thrw );
	}
	
	/**
	 * Build a basket exception with an error message and a cause.
	 * 
	 * @param msg the error message string.
	 * @param thrw the cause.
	 */
	public BasketException( String msg, Throwable thrw )
	{
		super( msg, thrw );
	}

	/**
	 * Build a basket exception for one of the basket errors; its text is the error's template
	 * filled with the replacements.
	 */
	public BasketException( BasketError error, Object... replacements )
	{
		super( error.message.format( replacements ) );
	}

	public BasketException( BasketError error, Throwable thrw, Object... replacements )
	{
		super( error.message.format( replacements ), thrw );
	}

}
