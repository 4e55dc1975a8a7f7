package com.brirador.neuron.algorithm.vwap;

import com.aldavio.exception.VwapError;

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
	/**
	 * For one of the VWAP errors; the message is the error's template filled with the
	 * replacements.
	 */
	public VwapException(VwapError error, Object... replacements) {
		super(error.message.format(replacements));
	}

}
