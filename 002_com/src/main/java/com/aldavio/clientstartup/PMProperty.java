package com.aldavio.clientstartup;

import com.aldavio.password.PasswordFormat;
import com.aldavio.password.PasswordLength;

import java.io.Serializable;

/**
 * The password management settings of a user: idle minutes before the session is locked (-1: never),
 * days a password stays valid (0: always), and the rules for new passwords.
 */
public class PMProperty implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int maxIdleMinutes;
	private final int passwordValidDays;
	private final PasswordLength passwordLength;
	private final PasswordFormat passwordFormat;

	public PMProperty(int maxIdleMinutes, int passwordValidDays, PasswordLength passwordLength,
			PasswordFormat passwordFormat) {
		this.maxIdleMinutes = maxIdleMinutes;
		this.passwordValidDays = passwordValidDays;
		this.passwordLength = passwordLength;
		this.passwordFormat = passwordFormat;
	}

	public int getMaxIdleMinutes() {
		return maxIdleMinutes;
	}

	public int getPasswordValidDays() {
		return passwordValidDays;
	}

	public PasswordLength getPasswordLength() {
		return passwordLength;
	}

	public PasswordFormat getPasswordFormat() {
		return passwordFormat;
	}
}
