/*
 * Creates one restricted list manager on the first request, chosen by a property, and caches it
 * for every later caller.
 */
package com.aldavio.rules;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

/**
 * Hands out the restricted list manager: the class named by the property RESTRICTED_LIST_MANAGER
 * (an AbstractRestrictedListManager with a public no-argument constructor), else the default one.
 */
public class RestrictedListManagerFactory {
	private static final String CLASS_NAME = RestrictedListManagerFactory.class.getName();
	private static final RestrictedListManagerFactory INSTANCE = new RestrictedListManagerFactory();

	private AbstractRestrictedListManager manager;

	private RestrictedListManagerFactory() {
	}

	public static RestrictedListManagerFactory getInstance() {
		return INSTANCE;
	}

	public synchronized AbstractRestrictedListManager getRestrictedListManager() {
		if (manager != null) {
			return manager;
		}
		// When no properties are loaded, the property is treated as unset.
		String className = PropertyFile.getInstance().getProperties() == null ? null
				: PropertyFile.getInstance().getProperty("RESTRICTED_LIST_MANAGER");
		if (className != null && className.trim().length() > 0) {
			try {
				manager = (AbstractRestrictedListManager) Class.forName(className.trim()).getDeclaredConstructor()
						.newInstance();
				return manager;
			} catch (Throwable t) {
				Log.error(CLASS_NAME, "getRestrictedListManager", "Unable to create " + className, t);
			}
		}
		// The default only applies the symbol property rule. It is cached too, so after a failed
		// load the property is never read again.
		manager = new AbstractRestrictedListManager() {
		};
		return manager;
	}
}
