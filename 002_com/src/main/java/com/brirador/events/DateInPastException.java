package com.brirador.events;

import com.aldavio.exception.AldavioException;
import com.aldavio.exception.DateInPastError;

/**
 * Raised when an event is to be scheduled for a date that has already passed.
 */
public class DateInPastException extends AldavioException {
	private static final long serialVersionUID = 1L;

	public DateInPastException(DateInPastError error, Object... replacements) {
		super(error.message, replacements);
	}
}
