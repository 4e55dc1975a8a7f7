package com.aldavio.killswitch.core;

/**
 * Provides the one kill switch manager of the client's JVM.
 */
public class KillSwitchManagerFactory {

	private static IKillSwitchManager INSTANCE;

	public static synchronized IKillSwitchManager getManager() {
		if (INSTANCE == null) {
			INSTANCE = new KillSwitchManager();
		}
		return INSTANCE;
	}
}
