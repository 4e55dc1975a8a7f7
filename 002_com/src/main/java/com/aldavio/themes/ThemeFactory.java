package com.aldavio.themes;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.zclasses.UserProfile;

/**
 * Hands out the theme of the logged-in user. The theme ("Classic" or "Dark") is the user's saved
 * GUI preference (type gui.preferences, name Theme), read once after login; before login, or when
 * nothing is saved, the classic theme applies. A changed theme takes effect at the next start.
 */
public class ThemeFactory {
	private static final String CLASS_NAME = ThemeFactory.class.getName();
	public static final String CLASSIC = "Classic";
	public static final String DARK = "Dark";

	private static final ThemeManager CLASSIC_MANAGER = new ClassicThemeManager();
	private static ThemeManager darkManager;
	private static String theme;

	private ThemeFactory() {
	}

	public static ThemeManager getThemeManager() {
		return getThemeManager(getTheme());
	}

	/**
	 * The manager of the named theme.
	 */
	public static synchronized ThemeManager getThemeManager(String themeName) {
		if (DARK.equalsIgnoreCase(themeName)) {
			if (darkManager == null) {
				darkManager = new DarkThemeManager();
			}
			return darkManager;
		}
		return CLASSIC_MANAGER;
	}

	public static boolean isDark() {
		return DARK.equalsIgnoreCase(getTheme());
	}

	private static synchronized String getTheme() {
		if (theme != null) {
			return theme;
		}
		UserProfile profile = null;
		try {
			profile = ZConnection.getInstance().getUserProfile();
		} catch (Throwable t) {
			// not connected yet
		}
		if (profile == null || profile.getUserId() == null) {
			return CLASSIC;
		}
		try {
			Object saved = ConfigUtilFactory.getDefaultInstance().loadObject(profile.getUserId(), "gui.preferences", "Theme");
			theme = saved instanceof String ? (String) saved : CLASSIC;
		} catch (Throwable t) {
			Log.error(CLASS_NAME, "getTheme", "Unable to read the saved theme, using " + CLASSIC, t);
			theme = CLASSIC;
		}
		Log.info(CLASS_NAME, "getTheme", "Theme: " + theme);
		return theme;
	}
}
