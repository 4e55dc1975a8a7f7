package com.brirador.neuron.gui.duallist;

import com.jidesoft.list.AbstractDualListModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * This class is a special case of the AbstractDualList class which allows outside clients to view a map 
 * of keys and values representing your Dual List.
 * 
 * Only selection of elements in the original list is allowed, the data from the selected list may always be
 * found in the map of keys and lists of values which is passed to the MapDualList constructor
 */
public class MapDualList extends AbstractDualList {

    private MapListSelectionListener mapListSelectionListener = null;

    /**
     * Constructor using Map with no default value.
     * Therefore, this instance assumes you want to use the first key and list of your map as the default dual list offering
     *
     * @param objectKeyToListMap
     */
    public MapDualList(Map<? extends Comparable, ? extends List<? extends Comparable>> objectKeyToListMap) {
        this(objectKeyToListMap, null);
    }

    /**
     * Constructor using Map with default value to set the initial list
     *
     * @param objectKeyToListMap
     * @param defaultValue
     */
    public MapDualList(Map<? extends Comparable, ? extends List<? extends Comparable>> objectKeyToListMap, Comparable defaultValue) {
        this(objectKeyToListMap, defaultValue, null, null);
    }

    public MapDualList(Map<? extends Comparable, ? extends List<? extends Comparable>> objectKeyToListMap, Comparable defaultKey, ListCellRenderer listCellRenderer) {
        this(objectKeyToListMap, defaultKey, listCellRenderer, null);
    }

    /**
     *
     * @param objectKeyToListMap a map of keys associated to Components' lists which if selected,
     * should display its lists in the current Dual List's Selected list
     * @param defaultKey the default Object key to set the dual list from initially, if left null the first key returned by objectKeyToListMap.keySet()
     * will be used as defaultKey
     * @param comparator is a java.util.Comparator to sort the values in allCompsList
     */
    public MapDualList(Map<? extends Object, ? extends List<? extends Object>> objectKeyToListMap, Object defaultKey, Comparator comparator) {
        this(objectKeyToListMap, defaultKey, null, comparator);
    }

    /**
     * An all encompassing Constructor for creating a Map Dual List
     *
     * @param objectKeyToListMap a map of keys associated to Components' lists which if selected,
     * should display its lists in the current Dual List's Selected list
     * @param defaultKey the default Object key to set the dual list from initially, if left null the first key returned by objectKeyToListMap.keySet()
     * will be used as defaultKey
     * @param listCellRenderer is the cell renderer to render each list component by
     * @param comparator is the Comparator to sort the map keys by,
     * if left null the keys are sorted by their natural ordering
     */
    public MapDualList(Map<? extends Object, ? extends List<? extends Object>> objectKeyToListMap, Object defaultKey, ListCellRenderer listCellRenderer, Comparator<? extends Object> comparator) {

        // Keeps the map's iteration order. The sort happens later, in the model, so when no
        // default key is given the key used is the map's first key by iteration, not the first key
        // displayed.
        List hashKeyList = convertKeySetToComparableKeyList(objectKeyToListMap.keySet());

        if (defaultKey==null && !hashKeyList.isEmpty()) {
            defaultKey = hashKeyList.get(0);
        }
        // If the key is absent from the map, the selected side starts empty.
        List selectedHashValuesList = objectKeyToListMap.get(defaultKey);
        if (selectedHashValuesList == null) {
            selectedHashValuesList = new ArrayList<Object>();
        }

        setData(hashKeyList, selectedHashValuesList, comparator);
        
        if (listCellRenderer != null) {
            setCellRenderer(listCellRenderer);
        }

        // Selection is set before the listener is created and attached. The listener's initial
        // previousSelection then records this row, and this selection doesn't reach it.
        getOriginalJList().setSelectedValue(defaultKey, true);
        if (getOriginalJList().getSelectedIndex() < 0) {
            getOriginalJList().setSelectedIndex(0);
        }

        mapListSelectionListener = new MapListSelectionListener(this, objectKeyToListMap);
        addOriginalJListListener(mapListSelectionListener);
    }

    /**
     * Method allows you to reset the map and the components you want in the current list by passing
     * a map of values from which you would like added to the list.
     *
     * @param newButtonOrderMap a map of keys associated to Components' lists which if selected,
     * should display its lists in the current Dual List's Selected list
     * @param defaultKey the key whose list is shown in the selected list, if null or not in the map
     * the selected list is left empty
     */
    public void resetEntireMap(Map<? extends Object, ? extends List<? extends Object>> newButtonOrderMap, Object defaultKey) {

        // The listener must hold the new map before resetData runs, because later row changes read
        // keys and lists from it. Only the entries are copied, so the value lists remain the
        // caller's.
        mapListSelectionListener.setKeyToListMap(newButtonOrderMap);

        resetData(convertKeySetToComparableKeyList(newButtonOrderMap.keySet()),
                  (defaultKey!=null && newButtonOrderMap.containsKey(defaultKey))?newButtonOrderMap.get(defaultKey):new ArrayList<Object>());
    }

    private void setData(List<? extends Object> keyList, List<? extends Object> selectedValuesList, Comparator<? extends Object> comparator) {

        dualListModel = new MapDualListModel(keyList, selectedValuesList, comparator);
        _list = new UncrossableDualList(dualListModel);

        // Keys can't be dragged out of the original list. Only the selected-side values are drag
        // sources.
        _list.getOriginalList().setDragEnabled(false);
        _list.getSelectedList().setDragEnabled(true);
        // this forces the view to only allow one element to be selected from the original list
        // so we always display only one map.get(value) in the selected list
        _list.getOriginalList().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Hiding the middle buttons stops keys from being moved across by button.
        _list.setMiddleButtonPanelVisible(false);
        _list.getOriginalList().setSelectedIndex(0);
        _comparator = comparator;
    }

    /**
     * Resets the values in the dual list
     *
     * @param allCompsList are all values you would like listed in the original list
     * @param shownCompsList are all the values in the selected list
     */
    @Override
    public void resetData(List allCompsList, List shownCompsList) {

        // Unlike the other wrappers, this doesn't reselect a row after the model swap.
        dualListModel = new MapDualListModel(allCompsList, shownCompsList, _comparator);
        _list.setModel(dualListModel);
    }

    /**
     * Internal class for storing all DualListModel data
     */
    protected static class MapDualListModel extends AbstractDualListModel {

        private List allComponentsList = new ArrayList();

        /**
         * Use the alternate Constructor to have it automatically initialized from a component
         * @param keyComponentsList
         * @param shownCompsList
         */
        public MapDualListModel(List keyComponentsList, List shownCompsList) {

            this(keyComponentsList, shownCompsList, (Comparator) null);
        }

        /**
         * Use the alternate Constructor to have it automatically initialized from a component
         * @param keyComponentsList
         */
        public MapDualListModel(List keyComponentsList, List shownCompsList, Comparator comparator) {

            Object[] keyComponentArrays = keyComponentsList.toArray(new Object[0]);
            Object[] shownCompsArrays = shownCompsList.toArray(new Object[0]);
            if (comparator == null) {
                Arrays.sort(keyComponentArrays);
            } else {
                Arrays.sort(keyComponentArrays, comparator);
            }
            allComponentsList.addAll(Arrays.asList(keyComponentArrays));
            allComponentsList.addAll(Arrays.asList(shownCompsArrays));

            setSelectedIndex(shownCompsList);
        }

        /**
         * Sets the items to be selected in the selected list
         * @param shownCompsList
         */
        private void setSelectedIndex(List shownCompsList) {

            List<Integer> selectedIndexList = new ArrayList<Integer>();

            for (Object shownCompObject : shownCompsList) {
                // Lookup returns the first equal element, so a value equal to a key resolves to
                // that key's index.
                int selectedIndex = allComponentsList.indexOf(shownCompObject);
                if (!selectedIndexList.contains(selectedIndex)) {
                    selectedIndexList.add(selectedIndex);
                }
            }

            for (Integer selectedIndex : selectedIndexList) {
                addSelectionInterval(selectedIndex, selectedIndex);
            }
        }

        /**
         * @see com.jidesoft.list.AbstractDualListModel#getSize()
         */
        public int getSize() {
            return allComponentsList.size();
        }

        /**
         * @see com.jidesoft.list.AbstractDualListModel#getElementAt(int)
         */
        public Object getElementAt(int index) {
            return allComponentsList.get(index);
        }
    }

    /**
     * Writes the current selected side into the map before returning it.
     */
    public Map<? extends Object, ? extends List<? extends Object>> getUnmodifiableCopyMap() {
        return mapListSelectionListener.getUnmodifiableCopyMap();
    }

    /**
     * Copies the keys into a new mutable list in the set's iteration order, with no sorting.
     */
    public static List<? extends Object> convertKeySetToComparableKeyList(Set<? extends Object> keySet) {

        List keyList = new ArrayList();
        keyList.addAll(keySet);
        return keyList;
    }
}
