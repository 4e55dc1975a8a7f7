package com.aldavio.config;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Switches parts of the client GUI (menu items, popup items, quick columns, panes) on or off by
 * key, e.g. "wave.quick.cancel" or "mainmenu.view.ordermontage".
 * <p>
 * The settings come from the properties file named by the GUI_CONFIGURATION parameter (a path, or a
 * name relative to the conf directory); without that parameter the file
 * conf/gui_configuration.properties is read when present. Each line is key=value with YES/TRUE/ON
 * or NO/FALSE/OFF. A key the file does not name takes the caller's default; the one-argument form
 * defaults to enabled.
 */
public class GUIConfiguration {
	private static final String CLASS_NAME = GUIConfiguration.class.getName();
	private static final String PARAMETER = "GUI_CONFIGURATION";
	private static final String DEFAULT_FILE = "gui_configuration.properties";

	private static Properties settings;

	private GUIConfiguration() {
	}

	public static boolean isEnabled(String key) {
		return isEnabled(key, true);
	}

	public static boolean isEnabled(String key, boolean defaultValue) {
		if (key == null) {
			return defaultValue;
		}
		String value = getSettings().getProperty(key.toLowerCase());
		if (value == null) {
			return defaultValue;
		}
		value = value.trim();
		if ("YES".equalsIgnoreCase(value) || "TRUE".equalsIgnoreCase(value) || "ON".equalsIgnoreCase(value)) {
			return true;
		}
		if ("NO".equalsIgnoreCase(value) || "FALSE".equalsIgnoreCase(value) || "OFF".equalsIgnoreCase(value)) {
			return false;
		}
		Log.warning(CLASS_NAME, "isEnabled", "Invalid value \"" + value + "\" for " + key + ", using " + defaultValue);
		return defaultValue;
	}

	/**
	 * Forgets the loaded settings, so the next call reads the file again.
	 */
	public static synchronized void reload() {
		settings = null;
	}

	private static synchronized Properties getSettings() {
		if (settings != null) {
			return settings;
		}
		Properties loaded = new Properties();
		if (PropertyFile.getInstance().getProperties() == null) {
			// not initialised yet: defaults for now, read the file once the properties are there
			return loaded;
		}
		File file = getFile();
		if (file != null && file.isFile()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				Properties raw = new Properties();
				raw.load(in);
				for (String name : raw.stringPropertyNames()) {
					loaded.setProperty(name.trim().toLowerCase(), raw.getProperty(name));
				}
				Log.info(CLASS_NAME, "getSettings", "GUI configuration read from " + file);
			} catch (Exception e) {
				Log.error(CLASS_NAME, "getSettings", "Unable to read GUI configuration " + file, e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						// nothing to do
					}
				}
			}
		}
		settings = loaded;
		return settings;
	}

	private static File getFile() {
		try {
			PropertyFile propertyFile = PropertyFile.getInstance();
			String name = propertyFile.getProperty(PARAMETER);
			if (name == null || name.trim().length() == 0) {
				return new File(propertyFile.getConfDir(), DEFAULT_FILE);
			}
			File file = new File(name.trim());
			return file.isAbsolute() ? file : new File(propertyFile.getConfDir(), name.trim());
		} catch (Exception e) {
			Log.error(CLASS_NAME, "getFile", "Unable to locate GUI configuration", e);
			return null;
		}
	}
}
