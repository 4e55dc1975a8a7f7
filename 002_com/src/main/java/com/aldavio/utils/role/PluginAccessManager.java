package com.aldavio.utils.role;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

/**
 * The access of the logged-in user to plugins and configuration descriptors (e.g.
 * "configdescriptor.MenuAlgorithmGrouping"). Administrators have full access; for other users the
 * property PLUGIN_ACCESS.&lt;name&gt; (NOACCESS, READONLY or FULLACCESS) sets it, full access when
 * not set.
 */
public class PluginAccessManager {
	private static final String CLASS_NAME = PluginAccessManager.class.getName();
	private static final PluginAccessManager INSTANCE = new PluginAccessManager();

	public enum Permission {
		NOACCESS(0), READONLY(1), FULLACCESS(2);

		private final int level;

		private Permission(int level) {
			this.level = level;
		}

		public int getlevel() {
			return level;
		}
	}

	/**
	 * The roles the application knows by default.
	 */
	public static class PluginDefaultRoles {
		public static final Role ADMIN_ROLE = new Role("Admin");

		private PluginDefaultRoles() {
		}
	}

	private PluginAccessManager() {
	}

	public static PluginAccessManager getInstance() {
		return INSTANCE;
	}

	public Permission getPermissionForUser(String name) {
		if (RolesManager.getInstance().hasRole(PluginDefaultRoles.ADMIN_ROLE)) {
			return Permission.FULLACCESS;
		}
		String value = PropertyFile.getInstance().getProperty("PLUGIN_ACCESS." + name);
		if (value == null) {
			return Permission.FULLACCESS;
		}
		try {
			return Permission.valueOf(value.trim().toUpperCase());
		} catch (IllegalArgumentException e) {
			Log.warning(CLASS_NAME, "getPermissionForUser", "Invalid permission " + value + " for " + name
					+ ", no access given");
			return Permission.NOACCESS;
		}
	}
}
