/*
 * Keeps a replaceable HashMap from state id to state name, read by getStateName and written by
 * setStateName.
 */
package com.brirador.utils.gui.dialog;

import java.util.HashMap;

/** Configuration (defaults) for dialogs */
public class DefaultStatesConfig {

	private HashMap defaultStates = new HashMap();

	public HashMap getDefaultStates() {
		return defaultStates;
	}

	public void setDefaultStates(HashMap states) {
		defaultStates = states;
	}

	public String getStateName(String stateId) {
		return (String)defaultStates.get(stateId);
	}

	/** Zero length will remove entry */
	public void setStateName(String stateId, String stateName) {
		if ((stateName != null) && (stateName.length() != 0)) {
			defaultStates.put(stateId, stateName);
		}
		else {
			// A null or empty name deletes the id, so getStateName then returns null for it.
			defaultStates.remove(stateId);
		}
	}
}
