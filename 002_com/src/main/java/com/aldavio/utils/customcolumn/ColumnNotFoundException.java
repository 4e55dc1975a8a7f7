package com.aldavio.utils.customcolumn;

import com.aldavio.exception.AldavioException;
import com.aldavio.exception.CustomColumnError;

/**
 * Raised when a blotter has no custom column of the name asked for.
 */
public class ColumnNotFoundException extends AldavioException {
	private static final long serialVersionUID = 1L;

	public ColumnNotFoundException(CustomColumnError error, Throwable th, Object... replacements) {
		super(error.message, th, replacements);
	}

	public ColumnNotFoundException(CustomColumnError error, Object... replacements) {
		super(error.message, replacements);
	}
}
