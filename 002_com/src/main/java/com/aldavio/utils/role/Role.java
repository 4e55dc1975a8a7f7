package com.aldavio.utils.role;

import java.io.Serializable;

/**
 * A role granted to a user (e.g. Admin). Two roles are equal when their names are equal, ignoring
 * case.
 */
public class Role implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;

	public Role(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Role)) {
			return false;
		}
		String other = ((Role) obj).name;
		return name == null ? other == null : name.equalsIgnoreCase(other);
	}

	public int hashCode() {
		return name == null ? 0 : name.toUpperCase().hashCode();
	}

	public String toString() {
		return name;
	}
}
