package com.aldavio.clientstartup;

/**
 * Told what the user does in the login window.
 */
public interface ILoginFrameListener {
	void login(String userName, String password, boolean locateFlag);

	void changePassword(String userName, String oldPassword, String newPassword);

	/**
	 * The user asks for the password rules.
	 */
	void questionForRule();

	void exit();
}
