package com.aldavio.password;

import com.aldavio.clientstartup.PMStatusMessage;
import com.aldavio.clientstartup.Profile;

import java.io.Serializable;

/**
 * The result of checking a user's password: the profile when the password is right (null
 * otherwise) and the status message.
 */
public class ValidateUserResultHolder implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Profile userProfile;
	private final PMStatusMessage pmStatusMessage;

	public ValidateUserResultHolder(Profile userProfile, PMStatusMessage pmStatusMessage) {
		this.userProfile = userProfile;
		this.pmStatusMessage = pmStatusMessage;
	}

	public Profile getUserProfile() {
		return userProfile;
	}

	public PMStatusMessage getPMStatusMessage() {
		return pmStatusMessage;
	}
}
