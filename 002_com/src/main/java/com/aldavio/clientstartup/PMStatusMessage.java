package com.aldavio.clientstartup;

import java.io.Serializable;

/**
 * The outcome of a password management request (login check, password change) and its message for
 * the user.
 */
public class PMStatusMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum PMStatusCode {
		VALID_USER,
		INVALID_USER_PASSWORD,
		PASSWORD_EXPIRED,
		CHANGE_PASSWORD_SUCCESSFUL,
		CHANGE_PASSWORD_ERROR,
		CHANGE_PASSWORD_EXCEPTION
	}

	private final PMStatusCode statusCode;
	private final String message;

	public PMStatusMessage(PMStatusCode statusCode, String message) {
		this.statusCode = statusCode;
		this.message = message;
	}

	public PMStatusCode getPMStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}

	public String toString() {
		return statusCode + ": " + message;
	}
}
