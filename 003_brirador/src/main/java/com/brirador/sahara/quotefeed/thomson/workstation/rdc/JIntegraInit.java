package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

/** One-time initialisation hook called by the proxy classes. */
public class JIntegraInit {
	static boolean initialised = false;

	/**
	 * Later calls return at once. Each proxy's static block calls this before registering its
	 * interface.
	 */
	public static void init() {
		if (initialised)
			return;
		initialised = true;
	}
}
