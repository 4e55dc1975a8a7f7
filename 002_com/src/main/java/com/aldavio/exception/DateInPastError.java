/*
 * Code 4000; its one replacement is the rejected date, filled in by ErrorMessage.format.
 */
package com.aldavio.exception;

/**
 * Errors of scheduled dates.
 */
public enum DateInPastError {
	date_in_past_error(4000, "Cannot schedule an event for a date in the past: {0}.");

	public final ErrorMessage message;

	private DateInPastError(int code, String template) {
		this.message = new ErrorMessage(code, template);
	}
}
