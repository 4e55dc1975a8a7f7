package com.brirador.base;

import java.util.List;

/**
 * Unchecked, so callers need not declare it. Only the List constructors set the error list; every
 * other constructor leaves it null.
 */
public class AllocationException extends RuntimeException
{
	/**
	 * Held as passed and never copied, so later changes to the caller's list show through here.
	 */
	protected List errorList;

/** 
 * An allocation exception with no error List.
 *
*/
	public AllocationException()
	{
		super();
	}

/** 
 * An allocation exception with no error List.
 * @param message The error message.
*/
	public AllocationException( String message )
	{
		super( message );
	}

/** 
 * An allocation exception with no error List.
 * @param message The error message.
 * @param cause Another throwable.
*/
	public AllocationException( String message, Throwable cause )
	{
		super( message, cause );
	}

/** 
 * An allocation exception with no error List.
 * @param cause Another throwable.
*/
	public AllocationException( Throwable cause )
	{
		super( cause );
	}
/** 
 * An allocation exception for some errorList.
 * @param errorList The error list.
*/
	public AllocationException( List errorList )
	{
		super();
		this.errorList = errorList;
	}

/** 
 * An allocation exception with an error List.
 * @param errorList The error list.
 * @param message The error message.
*/
	public AllocationException( List errorList, String message )
	{
		super( message );
		this.errorList = errorList;
	}

/** 
 * An allocation exception with an error List.
 * @param errorList The error list
 * @param message The error message
 * @param cause Another Throwable
*/
	public AllocationException( List errorList, String message, Throwable cause )
	{
		super( message, cause );
		this.errorList = errorList;
	}

/** 
 * An allocation exception with an error List.
 * @param errorList The error list
 * @param cause Another Throwable
*/
	public AllocationException( List errorList, Throwable cause )
	{
		super( cause );
		this.errorList = errorList;
	}

/** 
 * Gets the error list.
 * @return The error list.
*/
	public List getErrorList()
	{
		// May be null; callers must check before iterating.
		return errorList;
	}

	// The error list under the name the allocation blotter uses
	public List getErrors()
	{
		return errorList;
	}

	
}
