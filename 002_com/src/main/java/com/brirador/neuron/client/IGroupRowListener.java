package com.brirador.neuron.client;

import java.util.Map;
import java.util.Set;

/**
 * Told when the rows under registered group rows of a GroupedTableModel change.
 */
public interface IGroupRowListener {

	/**
	 * @param objectsMap the registered group rows whose children changed, each with its row objects
	 */
	public void groupRowChildrenChanged(Map<GroupColumnValue, Set<Object>> objectsMap);

	/**
	 * The grouping changed, so the registration no longer holds.
	 */
	public void unRegisteredOnGroupingChange();
}
