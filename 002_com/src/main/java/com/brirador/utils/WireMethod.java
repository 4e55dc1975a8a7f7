package com.brirador.utils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A method call sent over the wire to a servlet: the service it is meant for, the method name,
 * its parameter types and the arguments.
 */
public class WireMethod implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String serviceName;
	private final String methodName;
	private final Class[] parameterTypes;
	private final Object[] args;

	public WireMethod(String serviceName, String methodName, Class[] parameterTypes, Object[] args) {
		this.serviceName = serviceName;
		this.methodName = methodName;
		this.parameterTypes = parameterTypes;
		this.args = args;
	}

	public String toString() {
		return serviceName + "." + methodName + Arrays.toString(parameterTypes) + " args=" + Arrays.toString(args);
	}
}
