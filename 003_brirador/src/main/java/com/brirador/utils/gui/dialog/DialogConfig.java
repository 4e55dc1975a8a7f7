/*
 * Holds a replaceable list of ComponentState entries, and areAllStatesNamed checks that every
 * entry has a hash key.
 */
package com.brirador.utils.gui.dialog;

import java.util.ArrayList;
import java.util.List;

/** Configuration for dialogs */
public class DialogConfig {

	private List componentStates = new ArrayList();

	public List getComponentStates() {
		return componentStates;
	}

	public void setComponentStates(List componentStates) {
		this.componentStates = componentStates;
	}

	/** Add a state */
	public void add(ComponentState componentState) {
		componentStates.add(componentState);
	}

	/** Make sure all components are named */
	boolean areAllStatesNamed() {
		for (int i = 0; i < componentStates.size(); ++i) {
			ComponentState componentState = (ComponentState)componentStates.get(i);
			// getHashKey is null when componentName or className is null, so one such entry fails
			// the whole check.
			if (componentState.getHashKey() == null) return false;
		}
		return true;
	}
}
