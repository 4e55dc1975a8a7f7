/*
 * Returns the named request parameter trimmed, or null when it is missing or only whitespace.
 */
package com.brirador.web.cameron;

import javax.servlet.http.HttpServletRequest;

public final class ParamUtil {
	public static String getParam(HttpServletRequest request, String paramName) {
		String v = request.getParameter(paramName);
		if (v == null)
			return null;
		v = v.trim();
		if (v.length() == 0)
			return null;
		return v;
	}

}
