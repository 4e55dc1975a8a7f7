package com.brirador.utils;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

/**
 * RMI socket factory that logs each client and server socket it creates.
 */
public class RMISocketFactoryLogger extends RMISocketFactory {

	/**
	 * Log this method so we can keep track of when new
	 * sockets are being created.
	 *
	 * @param	host	The name of the host to create a socket to.
	 * @param	port	The port on the named host to create the socket to.
	 */
	public Socket createSocket(String host, int port) throws IOException {
		Log.debug("RMISocketFactoryLogger", "createSocket",
					"Creating RMI socket to host : " +
					host + " on port " + port + ".");
		return new Socket(host, port);

	}

	/**
	 * Log this method so we can keep track of when new
	 * sockets are being created.
	 *
	 * @param	port	The port on which to create the server socket.
	 */
	public ServerSocket createServerSocket(int port) throws IOException {

		ServerSocket s = new ServerSocket(port);
		// Logged after binding so the real port shows, including the one chosen when port is 0.
		Log.debug("RMISocketFactoryLogger", "createServerSocket",
					"Creating RMI ServerSocket on port " + s.getLocalPort() +
					".");
		return s;

	}
}
