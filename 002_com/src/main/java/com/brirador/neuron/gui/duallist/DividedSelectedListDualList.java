package com.brirador.neuron.gui.duallist;

import java.util.Comparator;
import java.util.List;

/**
 * Built like DefaultDualList, except that the widget also receives the singleUnmovableRightItem.
 */
public class DividedSelectedListDualList extends AbstractDualList {

	private Object singleUnmovableRightItem;

	public DividedSelectedListDualList(List allCompsList, List shownCompsList, Comparator comparator, Object singleUnmovableRightItem) {

		// Must be assigned before setData, which passes it to the widget.
		this.singleUnmovableRightItem = singleUnmovableRightItem;
		setData(allCompsList, shownCompsList, comparator);
	}

	private void setData(List allCompsList, List shownCompsList, Comparator comparator) {

		dualListModel = new DualListModel(allCompsList, shownCompsList, comparator);
		_list = new SingleUnmovableRightItemDualList(dualListModel, singleUnmovableRightItem);
		_list.getOriginalList().setDragEnabled(true);
		_list.getSelectedList().setDragEnabled(true);
		_list.getOriginalList().setSelectedIndex(0);
		_comparator = comparator;
	}

	/**
	 * Resets the values in the dual list
	 * 
	 * @param allCompsList
	 *            are all values you would like listed in the original list
	 * @param shownCompsList
	 *            are all the values in the selected list
	 */
	@Override
	public void resetData(List allCompsList, List shownCompsList) {

		dualListModel = new DualListModel(allCompsList, shownCompsList, _comparator);
		_list.setModel(dualListModel);

		// Highlights the first original row again after the model swap.
		_list.getOriginalList().setSelectedIndex(0);
	}
}
