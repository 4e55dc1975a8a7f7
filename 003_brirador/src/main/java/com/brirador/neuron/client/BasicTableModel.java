/*
 * Backs a Swing table with three row lists: masterData holds every row, visibleData holds the rows
 * left after hiding or a quick search, and filteredData holds the visible rows that pass the
 * custom filter. getRowCount, getRowAt and getRowOfObject read filteredData while the filter flag
 * is on and visibleData otherwise. Each mutator called off the event dispatch thread re-queues
 * itself there, then updates the lists and fires a table event. Columns start with the
 * access-method definitions; custom and UDF columns are appended by name and resolved through
 * customCols or udfCols. UDF cell edits go to the shared display executor, and all other edits go
 * to the access method.
 */
package com.brirador.neuron.client;

import com.brirador.base.IPTSData;
import com.brirador.base.UdfContainer;
import com.brirador.basketserver.DisplayExecutor;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.AccessMethodUtilities;
import com.brirador.neuron.gui.IFilterableBlotter;
import com.brirador.neuron.gui.blotter.UdfManager;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;
import com.brirador.utils.search.QuickSearch;
import com.brirador.utils.search.TableSearcher;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class BasicTableModel
        extends AbstractTableModel
        implements ICustomColumnTableModel, IFilterableTableModel, IUdfColumnTableModel, IRowTableModel {
    /**
     * Every row added or set; hiding and quick search never remove rows from here, so they can be
     * restored.
     */
    private Vector masterData = new Vector();
    /**
     * Rows not hidden; getHiddenRowCount is the difference between masterData and this.
     */
    private Vector visibleData = new Vector();
    /**
     * Only read while filterflag is true; filter() rebuilds it from visibleData.
     */
    private Vector filteredData = new Vector();
    private ICustomFilter customFilter;
    private IFilterableBlotter parentBlotter;
    /**
     * Chooses which vector the row accessors read; changing it does not refilter or fire an event.
     */
    private boolean filterflag = false;
    private final AbstractAccessMethod[] columnDefinitions;
    /**
     * The first columnDefinitions.length names match the definitions by index, and later names are
     * custom or UDF columns.
     */
    private final ArrayList columns; // ArrayList of String values
    /**
     * Custom columns keyed by name; the whole map is also passed to each custom column when it
     * computes a value.
     */
    private HashMap customCols = new HashMap();
    /**
     * UDF column name mapped to the Integer id from UdfManager.
     */
    private Map udfCols = new HashMap();

    private static final DisplayExecutor displayExecutor = DisplayExecutor.getInstance();

    public ICustomFilter getCustomFilter() {
        return customFilter;
    }

    /**
     * Builds the result in a new vector and swaps it in at the end; with no filter set it returns
     * and keeps the old filteredData; it fires no event, so callers do.
     */
    public void filter() {
        if (customFilter == null)
            return;
        Vector tempFilteredData = new Vector();
        for (int i = 0; i < visibleData.size(); i++) {
            Object obj = visibleData.elementAt(i);
            if (customFilter.processCode(obj))
                tempFilteredData.addElement(obj);
        }
        filteredData = tempFilteredData;
    }

    /**
     * Appends one object when it passes; the caller must have set a filter.
     */
    private void filter(Object o) {
        if (customFilter.processCode(o))
            filteredData.addElement(o);
    }

    public void setFilter(ICustomFilter filter) {
        customFilter = filter;
    }

    /**
     * Also updates the parent blotter's title; callers must refilter and fire events themselves.
     */
    public void setFilterFlag(boolean b) {
        filterflag = b;
        parentBlotter.setTitle(b);
    }

    public boolean isFiltered() {
        return filterflag;
    }

    public void sortTable() {
        parentBlotter.sortTable();
    }



    public BasicTableModel(final IFilterableBlotter parentBlotter,
                           final AbstractAccessMethod[] columnDefinitions,
                           final Collection source) {
        this.parentBlotter = parentBlotter;
        this.columnDefinitions = columnDefinitions;
        // Column names come from the definitions once; custom and UDF names are appended later.
        columns = AccessMethodUtilities.getColumnNames(columnDefinitions);

        setSource(source);
    }

    public int getColumnCount() {
        return columns.size();
    }

    public String getColumnName(int index) {
        return (String) columns.get(index); // use the cache
    }

    public ArrayList getColumnNames() {
        return new ArrayList(columns);
    }

    /**
     * Sets the table's new data.
     *
     * @param source completely refreshed data
     */
    public void setSource(final Collection source) {
        // Calls from other threads are re-posted to the event dispatch thread, so list changes and
        // events happen there; the return stops the body from running twice.
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    setSource(source);
                }
            });
            return;
        }

        // The lock is taken on the old masterData object before the field is replaced, so later
        // synchronized callers lock the new vector.
        synchronized (masterData) { // anybody trying to access masterData should
            // synchronize on masterData too
            masterData = (source == null) ? new Vector() : new Vector(source);
            // Resetting visibleData discards earlier hidden rows and quick search results.
            visibleData = new Vector(masterData); // also assign visibleData accordingly
        }

        if (filterflag)
            filter();
        fireTableDataChanged();
    }

    public void addObject(final Object object) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    addObject(object);
                }
            });
            return;
        }

        // In filtered mode only a row that passes is shown, so idx is taken first: with 5 filtered
        // rows and a passing object the size becomes 6 and rows (5,5) are reported.
        if (filterflag) {
            int idx = filteredData.size();
            filter(object);
            if (filteredData.size() > idx)
                fireTableRowsInserted(idx, idx);
            visibleData.add(object);
            masterData.add(object);
        } else {
            visibleData.add(object);
            masterData.add(object);

            // The new row is last; if visibleData grows to 10 rows, rows (9,9) are reported.
            int idx = visibleData.size() - 1;
            fireTableRowsInserted(idx, idx);
        }
    }

    public void addAll(final Collection collection) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    addAll(collection);
                }
            });
            return;
        }

        // Returning early avoids reporting an inverted range such as (size, size - 1).
        if (collection.size() == 0) {
            return; // nothing to do
        }

        if (filterflag) {
            // index1 and index2 track the appended range: with 3 filtered rows and 2 of 4 objects
            // passing, rows (3,4) are reported.
            int index1 = -1;
            int index2 = -1;

            Iterator it = collection.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                if (customFilter.processCode(obj)) {
                    if (index1 == -1)
                        index1 = index2 = filteredData.size();
                    else
                        index2++;
                    filteredData.add(obj);
                }
            }

            if (index1 >= 0)
                fireTableRowsInserted(index1, index2);
            visibleData.addAll(collection);
            masterData.addAll(collection);
        } else {
            visibleData.addAll(collection);
            masterData.addAll(collection);
            // With 7 rows and 3 added, rows (7,9) are reported.
            fireTableRowsInserted(visibleData.size() - collection.size(), visibleData.size() - 1);
        }
    }

    public void removeAll(final Collection objects) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    removeAll(objects);
                }
            });
            return;
        }

        // Vector.removeAll drops every element equal to one in objects, and the positions are not
        // tracked, so a full data change is fired.
        masterData.removeAll(objects);
        visibleData.removeAll(objects);
        filteredData.removeAll(objects);
        fireTableDataChanged();
    }
    
    public void removeAll() {
    	if (!EventQueue.isDispatchThread()) {
    		EventQueue.invokeLater(new Runnable() {
    			public void run() {
    				removeAll();
    			}
    		});
    		return;
    	}
    	
    	masterData.clear();
    	visibleData.clear();
    	filteredData.clear();
    	fireTableDataChanged();
    }

    public void removeObject(final Object object) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    removeObject(object);
                }
            });
            return;
        }

        // removeElement drops only the first equal element in each vector.
        masterData.removeElement(object);
        visibleData.removeElement(object);
        filteredData.removeElement(object);
        fireTableDataChanged();
    }

    /**
     * Walks backwards so removing index i does not shift rows not yet visited, while holding the
     * list's own monitor; a row whose check throws is kept, and only the first exception per list
     * is logged.
     */
    private void deleteRows(ITableRowDeleter rowDeleter, List rows) {
        boolean logged = false;

        if (rows != null) {
            synchronized (rows) {
                for (int i = rows.size() - 1; i >= 0; i--) {
                    try {
                        if (rowDeleter.shouldDelete(rows.get(i))) {
                            rows.remove(i);
                        }
                    } catch (Exception e) {
                        if (!logged) {
                            logged = true;
                            Log.logException(4, e);
                        }
                    }
                }
            }
        }
    }

    public void removeAll(final ITableRowDeleter rowDeleter) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    removeAll(rowDeleter);
                }
            });
            return;
        }

        // The predicate runs separately on each vector, so it can be called up to three times for
        // the same row.
        deleteRows(rowDeleter, masterData);
        deleteRows(rowDeleter, visibleData);
        deleteRows(rowDeleter, filteredData);
        fireTableDataChanged();
    }

    /**
     * Class objects cached lazily by getColumnClass and invertBooleanColumn.
     */
    static Class doubleClass, stringClass, booleanClass;

    public Class getColumnClass(int columnIndex) {
        // Past the definitions, a numeric custom column reports Double; any other column there,
        // including a UDF column with no custom entry, reports String.
        if (columnIndex >= columnDefinitions.length) { // custom columns
            ICustomColumn iCol = getCustomColumn(columnIndex);

            Class clazz;

            if (iCol != null && iCol.isNumber()) {
                if (doubleClass == null)
                    doubleClass = clazz = classForName("java.lang.Double");
                else
                    clazz = doubleClass;
            } else {
                if (stringClass == null) {
                    stringClass = clazz = classForName("java.lang.String");
                } else {
                    clazz = stringClass;
                }
            }

            return clazz;
        } else { // ordinary column
            return columnDefinitions[columnIndex].getValueClazz();
        }
    }

    public int getRowCount() {
        return filterflag ? filteredData.size() : visibleData.size();
    }

    public int getRowOfObject(Object object) {
        return filterflag ? filteredData.indexOf(object) : visibleData.indexOf(object);
    }

    public Object getRowAt(int rowIndex) {
        Vector v = filterflag ? filteredData : visibleData;
        // An index at or past the end gives null instead of throwing.
        return v.size() <= rowIndex ? null : v.elementAt(rowIndex);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Object o = getRowAt(rowIndex);
        // Column -1 returns the row object itself.
        return (columnIndex == -1) ? o : getValueAtColumn(o, columnIndex);
    }

    public String getDisplayString(Object object, int columnIndex) {
        return (columnIndex >= columnDefinitions.length) ?
                ColumnSpecs.format(getCustomColumn(columnIndex), object, 0, 9999) :
                ColumnSpecs.format(object, columnDefinitions[columnIndex].getColumnFormat()); // delegate this call to
        // the AccessMethod
    }

    public Object getValueAtColumn(Object object, int columnIndex) {
        // A null row, such as one asked for past the end, shows as an empty string.
        if (object == null) {
            return "";
        }

        // Columns past the definitions resolve in order: custom column (Double for numbers,
        // needing an IPTSData row), then UDF by name (needing a UdfContainer row), else an empty
        // string.
        if (columnIndex >= columnDefinitions.length) { // custom columns
            ICustomColumn iCol = getCustomColumn(columnIndex);
            if (iCol != null)
                if (iCol.isNumber())
                    return new Double(iCol.getDoubleValue((IPTSData) object, customCols));
                else
                    return iCol.getValue((IPTSData) object, customCols);
            else {
                String cn = (String) columns.get(columnIndex);
                if (isUDFColumn(cn)) {
                    return ((UdfContainer) object).getUDF(cn);
                } else {
                    return "";
                }
            }
        } else {
            return columnDefinitions[columnIndex].getValue(object); // delegate it to the AccessMethod
        }
    }

    /**
     * Custom Columns Related
     */

    public void addCustomColumn(ICustomColumn iCol) // Add to customCols and columns
    {
        // Adding an existing name leaves the column list unchanged but replaces the stored column
        // object.
        if (!customCols.containsKey(iCol.getColumnName()))
            columns.add(iCol.getColumnName());
        customCols.put(iCol.getColumnName(), iCol);
    }

    public boolean containsColumn(String strColumn) {
        for (int i = 0; i < columns.size(); i++) {
            // Case-insensitive, unlike getColumnNo and the map lookups, which need an exact name.
            if (strColumn.equalsIgnoreCase((String) columns.get(i)))
                return true;
        }
        return false;
    }

    public ICustomColumn getCustomColumn(int cn) {
        // Returns null when the name at that index is not a custom column key, as for definition
        // and UDF columns.
        ICustomColumn iCol = (ICustomColumn) customCols.get((String) columns.get(cn));
        return iCol;
    }

    public HashMap getCustomColumnMap() {
        return new HashMap(customCols);
    }

    /**
     * Returns the names, not the column objects, in HashMap order.
     */
    public Object[] getCustomColumns() {
        Set kSet = customCols.keySet();
        return (String[]) kSet.toArray(new String[kSet.size()]);
    }

    public int getColumnNo(String columnName) {
        return columns.indexOf(columnName);
    }

    public void removeCustomColumn(String columnName)
    {
        // The name must belong to a registered custom column; later custom columns then shift down
        // one: removing number 5 turns 6 into 5 and 7 into 6, and numbers of 5 or less stay.
        columns.remove(columnName);
        int colNo = ((ICustomColumn) customCols.get(columnName)).getColumnNo();
        customCols.remove(columnName);
        
        //decrement all column nos for those below this column
        Iterator i = customCols.values().iterator();
        while (i.hasNext())
        {
        	ICustomColumn col = (ICustomColumn)i.next();
        	if (col.getColumnNo() > colNo)
        		col.setColumnNo(col.getColumnNo() - 1);
        }
    }

    /**
     * UDF Columns Related
     */

    // Map<String, Integer> columnName, UDF Id
    public Map getUDFs() {
        // Returns the live map, unlike getCustomColumnMap, which returns a copy.
        return udfCols;
    }

    private boolean isUDFColumn(int index) {
        String columnName = (String) columns.get(index);
        return udfCols.containsKey(columnName);
    }

    public boolean isUDFColumn(String strCol) {
        return udfCols.containsKey(strCol);
    }

    public boolean isCustomColumn(String strCol) {
        return customCols.containsKey(strCol);
    }

    public void addUDFColumn(String columnName) {
        if (!udfCols.containsKey(columnName)) {
            // The id is looked up only on the first add; adding again keeps it and does not
            // duplicate the column name.
            udfCols.put(columnName, new Integer(
                    UdfManager.getUDFId(columnName)));
        }

        if (!columns.contains(columnName))
            columns.add(columnName);
    }
    
    public void removeUDFColumn(String columnName)
    {
        udfCols.remove(columnName);
        columns.remove(columnName);
    }

    public String[] getUDFColumnNames() {
        // Sorted by String natural order.
        ArrayList lst = new ArrayList(udfCols.keySet());
        Collections.sort(lst);

        return (String[]) lst.toArray(new String[lst.size()]);
    }

    public int getHiddenRowCount() {
        // Counts rows left out by hideObjects or by the last quick search.
        return masterData.size() - visibleData.size();
    }

    public void hideObjects(List rows) {
        // Removes rows only from visibleData; masterData keeps them.
        visibleData.removeAll(rows);

        if (filterflag)
            filter();
        fireTableDataChanged();
    }

    public void showAllHiddenRows() {
        // Recomputes visibleData from masterData through quickSearch with a null query.
        quickSearch(null);
    }

    public void quickSearch(QuickSearch quickSearch) {
        synchronized (masterData) {
            // Searches the full masterData, so rows hidden earlier are reconsidered.
            visibleData = TableSearcher.search(this, masterData, quickSearch);
        }

        if (filterflag)
            filter();
        fireTableDataChanged();
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Definition columns ask their access method; past them only UDF columns are editable, so
        // computed custom columns are not.
        return
                (columnIndex < columnDefinitions.length) ?
                columnDefinitions[columnIndex].isEditable()
                : isUDFColumn(columnIndex); // if UDFColumn, editable
    }

    public void setValueAtColumn(Object value, int columnIndex) {
        // Covers every displayed row, which is filteredData while the filter flag is on.
        for (int row = getRowCount() - 1; row >= 0; row--) {
            setValueAt(value, row, columnIndex);
        }
    }

    public void invertBooleanColumn(int columnIndex) {
        for (int row = getRowCount() - 1; row >= 0; row--)
        {
            Object obj = getValueAt(row, columnIndex);
            // Only cells holding exactly a Boolean are flipped; any other value is skipped.
            if (obj.getClass() == (booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass))
                setValueAt(((Boolean) obj).booleanValue()? Boolean.FALSE : Boolean.TRUE, row, columnIndex);
        }
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        try {
            Object row = getRowAt(rowIndex);

            String cn = getColumnName(columnIndex);
            // A UDF edit does not change the row here: the row builds an edit command, which goes
            // to the executor with the row, column and value, while other columns are set through
            // their access method.
            if (isUDFColumn(cn)) {
                UdfContainer uc = (UdfContainer) row;

                // build the edit command for this UDF
                String command = uc.getEditUDFCommand(cn, value);

                // hand the edit over to the executor
                displayExecutor.execute(command, row, cn, columnIndex, value);
            } else {
                columnDefinitions[columnIndex].setValue(row, value);
            }
        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so callers such as setValueAtColumn carry on
            // with the next row.
            Log.error(getClass().getName(), "setValueAt", "Column: " + columnIndex + ")", e);
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
     * need no handler.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
