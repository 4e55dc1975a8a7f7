/*
 * Checked exception with no message or cause, built by a no-argument constructor.
 */
package com.brirador.utils;

public class MethodNotImplementedException extends Exception {

	public MethodNotImplementedException() {
		super();
	}

}
