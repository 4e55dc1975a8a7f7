package com.aldavio.library.event;

import java.io.Serializable;

/**
 * Sent back in place of a result when a remote call failed; carries the failure.
 */
public class ErrorObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Throwable throwable;

	public ErrorObject(Throwable throwable) {
		this.throwable = throwable;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
