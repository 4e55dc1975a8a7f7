/*
 * Holds the host and port of one basket server, never changed after construction, serializable,
 * and printed as host:port.
 */
package com.aldavio.clientstartup;

import java.io.Serializable;

/**
 * Host and port of one basket server.
 */
public class BasketServerDescriptor implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String host;
	private final int port;

	public BasketServerDescriptor(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	/**
	 * Host 'localhost' with port 2150 prints as 'localhost:2150'.
	 */
	public String toString() {
		return host + ":" + port;
	}
}
