package com.aldavio.configuration.util;

/**
 * Tells how the configuration tool runs in this process.
 */
public class ConfigManagerProcess {

	private ConfigManagerProcess() {
	}

	/**
	 * Whether this process was started by Java Web Start (which sets javawebstart.version and
	 * deployment.user.cachedir).
	 */
	public static boolean isWebstart() {
		return System.getProperty("javawebstart.version") != null
				|| System.getProperty("deployment.user.cachedir") != null;
	}
}
