/*
 * Callback interface with one no-argument method, promoteToPrimary, returning nothing.
 */
package com.brirador.basketserver;

public interface FailOverListener {
	public void promoteToPrimary();
}
