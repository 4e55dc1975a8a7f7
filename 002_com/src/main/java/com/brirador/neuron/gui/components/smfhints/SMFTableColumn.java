package com.brirador.neuron.gui.components.smfhints;

import java.io.Serializable;

/**
 * A column of the security master that can be shown in the search results table. Two columns are
 * equal when they have the same name.
 */
public class SMFTableColumn implements Serializable {

	private static final long serialVersionUID = 0L;

	private final String name;

	public SMFTableColumn(String pName) {
		name = pName;
	}

	/**
	 * @return the security master field name of this column.
	 */
	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SMFTableColumn)) {
			return false;
		}
		String other = ((SMFTableColumn) obj).name;
		return (name == null ? other == null : name.equals(other));
	}

	@Override
	public int hashCode() {
		return (name == null ? 0 : name.hashCode());
	}

	@Override
	public String toString() {
		return name;
	}
}
