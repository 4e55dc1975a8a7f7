package com.brirador.neuron.gui.prefs;

import com.brirador.neuron.client.GroupColumnValue;
import com.brirador.neuron.client.GroupedTableModel;
import com.brirador.neuron.client.Grouping;
import com.brirador.neuron.client.IRowTableModel;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.BlotterManager;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.utils.gui.tables.TableUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableColumn;

/**
 * Saving columns for support of cell level flashing. Each time update need to be called; compare row and col values,
 * flashColumns as needed. Once the row has been completed, consider this column new, initialize with new values when
 * calling object is finished.
 */
public class ColumnPreferenceModel {

    /**
     * Receives startFlash calls. setCellValues also casts it to BasicBlotter, so it must be one
     * whenever setCellValues runs.
     */
    private Flashable flashable;

    // index by row key, returns a data structure of < String colName, Object value >
    private Map oldRowMap = new HashMap();

    /**
     * Set only when the flashable is an IBlotter. When it is null, column names and preferences
     * come from ColumnPreferenceManager by blotter type.
     */
    private BlotterManager blotterManager;
    
    /**
     * Class used to collect column data for provided flashable objects.
     */

    private class ColumnData {

        public final String name;
        public final int modelIndex;

        public ColumnData(String name, int colIndex) {
            super();
            this.name = name;
            this.modelIndex = colIndex;
        }
    }

    /**
     * Primary constructor allows one model per indigo table.
     *
     * @param flashable
     */
    public ColumnPreferenceModel(Flashable flashable) {
        this.flashable = flashable;
        if (flashable instanceof IBlotter) {
            this.blotterManager = ((IBlotter) flashable).getBlotterManager();
        }
    }

    /**
     * Requires IRowTableModel to do flashing.
     *
     * @param tableModel
     * @param table
     */
    public void setCellValues(int blotterType, IRowTableModel tableModel, FrozenColumnTable table) {

        ColumnPreferenceManager prefs = ColumnPreferenceManager.getInstance();
        
        // Prefers the blotter's own preference map. Otherwise it uses the stored preferences for
        // blotterType.
        Set keySet = (blotterManager != null) ? 
        		blotterManager.getBlotterPreferencesManager().getColumnPreferencesMap().keySet() : 
        		prefs.getColumnNames(blotterType);

        Map newRowMap = new HashMap();

        ArrayList flashingColumns = new ArrayList();

        for (Iterator iter = keySet.iterator(); iter.hasNext();) {
            String name = (String) iter.next();

            TableColumn col = table.getColumn(name);

            // Flashing information could be saved even if the column is not present
            // in the column model. Must exclude columns that are not in the current column model.
            if ( (col != null) && (col.getWidth() > 0) ) {

                ColumnPreferences colPrefs = (blotterManager != null) ?
                		blotterManager.getBlotterPreferencesManager().getColumnPreferences(name) :
                        prefs.getColumnPreferences(blotterType, name);
                    
                if ( (colPrefs != null) && (colPrefs.isBlinking()) ) {
                    flashingColumns.add(new ColumnData(name, col.getModelIndex()));
                }
            }
        }

        // Returns before oldRowMap is replaced, so the snapshot from the last call that had
        // flashing columns stays in place.
        if (flashingColumns.size() == 0) {
            // Nothing to see here. Move along.
            return;
        }

        ColumnData[] searchColumns = (ColumnData[]) flashingColumns.toArray(new ColumnData[flashingColumns.size()]);

        // Only visible rows are compared and recorded, so a row scrolled back into view has no old
        // values and does not flash on that pass.
        TableUtilities.VisibleGrid visibleRows = TableUtilities.createVisibleGrid(table, 1.0);

        // Needs the flashable to be a BasicBlotter, or this throws ClassCastException.
        BasicBlotter basicBlotter = (BasicBlotter) flashable;
        boolean isGroupedTableModel = (tableModel instanceof GroupedTableModel);

        for (int row = visibleRows.firstRow; row <= visibleRows.lastRow; row++) {
            int modelIndex = getModelIndex(row, basicBlotter);

            // get the key for this row
            Object newRowObject = tableModel.getObjectAtRow(modelIndex);
            if (isGroupedTableModel) {
                newRowObject = getGroupedTableModelObjectKey(newRowObject);
            }
            // Rows with no key, and the "*" marker row, are neither compared nor recorded.
            if (newRowObject == null || newRowObject == "*") {
                continue;
            }

            Map oldColumnMap = null;
            Map<List<String>, GroupColumnValue> groupColumnsToGroupColumnValueMap = null;
            boolean isGroupRow = false;

            if (isGroupedTableModel) {
                GroupedTableModel groupedTableModel = (GroupedTableModel) tableModel;
                isGroupRow = groupedTableModel.isGroupRow(modelIndex);
                if (isGroupRow) {
                    // A group row is also recorded under a map from the grouping column names to
                    // its group value. Its previous values can then be found even after its key
                    // set changes.
                    Grouping[] groupingData = groupedTableModel.getGroupingData();
                    List<String> groupingColumnNames = new ArrayList<String>();
                    for (Grouping grouping : groupingData) {
                        groupingColumnNames.add(grouping.getColumnName());
                    }
                    GroupColumnValue groupColumnValue = groupedTableModel.getGroupRowGroupColumnValue(modelIndex);
                    groupColumnsToGroupColumnValueMap = new HashMap<List<String>, GroupColumnValue>();
                    groupColumnsToGroupColumnValueMap.put(groupingColumnNames, groupColumnValue);
                    
                    // modify group row key to avoid clashing with the equivalent (equals() and hashCode())
                    // key for a non group row
                    ((Set) newRowObject).add("GROUP_ROW");
                    
                    // check if there is an entry for this group row
                    oldColumnMap = (Map) oldRowMap.get(newRowObject);

                    // check if there is an entry for this group row's group column value 
                    if (oldColumnMap == null) {
                        // Fallback lookup by grouping columns and group value, used when the key
                        // set itself found nothing.
                        Map groupColumnMap = (Map) oldRowMap.get(groupColumnsToGroupColumnValueMap);
                        if (groupColumnMap != null) {
                            oldColumnMap = groupColumnMap;
                        }
                    }
                } else {
                    oldColumnMap = (Map) oldRowMap.get(newRowObject);
                }
            } else {
                oldColumnMap = (Map) oldRowMap.get(newRowObject);
            }
            
            Map newColumnMap = new HashMap();

            for (int col = 0; col < searchColumns.length; col++) {

                Object newValue = tableModel.getValueAt(modelIndex, searchColumns[col].modelIndex);

                if (oldColumnMap != null) {
                    Object oldValue = oldColumnMap.get(searchColumns[col].name);
                    
                    // Flashes only when an old value exists and differs. A null old value never
                    // flashes, while a change from a value to null does.
                    if (oldValue != null && !oldValue.equals(newValue)) {
                        // flash and add new comparable
                        flashable.startFlash(modelIndex, searchColumns[col].modelIndex);
                    }
                }
                // Every value, null included, is recorded for comparison on the next call.
                newColumnMap.put(searchColumns[col].name, newValue);
            }

            newRowMap.put(newRowObject, newColumnMap);
            if (groupColumnsToGroupColumnValueMap != null) {
                newRowMap.put(groupColumnsToGroupColumnValueMap, newColumnMap);
            }            
        }

        // The whole snapshot is replaced, so rows not visible on this call are forgotten.
        oldRowMap = newRowMap;
    }
    
    /**
     * With grouping on and more than group rows shown, the view index is used directly. In every
     * other case it is mapped through the sorted table model.
     */
    private int getModelIndex(int viewRowIndex, BasicBlotter basicBlotter) {
        int modelIndex = viewRowIndex;
        if (basicBlotter.isGroupingOn()) {
            if (basicBlotter.isShowOnlyGroupingRows()) {
                modelIndex = basicBlotter.getSortedTableModel().getModelRow(viewRowIndex);                    
            }                
        } else {
            modelIndex = basicBlotter.getSortedTableModel().getModelRow(viewRowIndex);
        }
        return modelIndex;
    }
    
    /**
     * This method converts the object to its corresponding key form before performing a search
     * or perform a insert into the old and new row map. This is necessary because you have to take
     * into account the scenario where the values of some or all of the data objects representing the 
     * row has changed. In this situation, you cannot match the old object with the new object using the
     * equals() method of their respective data classes. Hence, a key object is derived from each row object 
     * and this is used to determine matches.
     * <p> 
     * The key is a Set of the non-null elements of the row object array, or null if there are none.
     * 
     * @param value the value at the row
     * @return the key corresponding to the value
     */
    private Object getGroupedTableModelObjectKey(Object value) {
        // Example: {A, null, B} gives the key {A, B}; {null, null} or a non-array value gives
        // null, so the row is skipped. Order and duplicates are lost, so [A, B] and [B, A] give
        // the same key.
        if (value == null) {
            return null;
        }

        Set key = new HashSet();
        if (value instanceof Object[]) {
            Object[] array = (Object[]) value;
            for (Object o : array) {
                if (o != null) {
                    key.add(o);
                }
            }           
            
        }
        
        return (key.isEmpty()) ? null : key;
    }
}
