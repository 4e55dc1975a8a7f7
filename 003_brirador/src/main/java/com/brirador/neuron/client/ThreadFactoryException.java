/*
 * Names thread factory failures, passing an optional message straight to ErrorListException.
 */
package com.brirador.neuron.client;

import com.brirador.utils.ErrorListException;

public class ThreadFactoryException extends ErrorListException {
	public ThreadFactoryException() {
		super();
	}

	public ThreadFactoryException(String message) {
		super(message);
	}
}
