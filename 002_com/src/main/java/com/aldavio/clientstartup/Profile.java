/*
 * Holds an authenticated user's profile as a serializable bean whose fields are filled one setter
 * at a time. Unset strings and the licence key start null and unset ints start 0. The other fields
 * start at defaults: buy side on, STANDARD run mode, an empty role list and a password that never
 * expires. Getters hand back the stored objects themselves, so the licence key array and the role
 * list are shared with whoever set or reads them.
 */
package com.aldavio.clientstartup;

import com.aldavio.clientstartup.mode.ModeManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The profile of an authenticated user as the server returns it: names, ids, licence key, roles,
 * run mode and the state of the user's password management.
 */
public class Profile implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String subId;
	private String compId;
	private String firstName;
	private String lastName;
	private String email;
	private String dbPassword;
	/**
	 * Kept and returned as the same array, not a copy. The login stores an empty array here when
	 * no key is stored for the user.
	 */
	private byte[] licenseKey;
	private int userLevel;
	/**
	 * Starts true, so a profile that never sets the side counts as buy side.
	 */
	private boolean buySide = true;
	/**
	 * Starts as STANDARD; PRO is the mode licensed on the server side rather than by a client key.
	 */
	private ModeManager.AldavioMode runMode = ModeManager.AldavioMode.STANDARD;
	private List<String> roles = new ArrayList<String>();
	private boolean passwordManagementEnabled;
	/**
	 * Starts true, so a profile whose expiry is never set reports a password that does not expire,
	 * whatever the remaining days say.
	 */
	private boolean passwordValidAlways = true;
	private int passwordExpirationDaysRemaining;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public String getCompId() {
		return compId;
	}

	public void setCompId(String compId) {
		this.compId = compId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDbPassword() {
		return dbPassword;
	}

	public void setDbPassword(String dbPassword) {
		this.dbPassword = dbPassword;
	}

	public byte[] getLicenseKey() {
		return licenseKey;
	}

	public void setLicenseKey(byte[] licenseKey) {
		this.licenseKey = licenseKey;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public boolean isBuySide() {
		return buySide;
	}

	public void setBuySide(boolean buySide) {
		this.buySide = buySide;
	}

	public ModeManager.AldavioMode getRunMode() {
		return runMode;
	}

	public void setRunMode(ModeManager.AldavioMode runMode) {
		this.runMode = runMode;
	}

	public List<String> getRoles() {
		// The live list: adding or removing roles here changes the profile.
		return roles;
	}

	public void setRoles(List<String> roles) {
		// A null list becomes a new empty one, so getRoles stays non-null. Any other list is kept
		// as given, not copied.
		this.roles = roles == null ? new ArrayList<String>() : roles;
	}

	public boolean isPasswordManagementEnabled() {
		return passwordManagementEnabled;
	}

	public void setPasswordManagementEnabled(boolean passwordManagementEnabled) {
		this.passwordManagementEnabled = passwordManagementEnabled;
	}

	/**
	 * Whether the password never expires.
	 */
	public boolean isPasswordValidAlways() {
		return passwordValidAlways;
	}

	public void setPasswordValidAlways(boolean passwordValidAlways) {
		this.passwordValidAlways = passwordValidAlways;
	}

	public int getPasswordExpirationDaysRemaining() {
		return passwordExpirationDaysRemaining;
	}

	public void setPasswordExpirationDaysRemaining(int passwordExpirationDaysRemaining) {
		this.passwordExpirationDaysRemaining = passwordExpirationDaysRemaining;
	}
}
