/*
 * A checked exception that carries an optional message and holds no other state.
 */
package com.brirador.utils.properties;

public class InvalidUserException extends Exception {
	public InvalidUserException() {
	}

	public InvalidUserException(String message) {
		super(message);
	}
}
