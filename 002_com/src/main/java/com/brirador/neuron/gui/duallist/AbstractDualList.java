package com.brirador.neuron.gui.duallist;

import com.jidesoft.list.AbstractDualListModel;
import com.jidesoft.list.DualList;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.PartialEtchedBorder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionListener;

/**
 * Base for the dual-list wrappers. Subclasses must set `_list` and `dualListModel` in their
 * constructors, because every accessor here dereferences `_list`.
 */
public abstract class AbstractDualList implements IDualListInterface {
	protected AbstractDualListModel dualListModel;
	protected DualList _list;
	/**
	 * Kept so that resetData can rebuild the model with the ordering used at construction.
	 */
	protected Comparator _comparator = null;

	/**
	 * Returns the JComponent which holds all of the DualList widget data.
	 */
	@Override
	public JComponent getDualListComponent() {
		return _list;
	}

	/**
	 * Resets the values in the dual list
	 * 
	 * @param allCompsList
	 *            are all values you would like listed in the original list
	 * @param shownCompsList
	 *            are all the values in the selected list at the time you call
	 *            this method all values not in the original list will be added
	 */
	@Override
	public abstract void resetData(List allCompsList, List shownCompsList);

	/**
	 * Returns an Object[] of all selected items
	 * 
	 * @return an Object[] of all selected items
	 */
	public Object[] getSelectedArray() {
		return (_list.getSelectedValues());
	}

	/**
	 * Returns an List{Object} of all selected items
	 * 
	 * @return an List{Object} of all selected items
	 */
	public List<?> getSelectedList() {
		// Returns a new list on each call, so changes to it don't reach the widget.
		Object[] selectedObjects = _list.getSelectedValues();
		List returnList = new ArrayList();
		for (Object selectedObject : selectedObjects) {
			returnList.add(selectedObject);
		}
		return (returnList);
	}

	/**
	 * Returns an List{String} of all selected items as Strings
	 * 
	 * @return an List{String} of all selected items as Strings
	 */
	public List<String> getSelectedToStringList() {
		Object[] selectedObjects = _list.getSelectedValues();
		List<String> returnList = new ArrayList<String>();
		for (Object selectedObject : selectedObjects) {
			// Calls toString on every item, so a null item would throw.
			returnList.add(selectedObject.toString());
		}
		return (returnList);
	}

	/**
	 * Returns an Object[] of all unselected items
	 * 
	 * @return an Object[] of all unselected items
	 */
	public Object[] getUnselectedArray() {
		return (_list.getUnselectedValues());
	}

	/**
	 * Returns a List{String} of all unselected items as Strings
	 * 
	 * @return a List{String} of all unselected items as Strings
	 */
	public List<String> getUnselectedToStringList() {
		Object[] unselectedObjects = _list.getUnselectedValues();
		List<String> returnList = new ArrayList<String>();
		for (Object unselectedObject : unselectedObjects) {
			returnList.add(unselectedObject.toString());
		}
		return (returnList);
	}

	/**
	 * Returns a List{Object} of all unselected items
	 * 
	 * @return a List{Object} of all unselected items
	 */
	public List<?> getUnselectedList() {
		Object[] unselectedObjects = _list.getUnselectedValues();
		List returnList = new ArrayList();
		for (Object unselectedObject : unselectedObjects) {
			returnList.add(unselectedObject);
		}
		return (returnList);
	}

	/**
	 * Sets the Titled Border on the original list
	 * 
	 * @param originalListTitle
	 *            is the string to title the original list with
	 */
	public void configureOriginalListTitle(String originalListTitle) {
		_list.getOriginalListPane().setBorder(new JideTitledBorder(new PartialEtchedBorder(1, 1), originalListTitle));
	}

	/**
	 * Sets the Titled Border on the selected list
	 * 
	 * @param selectedListTitle
	 *            is the string to title the selected list with
	 */
	public void configureSelectedListTitle(String selectedListTitle) {
		_list.getSelectedListPane().setBorder(new JideTitledBorder(new PartialEtchedBorder(1, 1), selectedListTitle));
	}

	/**
	 * Method is used to clean up this dual list from the dual lists parent (if
	 * any)
	 * 
	 * @param listSelectionListener
	 *            must be the identical listener passed to add listener
	 */
	@Override
	public void removeOriginalJListListener(ListSelectionListener listSelectionListener) {
		_list.getOriginalList().removeListSelectionListener(listSelectionListener);
	}

	/**
	 * Method is used to clean up this dual list from the dual lists parent (if
	 * any)
	 * 
	 * @param listSelectionListener
	 *            must be the identical listener passed to add listener
	 */
	@Override
	public void removeSelectedJListListener(ListSelectionListener listSelectionListener) {
		_list.getSelectedList().removeListSelectionListener(listSelectionListener);
	}

	/**
	 * Method to add an additional listener to the original list
	 * 
	 * @param listSelectionListener
	 */
	@Override
	public void addOriginalJListListener(ListSelectionListener listSelectionListener) {
		_list.getOriginalList().addListSelectionListener(listSelectionListener);
	}

	/**
	 * Method to add an additional listener to the selected list
	 * 
	 * @param listSelectionListener
	 */
	@Override
	public void addSelectedJListListener(ListSelectionListener listSelectionListener) {
		_list.getSelectedList().addListSelectionListener(listSelectionListener);
	}

	/**
	 * Sets the cell renderer for both lists within the dual list
	 * 
	 * @param listCellRenderer
	 */
	@Override
	public void setCellRenderer(ListCellRenderer listCellRenderer) {
		_list.setCellRenderer(listCellRenderer);
	}

	/**
	 * Returns the selected JList for the dual list
	 * 
	 * @return the selected JList for the dual list
	 */
	public JList getSelectedJList() {
		return (_list.getSelectedList());
	}

	/**
	 * Returns the original JList for the dual list
	 * 
	 * @return the original JList for the dual list
	 */
	public JList getOriginalJList() {
		return (_list.getOriginalList());
	}

	/**
	 * Moves the first divider so that the two lists are the same width
	 */
	public void equalizeDualListWidth() {
		// Puts the first divider at half of what remains after subtracting twice the divider
		// width. For example, width 500 and divider 10 give (500 - 20) / 2 = 240.
		_list.setDividerLocation(0, (int) (_list.getSize().getWidth() - (_list.getDividerAt(0).getWidth() * 2)) / 2);
	}

	/**
	 * Internal class for storing all DualListModel data
	 */
	protected static class DualListModel extends AbstractDualListModel {

		private List allComponentsList = new ArrayList();

		/**
		 * Use the alternate Constructor to have it automatically initialized
		 * from a component
		 * 
		 * @param allComponentsList
		 * @param shownCompsList
		 */
		public DualListModel(List allComponentsList, List shownCompsList) {
			this(allComponentsList, shownCompsList, null);
		}

		/**
		 * Use the alternate Constructor to have it automatically initialized
		 * from a component
		 * 
		 * @param allCompsList
		 *            is the full list of objects to list in the original list
		 * @param shownCompsList
		 *            is the list of objects which were previously selected from
		 *            the allCompsList and which you would like listed in the
		 *            selected list
		 * @param comparator
		 *            is a java.util.Comparator to sort the values in allCompsList
		 *            by
		 */
		public DualListModel(List allCompsList, List shownCompsList, Comparator comparator) {

			// Sorts a copy, so the caller's list keeps its order.
			Object[] allComponentsArrays = allCompsList.toArray(new Object[0]);

			// natural ordering unless a comparator is given
			if (comparator == null) {
				// Natural ordering needs mutually comparable, non-null elements, otherwise
				// Arrays.sort throws.
				Arrays.sort(allComponentsArrays);
			} else {
				Arrays.sort(allComponentsArrays, comparator);
			}

			allComponentsList.addAll(Arrays.asList(allComponentsArrays));

			// Must run after allComponentsList is filled, because the indexes are looked up in the
			// sorted list.
			setSelectedIndex(shownCompsList);
		}

		/**
		 * Sets the items to be selected in the selected list
		 * 
		 * @param shownCompsList
		 */
		private void setSelectedIndex(List shownCompsList) {

			List<Integer> selectedIndexList = new ArrayList<Integer>();

			for (Object shownCompObject : shownCompsList) {
				// Lookup uses equals and returns the first match, so duplicates in allCompsList
				// share one index.
				int selectedIndex = allComponentsList.indexOf(shownCompObject);
				
				// Removes repeats. For example, shown [B, B, D] within [A, B, C, D] selects
				// indexes 1 and 3 once each.
				if (!selectedIndexList.contains(selectedIndex)) {

					selectedIndexList.add(selectedIndex);
				}
			}
			for (Integer selectedIndex : selectedIndexList) {
				addSelectionInterval(selectedIndex, selectedIndex);
			}
		}

		/**
		 * @see AbstractDualListModel#getSize()
		 */
		public int getSize() {
			return allComponentsList.size();
		}

		/**
		 * @see AbstractDualListModel#getElementAt(int)
		 */
		public Object getElementAt(int index) {
			return allComponentsList.get(index);
		}
	}
}
