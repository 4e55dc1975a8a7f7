/*
 * Code 3000; the replacements are the column, then the place it was missing from.
 */
package com.aldavio.exception;

/**
 * Errors of custom columns.
 */
public enum CustomColumnError {
	column_not_found_error(3000, "Custom column {0} not found in {1}.");

	public final ErrorMessage message;

	private CustomColumnError(int code, String template) {
		this.message = new ErrorMessage(code, template);
	}
}
