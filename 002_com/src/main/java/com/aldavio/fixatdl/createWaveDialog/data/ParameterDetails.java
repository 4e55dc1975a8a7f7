package com.aldavio.fixatdl.createWaveDialog.data;

import java.io.Serializable;

/**
 * A parameter of a broker strategy with its current value as sent on the wire.
 */
public class ParameterDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String parameterName;
	private final String parameterValue;

	public ParameterDetails(String parameterName, String parameterValue) {
		this.parameterName = parameterName;
		this.parameterValue = parameterValue;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getParameterValue() {
		return parameterValue;
	}

	public String toString() {
		return parameterName + "=" + parameterValue;
	}
}
