package com.aldavio.themes;

import com.brirador.utils.Log;
import com.brirador.utils.gui.ImageLoader;

import java.awt.Color;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;

/**
 * The entries of the dark theme, read from the resource com/aldavio/themes/dark.properties:
 * <ul>
 * <li>color.&lt;UIManager key&gt;=r,g,b (or #rrggbb): colors put into the UIManager,</li>
 * <li>jide.&lt;key&gt;=image path: JIDE images ('|' in the key stands for ':'),</li>
 * <li>icon.&lt;UIManager key&gt;=image path: icons put into the UIManager,</li>
 * <li>iconfile.&lt;name.ext&gt;=file name: the dark variant of an icon file.</li>
 * </ul>
 * Without the resource the theme has no entries.
 */
public class ThemeBundleAccess {
	private static final String CLASS_NAME = ThemeBundleAccess.class.getName();
	private static final String RESOURCE = "/com/aldavio/themes/dark.properties";
	private static ThemeBundleAccess instance;

	private final Properties properties = new Properties();

	private ThemeBundleAccess() {
		InputStream in = ThemeBundleAccess.class.getResourceAsStream(RESOURCE);
		if (in == null) {
			return;
		}
		try {
			properties.load(in);
		} catch (Exception e) {
			Log.error(CLASS_NAME, "ThemeBundleAccess", "Unable to read " + RESOURCE, e);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				// nothing to do
			}
		}
	}

	public static synchronized ThemeBundleAccess getInstance() {
		if (instance == null) {
			instance = new ThemeBundleAccess();
		}
		return instance;
	}

	private Set<String> keys(String prefix) {
		Set<String> keys = new TreeSet<String>();
		for (String name : properties.stringPropertyNames()) {
			if (name.startsWith(prefix)) {
				keys.add(name.substring(prefix.length()));
			}
		}
		return keys;
	}

	public Set<String> getColorKeys() {
		return keys("color.");
	}

	public Color getColor(String key) {
		String value = properties.getProperty("color." + key);
		if (value == null) {
			return null;
		}
		value = value.trim();
		try {
			if (value.startsWith("#")) {
				return Color.decode(value);
			}
			String[] parts = value.split(",");
			return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
					Integer.parseInt(parts[2].trim()));
		} catch (Exception e) {
			Log.warning(CLASS_NAME, "getColor", "Invalid color " + value + " for " + key);
			return null;
		}
	}

	public Set<String> getJideImageKeys() {
		return keys("jide.");
	}

	public String getJideImage(String key) {
		return properties.getProperty("jide." + key);
	}

	public Set<String> getIconKeys() {
		return keys("icon.");
	}

	public Icon getIcon(String key) {
		String path = properties.getProperty("icon." + key);
		return path == null ? null : ImageLoader.loadAsIcon(path);
	}

	/**
	 * The dark variant's file name of the icon file, or null when it has none.
	 */
	public String getIconFileName(String fileName) {
		return properties.getProperty("iconfile." + fileName);
	}
}
