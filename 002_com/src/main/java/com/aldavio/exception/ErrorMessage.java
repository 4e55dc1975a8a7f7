package com.aldavio.exception;

import java.io.Serializable;
import java.text.MessageFormat;

/**
 * The message of one error: a numeric code and a text template whose {0}, {1}, ... are filled in
 * from the replacements given when the error is raised.
 */
public class ErrorMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int code;
	private final String template;

	public ErrorMessage(int code, String template) {
		this.code = code;
		this.template = template;
	}

	public int getCode() {
		return code;
	}

	public String getTemplate() {
		return template;
	}

	/**
	 * The template with the replacements filled in; without replacements the template itself.
	 */
	public String format(Object... replacements) {
		if (replacements == null || replacements.length == 0) {
			return template;
		}
		try {
			return MessageFormat.format(template, replacements);
		} catch (IllegalArgumentException e) {
			return template;
		}
	}

	public String toString() {
		return template;
	}
}
