package com.aldavio.utils.gui;

import com.brirador.neuron.client.LoginFrameData;

/**
 * A user name and password typed at login; kept in the login window's data (LoginFrameData), which
 * trims both.
 */
public class LoginCredentials extends LoginFrameData {

	public LoginCredentials(String user, String password) {
		setUserName(user);
		setPassword(password);
	}

	public String getUser() {
		return getUserName();
	}
}
