package com.aldavio.socket.client;

/**
 * This listens and handles status messages from the AldavioConnection 
 */
public interface StatusListener {
	
	/* The status type for DEBUG */
	public static final int DEBUG = 0;

	/* The status type for INFO */
	public static final int INFO = 1;
	
	/* The status type for ERROR */
	public static final int ERROR = 2; 
	
	/**
	 * Get AldavioConnection's status messages
	 * 
	 * @param statusType - the type of this message
	 * @param message - the message
	 */
	void handleStatus(int statusType, String message);
}
