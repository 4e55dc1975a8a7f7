/*
 * Carries one thread notification from ThreadFactory: a percentage, a message, an exception, or
 * none of these, with unset fields left at null or zero.
 */
package com.brirador.neuron.client;

import java.util.EventObject;

public class ThreadFactoryEvent extends EventObject {
	private int percentage;
	private String message;
	private Exception exception;

	public ThreadFactoryEvent(Object source) {
		super(source);
	}

	public ThreadFactoryEvent(Object source, Exception ex) {
		super(source);
		exception = ex;
	}

	public ThreadFactoryEvent(Object source, String message) {
		super(source);
		this.message = message;
	}

	public ThreadFactoryEvent(Object source, String message, int percentage) {
		super(source);
		this.message = message;
		this.percentage = percentage;
	}

	public ThreadFactoryEvent(Object source, int percentage) {
		super(source);
		this.percentage = percentage;
	}

	public Exception getException() {
		return exception;
	}

	public int getPercent() {
		return percentage;
	}

	/**
	 * Falls back to the exception's toString when the message is null or empty, so exception
	 * events still give readable text.
	 */
	public String getMessage() {
		if ((message == null || message.length() == 0) && exception != null) {
			return exception.toString();
		}
		return message;
	}
}
