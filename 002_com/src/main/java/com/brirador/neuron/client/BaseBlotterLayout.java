package com.brirador.neuron.client;

import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.aldavio.utils.customcolumn.ImmutableColumnsManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Class encapsulating the layout of a blotter table.
 */
public class BaseBlotterLayout implements Serializable, Cloneable
{
    /**
     * Held fixed so that saved layouts still deserialize after compatible field changes.
     */
    private static final long serialVersionUID = 0L;
    private HashMap columnStateMap = new HashMap(); // String ColumnName , ColumnState ColumnState
    /**
     * Names enter this set only while they are in the column map, and nothing shown removes them.
     */
    private Set permanentlyHiddenColumns = new HashSet();
    private transient ArrayList oldColumnStateList; // does not persist   Used to save the old ColumnState list to read in later
                                                  // when II reads in information from model to layout.
    /**
     * Default constructor, empty layout.
     */
    public BaseBlotterLayout()
    {
    }

    /**
     * Returns a map of {@link com.brirador.neuron.client.ColumnState}s with their corresponding
     * column name. 
     *
     * @return HashMap keyed on column names
     * */
    public HashMap getColumnStates()
    {
        // Returns the live map, not a copy, so callers' changes alter this layout.
        return columnStateMap;
    }
    
    /**
     * Sets the column state map.
     * @param columnStateMap the new columnStateMap 
     * */
    public void setColumnStates(HashMap columnStateMap)
    {
        // A null map is accepted. restoreLayout and getUDFColumns treat it as empty, but the
        // column getters and setters throw NullPointerException on it.
        this.columnStateMap = columnStateMap;
    }

    /**
     * Sets the specified column as visible or hidden
     *
     * @param colName the name of the column, as used in the BaseBlotter table model.
     * @param visible set to true to make the column visible, false to hide.
     */
    public void setColumnVisible(String colName, boolean visible)
    {
        // Names not in the layout are ignored; no state is created for them.
        if (columnStateMap.containsKey(colName)) {
            ((ColumnState) columnStateMap.get(colName)).updateVisibility(visible);
        }
    }
    /**
     * Gets the column position, the last {@link #saveLayout} must be run first 
     * for this to be meaningful.
     *
     * @param colName the name of the column, as used in the BaseBlotter table model
     * @return the position, or -1 if the column is not in the layout
     */
    public int getColumnPosition(String colName)
    {
        return columnStateMap.containsKey(colName)
               ? ((ColumnState) columnStateMap.get(colName)).getPosition()
               : -1;
    }
    /**
     * Sets the column position.
     *
     * @param colName the name of the column, as used in the BaseBlotter table model
     */
    public void setColumnPosition(String colName, int position)
    {
        if (columnStateMap.containsKey(colName)) {
            ((ColumnState) columnStateMap.get(colName)).setPosition(position);
        }
    }
    /**
     * Sets the column fixed.
     *
     * @param colName the name of the column, as used in the BaseBlotter table model.
     * @param fixed true if the column belongs to the fixed part of the table
     */
    public void setColumnFixed(String colName, boolean fixed)
    {
        if (columnStateMap.containsKey(colName)) {
            ((ColumnState) columnStateMap.get(colName)).setFixed(fixed);
        }
    }

    /**
     * Reports on the visibility of a particular column
     *
     * @param colName the name of the column, as used in the BaseBlotter table model.
     *
     * @return false if the column is not currently visible, or not in the layout.
     */
    public boolean getColumnVisible(String colName)
    {
        return columnStateMap.containsKey(colName)
               ? ((ColumnState) columnStateMap.get(colName)).isVisible()
               : false;
    }

    /**
     * Notifies layout of a new column addition. Must include the initial column
     * visiblity. Should be called immediately after adding the column.
     *
     * @param tc the table column which was just added.
     * @param visible true if the column is added as visible.
     */
    public void notifyColumnAdd(TableColumn tc, boolean visible)
    {
        // Callers that give no type get column type 2.
        notifyColumnAdd(tc, visible, 2);
    }

    /**
     * Notifies layout of a new column addition. Must include the initial column
     * visiblity. Should be called immediately after adding the column.
     *
     * @param tc the table column which was just added.
     * @param visible true if the column is added as visible.
     * @param columnType type of column. Must be one of the column types known to ColumnState.
     */
    public void notifyColumnAdd(TableColumn tc, boolean visible, int columnType)
    {
        int width;
        int widthBeforeHide;
        String name = (String) tc.getIdentifier();

        // New columns are appended. The position equals the number of columns already known, so
        // the fourth column added gets position 3.
        int position = columnStateMap.size();

        // A visible column keeps its preferred width as its width. A hidden one gets width 0 and
        // keeps its preferred width as widthBeforeHide.
        if (visible) {
            width = tc.getPreferredWidth();
            widthBeforeHide = 0;
            columnStateMap.put(name,
                               new ColumnState(name, width, position,
                                               widthBeforeHide, true, false, columnType));
        }
        else {
            width = 0;
            widthBeforeHide = tc.getPreferredWidth();
            columnStateMap.put(name,
                               new ColumnState(name, width, position,
                                               widthBeforeHide, false, false, columnType));
        }
    }

    /**
     * Notifies layout of a new column removal.
     *
     * @param columnName the name of the column, as used in the BaseBlotter table model.
     */
    public void notifyColumnRemove(String columnName)
    {
        // Closes the gap left by the removed column. For example, removing position 2 of 0 to 4
        // turns 3 and 4 into 2 and 3. A name not in the layout changes nothing.
        ColumnState columnState = (ColumnState) columnStateMap.remove(columnName);
        if (columnState != null) {
            int position = columnState.getPosition();
            for (Iterator states = columnStateMap.values().iterator();
                 states.hasNext(); ) {
                ColumnState cs = (ColumnState) states.next();
                int pos = cs.getPosition();
                if (pos > position) {
                    cs.setPosition(pos - 1);
                }
            }
        }
    }

/**
 * Saves the layout for the contained columns.
 *
 * @param frozenTable the table this layout corresponds to.
 */
    public void saveLayout(FrozenColumnTable frozenTable)
    {
        saveLayout(frozenTable, new HashSet());
    }
	
    /**
     * Saves the layout for the contained columns.
     * <P>
     * Layout position of the columns is updated by {@link #saveLayout}
     * and {@link #notifyColumnAdd}.
     *
     * @param frozenTable the table this layout corresponds to.
     * @param hiddenColumns a Set of columns names that should be marked as hidden.
     */
    public void saveLayout(FrozenColumnTable frozenTable, Set<String> hiddenColumns)
    {
    	// Positions span both tables. Fixed columns count from 0, and floating columns follow,
    	// offset by fixedCount. With 2 fixed columns, floating view index 1 becomes position 3.
    	int fixedCount = frozenTable.getFixedCount();
        TableColumn col;
        String colName;
            
        int count = frozenTable.getModelCount();
        // An empty model leaves the saved layout untouched.
        if (count == 0)
            return;

        try {
        	// A new map is built so that columns no longer in the model drop out of the layout.
        	// Existing ColumnState objects are reused rather than recreated.
        	HashMap mapNew = new HashMap();
        	
        	for (int i = 0; i < count; i++) {
        		col = frozenTable.getModelColumn(i);
        		
        		// A null column is logged and skipped, so it has no entry in the new map.
        		if (col == null) {
        			Log.error(this.getClass().getName(), "saveLayout", "Cannot savelayout for column " + i + "  as it is null.");
        			continue;
        		}
        		
        		colName = (String) col.getIdentifier();
        		
        		JTable table = frozenTable.getTable(colName);
        		int position = ((table == frozenTable.fixed) ? 0 : fixedCount);
        		// The value is -1 when the column is in neither table. convertColumnIndexToView
        		// also returns -1 when the view lacks the column.
        		int actualPosition = (table != null) ? table.convertColumnIndexToView(col.getModelIndex()) : -1;
        		if (table != null) {
        			position += actualPosition;
        		}
        		
        		int width = col.getPreferredWidth();
        		
        		ColumnState state = (ColumnState) columnStateMap.get(colName);
        		if (state == null) {
        			state = new ColumnState(colName, width, position);
        		}
        		else {
        			state.setName(colName);
        			state.setState(width, position);
        		}
        		mapNew.put(colName, state);  
        		state.setFixed(table == frozenTable.fixed);
        		
        		/*
                 * Columns listed in hiddenColumns are marked as not visible.
                 */
        		boolean isHiddenColumn = (hiddenColumns != null) && hiddenColumns.contains(colName);
        		/*
        		 * If the column has no table, the actual position has an illegal
        		 * value (such as -1) or the width has an illegal value (such as 0),
        		 * the column is marked as not visible.
        		 */ 
        		if (table == null || actualPosition < 0 || width <= 0 || isHiddenColumn) {
        			state.updateVisibility(false);
        		}
        	}
        	
        	// The map is replaced only after every column is processed. Any exception is logged,
        	// not thrown, and leaves the previous map in place.
        	columnStateMap = mapNew;
        }
        catch (Exception e) {
        	Log.error(this.getClass().getName(), "saveLayout", e);
        }
    }

    /**
     * Restores the layout for a given {@link com.brirador.neuron.gui.table.FrozenColumnTable}.
     *
     * @param frozenTable the table this layout corresponds to.
     */
    public void restoreLayout(FrozenColumnTable frozenTable)
    {
    	// With no key given, -1 is used to look up the immutable columns.
    	restoreLayout(frozenTable, (short)-1);
    }
    
    /**
     * @param frozenTable the table this layout corresponds to.
     * @param iptsData key used to look up the immutable column names.
     */
    public void restoreLayout(FrozenColumnTable frozenTable, short iptsData)
    {
        // A null or empty layout leaves the table's current columns as they are.
        if ((columnStateMap == null) || (columnStateMap.size() == 0))
            return;
        
        try {
            TableColumn col;
            String colName;
    
            Set knownColumns = new HashSet();
            
            ArrayList orderedColumns = new ArrayList(columnStateMap.values());
            // Columns are re-added in ColumnState's own sort order.
            Collections.sort(orderedColumns);
    
            // Base the know columns on our layout.
            frozenTable.removeAllColumns();
            // All columns were removed first. Only visible states whose column exists are added
            // back, each to the fixed or floating part.
            for (Iterator states = orderedColumns.iterator(); states.hasNext();)
            {
                // Each state has its own try block. A bad state is logged, reported and skipped
                // without stopping the rest.
                try 
                {
                    ColumnState state = (ColumnState) states.next();
                    colName = state.getName();
                    
                    if (colName.length() > 0)
                    {
                        // Hidden columns are recorded as known as well, even though they are not
                        // added back in this loop.
                        knownColumns.add(colName);
                    }
                    else
                    {
                        Log.error(this.getClass().getName(), "restoreLayout", "Nameless column in position: " + state.getPosition());
                    }
                    
                    // If the column is not visible, we have done enough here.
                    if (! state.isVisible())
                        continue;
                    
                    // This is a truly non-existent column.
                    col = frozenTable.getColumn(colName);
                    if (col == null)
                        continue;
                    
                    // Set the min / max / preferred widths based on visibility.
                    int min = state.isVisible() ? 10 : 0;
                    int max = state.isVisible() ? 1024 : 0;
                    int pref = state.isVisible() ? state.getWidth() : 0;
                        
                    col.setMinWidth(min);
                    col.setMaxWidth(max);
                    // Set after min and max, so Swing clamps it to 10..1024. A saved width of 2000
                    // is restored as 1024.
                    col.setPreferredWidth(pref);
                        
                    if (state.isFixed()) {
                        frozenTable.addColumn(frozenTable.fixed, col);
                    }
                    else {
                        frozenTable.addColumn(frozenTable.floating, col);
                    }
                }
                catch (Exception e) {
                	Log.error(this.getClass().getName(), "restoreLayout", e);
                	ErrorMessages.showErrorByKey("layout.restore", e);
                }
            }
            
            ImmutableColumnsManager icm = ImmutableColumnsManager.getInstance();
            // Immutable columns for this key also count as known before the unused columns are
            // added.
            Set<String> immutableColumns = icm.getColumnNames(iptsData);
            if(immutableColumns != null)
                knownColumns.addAll(immutableColumns);
            
            // Add the unused columns
            frozenTable.addUnusedColumns(knownColumns);
    
            // Make sure at least one column is visible.
            frozenTable.ensureHasVisibleColumns();
        }
        
        catch (Exception e) {
        	Log.error(this.getClass().getName(), "restoreLayout", e);
        	ErrorMessages.showErrorByKey("layout.restore", e);
        }
    }
    
    public Set getUDFColumns()
    {
        // Always returns a new set, empty when the layout is null or empty. Nameless states are
        // skipped.
        Set udfs = new HashSet();
        
        if ((columnStateMap == null) || (columnStateMap.size() == 0))
            return udfs;

        ColumnState state;
        String colName;
        
        for( Iterator states = columnStateMap.values().iterator(); states.hasNext();)
        {
            state = (ColumnState) states.next();
            colName = state.getName();
            
            if ( (colName.length() > 0) && (state.getType() == ColumnState.COLUMN_TYPE.UDF_COLUMN))
            {
                udfs.add(colName);
            }
        }
        return udfs;
    }

    /**
     * Saves the layout for a given JTable and its matching table model.
     * <P>
     * Layout position of the columns is updated by {@link #saveLayout}
     * and {@link #notifyColumnAdd}.
     *
     * @param table the table this layout corresponds to. Must contain corresponding columns as in tableModel.
     * @param tableModel the table model this layout corresponding to.
     */
    public void saveLayout(JTable table, TableModel tableModel)
    {
        // Every model column name must match a column identifier in the table. Otherwise
        // JTable.getColumn throws IllegalArgumentException, the error is logged, and the old
        // layout is kept.
        int columnCount = tableModel.getColumnCount();
        if (columnCount == 0) 
            return;

        try {
        	HashMap mapNew = new HashMap();
        	
            for (int i = 0; i < columnCount; i++) {
                TableColumn col = table.getColumn(tableModel.getColumnName(i));
                String colName = (String) col.getIdentifier();
                // Positions are view indexes in this single table, so every state here is marked
                // not fixed.
                int position = table.convertColumnIndexToView(i);
                int width = col.getPreferredWidth();
                
                ColumnState state = (ColumnState) columnStateMap.get(colName);
                if (state == null) {
                    state = new ColumnState(colName, width, position);
                }
                else {
                    state.setName(colName);
                    state.setState(width, position);
                }
                mapNew.put(colName, state);
                state.setFixed(false);
                
                if (table == null || position < 0 || width <= 0)
                    state.updateVisibility(false);
            }
            
            columnStateMap = mapNew;
        }
        catch (Exception e) {
            Log.logException(4, e);
        }
    }

    // Internal class to sort columns based on their saved position.
    private final class ColumnStatePair implements Comparable
    {
        public int columnIndex;
        public ColumnState columnState;

        public boolean equals(Object obj)
        {
            if (obj instanceof ColumnStatePair)
            {
                ColumnStatePair csp = (ColumnStatePair) obj;
                return this.columnState.getPosition() == csp.columnState.getPosition();
            }
            return false;
        }
        public int compareTo(Object o)
        {
            ColumnStatePair csp = (ColumnStatePair) o;

            if (this.columnState.getPosition() < csp.columnState.getPosition())
                return -1;
            else if (this.columnState.getPosition() > csp.columnState.getPosition())
                return 1;
            return 0;
        }
    }

    /**
     * Restores the layout for a given JTable and its matching table model.
     *
     * @param table the table this layout corresponds to. Must contain corresponding columns as in tableModel.
     * @param tableModel the table model this layout corresponding to.
     */
    public void restoreLayout(JTable table, TableModel tableModel)
    {
        if ((columnStateMap == null) || (columnStateMap.size() == 0))
            return;
        
        try {
            ArrayList columnStateList = new ArrayList();
            
            // Build a list of layouts matching the columns in the JTable
            for (int i = 0; i < tableModel.getColumnCount(); i++) {
                String name = tableModel.getColumnName(i);
                ColumnState state = (ColumnState) columnStateMap.get(name);
                if (state == null) {
                    // A model column missing from the layout starts hidden, with width 75 and
                    // position -1. It therefore sorts ahead of every saved position of 0 or more.
                    state = new ColumnState(name, 75, -1, 75, false, false);
                }
                columnStateList.add(state);
            }
            
            // ensure that the ColumnStates will be restored in their saved order
            int columnCount = columnStateList.size();
            ColumnStatePair[] columnStatePairs = new ColumnStatePair[columnCount];
            for (int i = 0; i < columnCount; i++) {
                columnStatePairs[i] = new ColumnStatePair();
                columnStatePairs[i].columnIndex = i;
                columnStatePairs[i].columnState = (ColumnState) columnStateList.get(i);
            }
            Arrays.sort(columnStatePairs);
            
            for (int i = 0; i < columnCount; i++) {
                // Positions are renumbered 0..n-1, which removes gaps and duplicates; saved 0, 5,
                // 5 become 0, 1, 2. The states in the column map change too.
                columnStatePairs[i].columnState.setPosition(i);
            }
            
            // Columns are placed from position 0 upward. Each move only shifts columns to the
            // right of the target, so columns already placed stay where they are.
            for (int i = 0; i < columnCount; i++) {
                int columnIndex = columnStatePairs[i].columnIndex;
                try {
                    ColumnState columnState = (ColumnState) columnStateList.get(columnIndex);
                    if (columnState.isVisible()) {
                        table.getColumn(tableModel.getColumnName(columnIndex)).setMinWidth(10);
                        table.getColumn(tableModel.getColumnName(columnIndex)).setMaxWidth(1024);
                        table.getColumn(tableModel.getColumnName(columnIndex)).setPreferredWidth(columnState.getWidth());
                    } else {
                        // Min is lowered before the preferred width is set, because Swing clamps
                        // the preferred width to the min and a min of 10 would turn 0 into 10.
                        table.getColumn(tableModel.getColumnName(columnIndex)).setMinWidth(0);
                        table.getColumn(tableModel.getColumnName(columnIndex)).setPreferredWidth(0);
                        table.getColumn(tableModel.getColumnName(columnIndex)).setMaxWidth(0);
                    }
                    table.moveColumn(table.convertColumnIndexToView(columnIndex),
                                     columnState.getPosition());
                }
                catch (Throwable e) {
                    Log.error(this.getClass().getName(), "restoreLayout", "Cannot restore column " + columnIndex + ": " + e);
                }
            }
        }
        catch (Exception e) {
            Log.debug("BaseBlotterLayout", "restoreLayout", e);
        }
    }

    /**
     * Sets the specified column as permanently hidden
     *
     * @param colName the name of the column, as used in the table model.
     */
    public void setColumnPermanentlyHidden(String colName)
    {
        setColumnVisible(colName, false);
        if (columnStateMap.containsKey(colName)) 
        {
            permanentlyHiddenColumns.add(colName);
        }
    }

    /**
     * Sets the specified columns as permanently hidden
     *
     * @param columnNames the names of the columns, as used in the table model.
     */
    public void setColumnPermanentlyHidden(String[] columnNames)
    {
        if (columnNames == null || columnNames.length==0)
            return;
        for (String columnName : columnNames)
            setColumnPermanentlyHidden(columnName);
    }
    
    /**
     * Reports on the permanently hidden state of a particular column
     *
     * @param colName the name of the column, as used in the table model.
     *
     * @return false if the column has not been added, hidden, or made permanently hidden
     */
    public boolean isPermanentlyHidden(String colName)
    {
        return permanentlyHiddenColumns.contains(colName);
    }
    
    public void setOldColumnStateList(ArrayList l)
    {
        // The list is held, not copied. initializeColumnNames later trims it and renames its
        // entries in place.
        oldColumnStateList = l;
    }

    /**
     * Used when the column names in a layout have changed and the columns in the
     * model are in their default layout order.  In such a case, we want to retain
     * column widths and visibility by filling in the columnStateMap with the old
     * (list) ColumnStates with new names.
     *
     * @param model The TableModel of the BaseBlotter table
     */
    public void initializeColumnNames(TableModel model)
    {
        StringBuffer sb = new StringBuffer();
        
        if (oldColumnStateList == null || oldColumnStateList.size() == 0)
        {
            sb.append("Null layout ignored");
        }
        else
        {
	        int count = model.getColumnCount();
	        int removed = 0;
	        
	        // Extra old states are dropped from the end. For example, 12 old states and 10 model
	        // columns removes the last 2.
	        while (oldColumnStateList.size() > count)
	        {
	            removed++;
	            oldColumnStateList.remove(oldColumnStateList.size()-1);
	        }
	        sb.append("Removed " + removed + " columns, set names: ");
	        // Old state i gets model column i's name by index alone. Entries under old names stay
	        // in the map; entries are only added or replaced.
	        for(int i = 0; i < count; i++) {
	            String name = model.getColumnName(i);
	            if(i < oldColumnStateList.size()) {
	                ColumnState state = (ColumnState) oldColumnStateList.get(i);
	                state.setName(name);
	                columnStateMap.put(name, state);
	                sb.append(name + ", ");
	            }
	        }
        }
        Log.info(this.getClass().getName(), "initializeColumnNames", sb.toString());
    }
    
    /**
     * Clones the BLOTTER Layout
     */
    public Object clone()
    {
    	BaseBlotterLayout bbl = null;
    	
    	try
    	{
    	    bbl = (BaseBlotterLayout)super.clone();
    	}
    	catch (CloneNotSupportedException e)
    	{
    	    Log.debug(this, "clone", e.toString());
    	}
    	
    	HashMap mapNew = new HashMap();
    	
    	for (Iterator states = columnStateMap.values().iterator(); states.hasNext();)
    	{
    	    ColumnState cs = (ColumnState) states.next();
            // Each state is rebuilt with ColumnState's copy constructor and keyed by the copy's
            // name.
            ColumnState csNew = new ColumnState(cs);
            mapNew.put(csNew.getName(), csNew);
        }
    	
    	// The column map and permanentlyHiddenColumns are rebuilt. oldColumnStateList stays
    	// shared between the original and the clone.
    	bbl.columnStateMap = mapNew;
    	bbl.permanentlyHiddenColumns = new HashSet(permanentlyHiddenColumns);
    	
    	return bbl;
    }
    
    /**
     * Lists the column states in position order.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        ArrayList orderedColumns = new ArrayList(columnStateMap.values());
        // Printed in ColumnState's own sort order, one state per line.
        Collections.sort(orderedColumns);
        for(int i = 0; i < orderedColumns.size(); i++) {
            ColumnState state = (ColumnState) orderedColumns.get(i);
            sb.append(state + "\n");
        }
        return sb.toString();
    }
}
