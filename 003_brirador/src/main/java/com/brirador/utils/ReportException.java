/*
 * Signals report errors, and each constructor passes its message and cause unchanged to
 * ErrorListException.
 */
package com.brirador.utils;

/**
 * Exception raised for report errors.
 */
public class ReportException extends ErrorListException {

	public ReportException() {
		super();
	}

	public ReportException(String message) {
		super(message);
	}

	public ReportException(Throwable cause) {
		super(cause);
	}

	public ReportException(String message, Throwable cause) {
		super(message, cause);
	}
}
