package com.aldavio.plugin;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the jars of a plugin. Keeps the jars loaded by file name with their paths, so a reload can
 * drop and add single jars.
 */
public abstract class AbstractPluginLoader {
	private final Map<String, String> fileNameToFilePath = new LinkedHashMap<String, String>();

	public abstract ClassLoader loadPlugin(Plugin plugin) throws Exception;

	public abstract ClassLoader reloadPlugin(Plugin plugin, PluginReloadEvent event) throws Exception;

	/**
	 * The jars of the directory, by name; they become the jars kept.
	 */
	protected URL[] getURLsFromDirectory(String directory) throws Exception {
		List<URL> urls = new ArrayList<URL>();
		synchronized (fileNameToFilePath) {
			fileNameToFilePath.clear();
			File[] files = new File(directory).listFiles();
			if (files != null) {
				Arrays.sort(files);
				for (File file : files) {
					if (file.isFile() && file.getName().toLowerCase().endsWith(".jar")) {
						fileNameToFilePath.put(file.getName(), file.getPath());
						urls.add(file.toURI().toURL());
					}
				}
			}
		}
		return urls.toArray(new URL[urls.size()]);
	}

	protected void removeFileNameMapping(String fileName) {
		synchronized (fileNameToFilePath) {
			fileNameToFilePath.remove(fileName);
		}
	}

	protected void addFileNameToFilePath(String fileName, String filePath) {
		synchronized (fileNameToFilePath) {
			fileNameToFilePath.put(fileName, filePath);
		}
	}

	protected Collection<String> getFilePaths() {
		synchronized (fileNameToFilePath) {
			return new ArrayList<String>(fileNameToFilePath.values());
		}
	}
}
