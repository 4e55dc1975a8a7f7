package com.brirador.neuron.gui.duallist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This is an internal class where each selected index of the original list should be represented by a list of
 * values from which can be used by the client for repopulating the selected list of a DualList.
 * 
 * This object can be used, if desired, by the outside client as means of viewing the map values
 */
public class MapListSelectionListener implements ListSelectionListener {

        /**
         * Starts as an empty map, so passing null still leaves the lookups usable.
         */
        private Map<? extends Object, ? extends List<? extends Object>> objectKeyToListMap = new HashMap<Object, List<? extends Object>>();
        private AbstractDualList mapDualList;

        private Object previousSelection = null;
        
        public MapListSelectionListener(MapDualList mapDualList, Map<? extends Object, ? extends List<? extends Object>> objectKeyToListMap) {
            if (objectKeyToListMap != null) {
                this.objectKeyToListMap = objectKeyToListMap;
            }
            if (mapDualList != null) {
                this.mapDualList = mapDualList;
            }

            // set the initial selection for the listener in order to track the initial state of the
            // dual list selected element
            this.previousSelection = this.mapDualList.getOriginalJList().getSelectedValue();
        }

        /**
         * Copies the entries into a new HashMap. The value lists are shared, so saveCurrentState
         * writes into the caller's lists.
         */
        public void setKeyToListMap(Map keyToListMap) {
            objectKeyToListMap = new HashMap<Object, List<? extends Object>>();
            objectKeyToListMap.putAll(keyToListMap);
        }

        public Map<? extends Object, ? extends List<? extends Object>> getUnmodifiableCopyMap() {
            saveCurrentState();
            // A read-only view of the live map, not a copy. The value lists inside it can still be
            // changed.
            return Collections.unmodifiableMap(objectKeyToListMap);
        }

        public void setDualList(AbstractDualList newDualList) {
            this.mapDualList=newDualList;
        }

        /**
         * Overwrites, in place, the list stored for the previously shown key with the current
         * selected side. Keys mapped to no list are skipped.
         */
        private void saveCurrentState() {
            if (previousSelection != null) {
                List selectedList = this.mapDualList.getSelectedList();
                List savedList = objectKeyToListMap.get(previousSelection);
                if (savedList!=null) {
                    savedList.clear();
                    savedList.addAll(selectedList);
                }
            }
        }

        @Override
        public void valueChanged(ListSelectionEvent e) {

            Object source = e.getSource();

            if (source instanceof JList) {
                // Must run before resetData, which swaps the model so that the selected side then
                // shows the new key's values.
                saveCurrentState();

                JList jlist = (JList) source;
                Object selectedValue = jlist.getSelectedValue();
                // Passes the map's own list as the shown list, so the next save refills that same
                // list object.
                mapDualList.resetData( MapDualList.convertKeySetToComparableKeyList(objectKeyToListMap.keySet()),
                                       (selectedValue != null && objectKeyToListMap.containsKey(selectedValue))?objectKeyToListMap.get(selectedValue):new ArrayList() );
                
                previousSelection = jlist.getSelectedValue();
            }
        }
    }
