package com.aldavio.clientstartup;

import java.net.URL;

/**
 * Starts the client once the user is authenticated.
 */
public interface IClientStartupProcess {
	/**
	 * @param basketServerHosts hosts of the basket servers, with their ports in basketServerPorts
	 * @param loginFrame the login window, told about progress
	 * @param isDownloadJars whether the client runs from downloaded jars
	 * @param classpath the class path of the client, or null to build it
	 * @param rmiSslEnabled whether RMI goes over SSL
	 * @param locateStart whether the GUI locator is shown
	 * @param authResult the result of the authentication
	 */
	void startup(String[] basketServerHosts, int[] basketServerPorts, ILoginFrame loginFrame, boolean isDownloadJars,
			URL[] classpath, boolean rmiSslEnabled, boolean locateStart, AuthenticationResult authResult);
}
