/*
 * Signals a wave failure, passing a message, a cause or both straight to ErrorListException.
 */
package com.brirador.base;

import com.brirador.utils.ErrorListException;

public class InvalidWaveException extends ErrorListException {

	public InvalidWaveException() {}

	public InvalidWaveException(String message) {
		super(message);
	}

	public InvalidWaveException(Exception e) {
		super(e);
	}

	public InvalidWaveException(String message, Exception e) {
		super(message, e);
	}
}
