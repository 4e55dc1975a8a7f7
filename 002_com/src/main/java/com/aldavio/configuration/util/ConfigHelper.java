package com.aldavio.configuration.util;

import com.brirador.sahara.communicator.ZConnection;

/**
 * Helpers for code that loads and saves configurations.
 */
public class ConfigHelper {

	private ConfigHelper() {
	}

	/**
	 * The user whose configurations this process loads and saves: the logged-in user's id.
	 */
	public static String getCurrentUser() {
		return ZConnection.getInstance().getUserProfile().getUserId();
	}
}
