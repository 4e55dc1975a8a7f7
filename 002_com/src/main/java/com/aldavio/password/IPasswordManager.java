package com.aldavio.password;

import com.aldavio.clientstartup.PMStatusMessage;

import java.util.List;

/**
 * Checks and changes users' passwords. Passwords are handed in as AldavioPasswordService hashes of
 * the user's id followed by the password, except the new password of a change, which is checked
 * against the rules first.
 */
public interface IPasswordManager {

	/**
	 * Checks the hashed password of the user with the given sub id, without applying password
	 * management (expiry etc.).
	 */
	ValidateUserResultHolder validateUserWithoutPM(String subId, String hashedPassword) throws Exception;

	PMStatusMessage changePassword(String userId, String hashedOldPassword, String newPassword) throws Exception;

	/**
	 * The rules a new password of the user must follow, as sentences.
	 */
	List<String> getPasswordRules(String userId) throws Exception;

	/**
	 * Notes that the user was active now.
	 */
	void updateActiveDate(String userId) throws Exception;
}
