/*
 * Carries a transaction's progress, result or exception to a TransactionListener, with an optional
 * message. Each constructor fills only its own group of fields and leaves the rest null or 0. So
 * getException returns null for a progress event, and getMaxProgress returns 0 for a completion
 * event.
 */
package com.brirador.transaction;

import java.util.EventObject;

public class TransactionEvent extends EventObject
{

	private Throwable throwable;
	private Object result;
	private int progress;
	private int maxProgress;
	private int minProgress;
	private String message;

	public TransactionEvent(Object object)
	{
		super(object);
	}

	/**
	 * A String second argument selects this constructor over the Object one, so the text becomes
	 * the message rather than the result.
	 */
	public TransactionEvent(Object object, String message)
	{
		super(object);
		this.message = message;
	}

	public TransactionEvent(Object object, Object result)
	{
		super(object);
		this.result = result;
	}

	public TransactionEvent(Object object, Object result, String message)
	{
		super(object);
		this.result = result;
		this.message = message;
	}

	/**
	 * A Throwable argument selects this constructor, since it is more specific than Object, so the
	 * value is read through getException, not getResult.
	 */
	public TransactionEvent(Object object, Throwable throwable)
	{
		super(object);
		this.throwable = throwable;
	}

	public TransactionEvent(Object object, Throwable throwable, String message)
	{
		super(object);
		this.throwable = throwable;
		this.message = message;
	}

	public TransactionEvent(Object object, int progress, int minProgress, int maxProgress)
	{
		super(object);
		this.progress = progress;
		this.minProgress = minProgress;
		this.maxProgress = maxProgress;
	}

	public TransactionEvent(Object object, int progress, int minProgress, int maxProgress, String message)
	{
		super(object);
		this.progress = progress;
		this.minProgress = minProgress;
		this.maxProgress = maxProgress;
		this.message = message;
	}

	public Throwable getException()
	{
		return throwable;
	}

	public Object getResult()
	{
		return result;
	}

	public int getProgress()
	{
		return progress;
	}

	public int getMaxProgress()
	{
		return maxProgress;
	}

	public int getMinProgress()
	{
		return minProgress;
	}

	public String getMessage()
	{
		return message;
	}

}
