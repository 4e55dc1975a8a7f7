package com.aldavio.clientstartup.mode;

/**
 * The run modes of the application. The run mode of a user comes from the server-side profile.
 */
public class ModeManager {

	public enum AldavioMode {
		/** the standard licensed client */
		STANDARD,
		/** a client run without a client licence key, licensed on the server side */
		PRO
	}

	private ModeManager() {
	}
}
