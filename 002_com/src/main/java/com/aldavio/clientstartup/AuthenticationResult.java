package com.aldavio.clientstartup;

import java.io.Serializable;

/**
 * The result of a login: the user's profile (null when the login was refused) and the root
 * directory of the installation.
 */
public class AuthenticationResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Profile userProfile;
	private final String rootDirectory;

	public AuthenticationResult(Profile userProfile, String rootDirectory) {
		this.userProfile = userProfile;
		this.rootDirectory = rootDirectory;
	}

	public Profile getUserProfile() {
		return userProfile;
	}

	public String getRootDirectory() {
		return rootDirectory;
	}
}
