package com.aldavio.library.util;

import java.util.Collection;
import java.util.Iterator;

public class StringUtils {

	private StringUtils() {
	}

	public static boolean nullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean notNullOrEmpty(String s) {
		return !nullOrEmpty(s);
	}

	/**
	 * Joins the elements' string values with the separator; an empty or null collection gives "".
	 */
	public static String concat(Collection<?> values, String separator) {
		StringBuilder sb = new StringBuilder();
		if (values == null) {
			return "";
		}
		for (Iterator<?> it = values.iterator(); it.hasNext();) {
			sb.append(String.valueOf(it.next()));
			if (it.hasNext()) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}
}
