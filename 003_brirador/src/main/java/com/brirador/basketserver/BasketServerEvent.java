/*
 * Event passed to basket server listeners, carrying an optional text message and an optional
 * exception beside the source; whichever a constructor does not take stays null.
 */
package com.brirador.basketserver;

import java.util.EventObject;

public class BasketServerEvent extends EventObject 
{
	private Exception exception;
	private Object result;
	private String message;	
	
	public BasketServerEvent(Object source)
	{
		super( source );
	}

	public BasketServerEvent(Object source, String message)
	{
		super( source );
		this.message = message;
	}
	
	public BasketServerEvent(Object source, Exception exception)
	{
		super( source );
		this.exception = exception;
	}
	
	public BasketServerEvent(Object source, Exception exception, String msg)
	{
		super( source );
		this.exception = exception;
		this.message = msg;
	}
	
	public Exception getException()
	{
		return this.exception;
	}

	/**
	 * Null unless the event was built with one of the message constructors.
	 */
	public String getMessage() {
		return message;
	}

	
}
