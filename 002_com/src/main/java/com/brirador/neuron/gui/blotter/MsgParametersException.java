/*
 * Validation error built from a MsgParametersError, whose message text, optional cause and
 * replacement arguments are handed to the base exception.
 */
package com.brirador.neuron.gui.blotter;

import com.aldavio.exception.MsgParametersError;
import com.aldavio.exception.AldavioException;

public class MsgParametersException extends AldavioException {
	private static final long serialVersionUID = 1L;

	public MsgParametersException(MsgParametersError error, Throwable th,
            Object... replacements) {
        super(error.message, th, replacements);
    }

    public MsgParametersException(MsgParametersError error,
            Object... replacements) {
        super(error.message, replacements);
    }
}
