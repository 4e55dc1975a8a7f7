/*
 * Wraps a pattern in a SimpleDateFormat kept per thread, because one SimpleDateFormat instance
 * cannot be shared between threads. Each thread builds its own on its first format or parse call.
 */
package com.aldavio.library.format;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Thread-safe date formats for time stamps.
 */
public class TimestampFormatter {
	/**
	 * e.g. 20240131235959
	 */
	public static final TimestampFormatter YYYYMMDDHHMMSS_FORMATTER = new TimestampFormatter("yyyyMMddHHmmss");

	private final String pattern;
	/**
	 * initialValue reads pattern lazily, after the constructor has set it.
	 */
	private final ThreadLocal<SimpleDateFormat> format = new ThreadLocal<SimpleDateFormat>() {
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat(pattern);
		}
	};

	public TimestampFormatter(String pattern) {
		this.pattern = pattern;
	}

	public String format(Date date) {
		return format.get().format(date);
	}

	public Date parse(String text) throws java.text.ParseException {
		return format.get().parse(text);
	}

	public String getPattern() {
		return pattern;
	}
}
