package com.aldavio.exception;

/**
 * Raised when the configuration found at start-up does not fit together (e.g. the client's and the
 * server's settings of one parameter disagree); the message tells the user what to correct.
 */
public class InvalidConfigurationException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidConfigurationException(String message) {
		super(message);
	}

	public InvalidConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
