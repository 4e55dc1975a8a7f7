package com.aldavio.security;

import com.brirador.utils.Log;
import com.brirador.utils.UserValidator;
import com.aldavio.exception.InvalidConfigurationException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * The licence of this process, checked by the UserValidator (key format, checksum, expiry date and
 * the machine's IP addresses). initSingleton refuses a missing, invalid or expired key, so a start
 * without a valid licence fails. disableSingleton is for the run mode without a client licence
 * (PRO), which comes from the server-side profile.
 */
public class LicenseManager {
	private static final String CLASS_NAME = LicenseManager.class.getName();

	private static LicenseManager singleton;

	private final UserValidator validator;
	private final boolean disabled;

	private LicenseManager(UserValidator validator, boolean disabled) {
		this.validator = validator;
		this.disabled = disabled;
	}

	/**
	 * Checks the licence key and makes it the licence of this process.
	 * 
	 * @throws InvalidConfigurationException when the key is missing, invalid or expired
	 */
	public static synchronized LicenseManager initSingleton(String licenseKey) throws InvalidConfigurationException {
		if (licenseKey == null || licenseKey.trim().length() == 0) {
			throw new InvalidConfigurationException("No licence key found for this user.");
		}
		File keyFile;
		try {
			keyFile = File.createTempFile("license", ".key");
			keyFile.deleteOnExit();
			Writer out = new FileWriter(keyFile);
			try {
				out.write(licenseKey.trim());
				out.write(System.getProperty("line.separator"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new InvalidConfigurationException("Unable to check the licence key: " + e.getMessage(), e);
		}
		UserValidator validator = UserValidator.getInstance(keyFile.getPath());
		if (!validator.isValid()) {
			Log.error(CLASS_NAME, "initSingleton", "Invalid or expired licence key");
			throw new InvalidConfigurationException("The licence key is invalid or has expired.");
		}
		singleton = new LicenseManager(validator, false);
		Log.notice(CLASS_NAME, "initSingleton", "Licence valid for " + singleton.daysRemaining() + " more days");
		return singleton;
	}

	/**
	 * No client licence applies to this process (run mode PRO).
	 */
	public static synchronized void disableSingleton() {
		singleton = new LicenseManager(null, true);
	}

	/**
	 * The licence of this process. Before initSingleton or disableSingleton the licence is not
	 * valid.
	 */
	public static synchronized LicenseManager getInstance() {
		if (singleton == null) {
			return new LicenseManager(null, false);
		}
		return singleton;
	}

	public boolean isDisabled() {
		return disabled;
	}

	/**
	 * Whether the licence is (still) valid; a disabled licence counts as valid.
	 */
	public boolean isValid() {
		if (disabled) {
			return true;
		}
		return validator != null && validator.isValid(UserValidator.DONT_VALIDATE_IPS);
	}

	/**
	 * Days until the licence expires, 0 when it has expired or was never validated.
	 */
	public int daysRemaining() {
		return validator == null ? 0 : validator.daysRemaining();
	}
}
