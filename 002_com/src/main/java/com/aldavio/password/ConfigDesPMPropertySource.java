package com.aldavio.password;

import com.aldavio.clientstartup.PMProperty;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;

/**
 * Reads a user's password management settings from the configuration "/Password Management": the
 * children "Max Idle Minutes", "Password Valid Days", "Password Length" (a PasswordLength) and
 * "Password Format" (a PasswordFormat). Missing settings mean: no idle lock, passwords valid always,
 * length 1 to 40, no format rules.
 */
public class ConfigDesPMPropertySource {
	public static final String CONFIG_PATH = "/Password Management";

	public PMProperty getPMProperty(String user) throws Exception {
		Config config = ConfigManagerFactory.getInstance().getConfigManager().loadEffectiveConfig(user, CONFIG_PATH);
		int maxIdleMinutes = getInt(config, "Max Idle Minutes", -1);
		int validDays = getInt(config, "Password Valid Days", 0);
		Config lengthConfig = config.getChild("Password Length");
		PasswordLength length = lengthConfig != null && lengthConfig.getValue() instanceof PasswordLength
				? (PasswordLength) lengthConfig.getValue() : new PasswordLength(40, 1);
		Config formatConfig = config.getChild("Password Format");
		PasswordFormat format = formatConfig != null && formatConfig.getValue() instanceof PasswordFormat
				? (PasswordFormat) formatConfig.getValue()
				: new PasswordFormat(0, 0, 0, 0, PasswordFormat.SPECIAL_CHARACTER_OPTION.ALLOWED, 0);
		return new PMProperty(maxIdleMinutes, validDays, length, format);
	}

	private static int getInt(Config config, String key, int defaultValue) {
		Config child = config.getChild(key);
		if (child == null || child.getValue() == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(child.getTrimmedStringValue());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
