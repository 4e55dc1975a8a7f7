/*
 * Error code 1000; its one replacement is the algorithm that is already running.
 */
package com.aldavio.exception;

/**
 * Errors of algorithms.
 */
public enum AlgorithmError {
	singleton_error(1000, "Only one instance of algorithm {0} may run at a time.");

	public final ErrorMessage message;

	private AlgorithmError(int code, String template) {
		this.message = new ErrorMessage(code, template);
	}
}
