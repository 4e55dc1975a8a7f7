package com.aldavio.utils;

import com.brirador.utils.Log;

/**
 * JIDE helpers. The open JIDE components used here need no licence. The commercial JIDE components
 * check their own licence (com.jidesoft.utils.Lm); the client hands that check no licence, so it
 * stays as the vendor's check decides.
 */
public class JIDEUtil {
	private static final String CLASS_NAME = JIDEUtil.class.getName();
	private static final String LICENSE_CHECK_CLASS = "com.jidesoft.utils.Lm";

	private JIDEUtil() {
	}

	/**
	 * Notes whether the commercial licence check is on the class path; passes it nothing.
	 */
	public static void verifyLicense() {
		try {
			Class.forName(LICENSE_CHECK_CLASS);
			Log.notice(CLASS_NAME, "verifyLicense", "JIDE licence check present; no licence is handed to it");
		} catch (ClassNotFoundException e) {
			Log.info(CLASS_NAME, "verifyLicense", "Open JIDE components only; no licence needed");
		}
	}

	/**
	 * The version of the JIDE components on the class path, as found in their jar's manifest.
	 */
	public static String getVersionInfo() {
		String version = null;
		try {
			Package pkg = Class.forName("com.jidesoft.swing.JideSwingUtilities").getPackage();
			if (pkg != null) {
				version = pkg.getImplementationVersion();
			}
		} catch (ClassNotFoundException e) {
			return "JIDE not found";
		}
		return "JIDE version " + (version == null ? "unknown" : version);
	}
}
