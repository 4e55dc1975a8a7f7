package com.brirador.utils;

/**
 * The log directory of the process does not exist and cannot be created.
 */
public class LogDirectoryNotFoundException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public LogDirectoryNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
