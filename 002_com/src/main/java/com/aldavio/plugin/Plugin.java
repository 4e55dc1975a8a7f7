package com.aldavio.plugin;

/**
 * A plugin: a named set of jars in a directory of the plugin war, with the class loader they were
 * loaded with.
 */
public class Plugin {
	private final String name;
	private final String directory;
	private ClassLoader classLoader;

	public Plugin(String name, String directory) {
		this.name = name;
		this.directory = directory;
	}

	public String getName() {
		return name;
	}

	public String getDirectory() {
		return directory;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	public void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	public String toString() {
		return name;
	}
}
