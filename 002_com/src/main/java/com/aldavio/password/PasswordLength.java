/*
 * Holds an inclusive length range for passwords, checks a password against it and describes it as
 * a sentence.
 */
package com.aldavio.password;

import java.beans.ConstructorProperties;
import java.io.Serializable;

/**
 * The allowed length of a password.
 */
public class PasswordLength implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int maxLength;
	private final int minLength;

	/**
	 * The maximum comes first. If the arguments are swapped so that the maximum is below the
	 * minimum, isValid rejects every length.
	 */
	@ConstructorProperties({ "maxLength", "minLength" })
	public PasswordLength(int maxLength, int minLength) {
		this.maxLength = maxLength;
		this.minLength = minLength;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public int getMinLength() {
		return minLength;
	}

	public boolean isValid(String password) {
		// Both bounds count as valid. For example, with a range of 8 to 12, lengths 8 and 12 pass
		// and 13 fails.
		return password.length() >= minLength && password.length() <= maxLength;
	}

	public String toString() {
		return "Password must be " + minLength + " to " + maxLength + " characters long";
	}
}
