package com.brirador.basketserver;

/**
 * The basket server refused a client because the same client is connected already.
 */
public class ClientAlreadyConnectedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ClientAlreadyConnectedException(String message) {
		super(message);
	}
}
