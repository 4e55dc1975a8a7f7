package com.brirador.basketserver;

/**
 * The clock of a client differs too much from the basket server's clock for the client to work
 * with it.
 */
public class ClocksOutOfSyncException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ClocksOutOfSyncException(String message) {
		super(message);
	}
}
