package com.aldavio.utils.role;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.zclasses.UserProfile;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The roles of the logged-in user, as set in the user's profile at login.
 */
public class RolesManager {
	private static final RolesManager INSTANCE = new RolesManager();

	private RolesManager() {
	}

	public static RolesManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The roles of the logged-in user; empty before login.
	 */
	public Set<Role> getRolesForUser() {
		UserProfile profile = ZConnection.getInstance().getUserProfile();
		if (profile == null) {
			return Collections.emptySet();
		}
		List<Role> roles = profile.getRoles();
		return roles == null ? Collections.<Role>emptySet() : Collections.unmodifiableSet(new LinkedHashSet<Role>(roles));
	}

	public boolean hasRole(Role role) {
		return getRolesForUser().contains(role);
	}
}
