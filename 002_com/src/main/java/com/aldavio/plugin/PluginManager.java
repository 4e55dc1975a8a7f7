package com.aldavio.plugin;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The plugins of the client: one per directory of lib/plugin.war under the root directory, named
 * after it, loaded with a ClientSidePluginLoader at first use.
 */
public class PluginManager {
	private static final String CLASS_NAME = PluginManager.class.getName();
	private static PluginManager instance;

	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();

	private PluginManager() {
		File pluginWar = new File(PropertyFile.getInstance().getRootDir() + File.separator + "lib" + File.separator
				+ "plugin.war");
		File[] directories = pluginWar.listFiles();
		if (directories == null) {
			return;
		}
		Arrays.sort(directories);
		for (File directory : directories) {
			if (!directory.isDirectory()) {
				continue;
			}
			Plugin plugin = new Plugin(directory.getName(), directory.getName());
			try {
				plugin.setClassLoader(new ClientSidePluginLoader().loadPlugin(plugin));
				plugins.put(plugin.getName(), plugin);
			} catch (Exception e) {
				Log.error(CLASS_NAME, "PluginManager", "Unable to load plugin " + plugin, e);
			}
		}
	}

	public static synchronized PluginManager getInstance() {
		if (instance == null) {
			instance = new PluginManager();
		}
		return instance;
	}

	public Collection<Plugin> getPlugins() {
		return Collections.unmodifiableCollection(new ArrayList<Plugin>(plugins.values()));
	}

	/**
	 * The plugin of that name; null when there is none.
	 */
	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}
}
