/*
 * Creates one factory when the class loads, holding one DefaultConfigManager. Every call to
 * getConfigManager returns that same manager.
 */
package com.aldavio.configuration;

/**
 * Hands out the configuration manager of this process.
 */
public class ConfigManagerFactory {
	private static final ConfigManagerFactory INSTANCE = new ConfigManagerFactory();

	private final IConfigManager configManager = new DefaultConfigManager();

	private ConfigManagerFactory() {
	}

	public static ConfigManagerFactory getInstance() {
		return INSTANCE;
	}

	public IConfigManager getConfigManager() {
		return configManager;
	}
}
