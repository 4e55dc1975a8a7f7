package com.brirador.config.validators;

import com.brirador.message.Message;

import java.util.Collection;
import java.util.Map;

/**
 * Validator that returns the same empty result for every message.
 * 
 */
public class EmptyValidator implements Validator {
	/**
	 * One shared instance is returned for every call. Nothing is added to it here, so no message
	 * is reported valid or invalid.
	 */
	private static ValidatorResult vr = new ValidatorResult();

	public void init() {
	}

	public void destroy() {
	}

	public ValidatorResult validate(Collection messages, short phase) {
		return vr;
	}

	public ValidatorResult validate(Message message) {
		return vr;
	}

	public void setParams(Map params) throws Throwable {
		// no editable parameters
	}

	/**
	 * This always throws, while setParams accepts and ignores anything.
	 */
	public Map getParams() throws Throwable {
		// no editable parameters
		throw new Throwable("No editable parameters");
	}
}
