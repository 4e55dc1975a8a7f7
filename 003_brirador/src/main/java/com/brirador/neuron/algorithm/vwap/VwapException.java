package com.brirador.neuron.algorithm.vwap;

/**
 * Checked exception thrown by VwapSymbolData.validate on invalid symbol settings.
 */
public class VwapException extends Exception {
	
	public VwapException() {
		super();
	}
	public VwapException(String message) {
		super(message);
	}
	public VwapException(String message, Throwable cause) {
		super(message, cause);
	}
	public VwapException(Throwable cause) {
		super(cause);
	}

}
