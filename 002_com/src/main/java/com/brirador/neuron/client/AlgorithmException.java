package com.brirador.neuron.client;

import com.aldavio.exception.AlgorithmError;
import com.aldavio.exception.AldavioException;

/**
 * Raised when an algorithm cannot be started or run; getErrorCode() tells which AlgorithmError.
 */
public class AlgorithmException extends AldavioException {
	private static final long serialVersionUID = 1L;

	public AlgorithmException(AlgorithmError error, Throwable th,
            Object... replacements) {
        super(error.message, th, replacements);
    }

    public AlgorithmException(AlgorithmError error,
            Object... replacements) {
        super(error.message, replacements);
    }
}
