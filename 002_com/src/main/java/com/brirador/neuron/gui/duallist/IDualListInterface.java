package com.brirador.neuron.gui.duallist;

import java.awt.Component;
import java.util.List;

import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionListener;

/**
 * Contract shared by the dual-list wrappers, so callers can replace data and hook selection
 * without knowing the widget class.
 */
public interface IDualListInterface {

	/**
	 * Resets the values in the dual list
	 * 
	 * @param allCompsList
	 *            are all values you would like listed in the original list
	 * @param shownCompsList
	 *            are all the values in the selected list
	 */
	void resetData(List allCompsList, List shownCompsList);

	Component getDualListComponent();

	void setCellRenderer(ListCellRenderer listCellRenderer);

	void addOriginalJListListener(ListSelectionListener listSelectionListener);

	void addSelectedJListListener(ListSelectionListener listSelectionListener);

	/**
	 * Removal only works with the same listener instance that was added.
	 */
	void removeOriginalJListListener(ListSelectionListener listSelectionListener);

	void removeSelectedJListListener(ListSelectionListener listSelectionListener);
}
