package com.aldavio.password;

/**
 * Hands out the password manager.
 */
public class PasswordManagerFactory {

	private PasswordManagerFactory() {
	}

	public static IPasswordManager getManager() {
		return PasswordManager.getInstance();
	}
}
