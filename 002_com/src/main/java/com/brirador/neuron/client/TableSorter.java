package com.brirador.neuron.client;

import com.brirador.neuron.gui.IFilterableBlotter;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.BlotterManager;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * TableSorter is a decorator for TableModels; adding sorting functionality to a supplied TableModel. 
 * TableSorter does not store or copy the data in its TableModel; instead it maintains a map from the row indexes of the 
 * view to the row indexes of the model. As requests are made of the sorter (like getValueAt(row, col)) they are passed to the underlying model after the row numbers have been translated via the internal mapping array.
 * This way, the TableSorter appears to hold another copy of the table with the rows in a different order.
 * 
 * To use it, you supply the existing TableModel instance.
 * 
 */


public class TableSorter extends TableMap
{
    private static final long serialVersionUID = 20080107142933000L;
    public static final String CLASS_NAME = "TableSorter";
    public static final String VERSION = "20170210173250005";
   static 
   {
      // Use the Log to handle exceptions and debug info
      Log.notice(CLASS_NAME, "static", "VERSION={0}", new Object[]{VERSION});          
   }

    /**
     * Counts the rows reported changed since the last automatic sort. It is compared against
     * triggerNum only when autoSort is on.
     */
    private long updatedCounter = 0;
    private boolean autoSort = false;
    private int triggerNum;
    private boolean optimizeStringSort = PropertyFile.getInstance().getBoolean("OPTIMIZE_STRING_SORT", true);
    /**
     * While true, clearGroupSort does nothing, so a sort chosen by a plain header click is not
     * wiped on a grouped model.
     */
    private boolean mouseClick = false;
    private static final int DEFAULT_TRIGGER_NUM = 5;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName());
        sb.append(System.getProperty("line.separator"));
        sb.append("updatedCounter - " + updatedCounter);
        sb.append(System.getProperty("line.separator"));
        sb.append("autoSort - " + autoSort);
        sb.append(System.getProperty("line.separator"));
        sb.append("triggerNum - " + triggerNum);
        sb.append(System.getProperty("line.separator"));
        sb.append("optimizeStringSort - " + optimizeStringSort);
        sb.append(System.getProperty("line.separator"));
        sb.append("mouseClick - " + mouseClick);
        sb.append(System.getProperty("line.separator"));
        sb.append("indexes - " + (indexes != null && indexes.length > 0 ? Arrays.toString(indexes) : ""));
        sb.append(System.getProperty("line.separator"));
        sb.append("sortingColumns - " + (sortingColumns == null ? "" : sortingColumns));
        sb.append(System.getProperty("line.separator"));
        return sb.toString();
    }

    /**
     * Setting indexes to null makes reallocateIndexes rebuild the identity order, so the view
     * drops back to model order.
     */
    public void clearGroupSort() {
        if (getModel() instanceof GroupedTableModel && !mouseClick) {
            setSorting(null);
            indexes = null;
            reallocateIndexes();
        }
    }

    private class SortMouseListener extends MouseAdapter {

        private IFilterableBlotter blotter;
        private JTable tableView;

        public SortMouseListener(IFilterableBlotter pIFilterableBlotter, JTable pJTable) {
            blotter = pIFilterableBlotter;
            tableView = pJTable;
        }

        @Override
        public void mouseClicked(MouseEvent pMouseEvent) {
            // Only the primary button sorts. getColumnIndexAtX returns -1 past the last column,
            // and the check below ignores that case.
            if (pMouseEvent.getButton() == MouseEvent.BUTTON1) {
                int lNewSortingModelIndex = tableView.convertColumnIndexToModel(tableView.getColumnModel().getColumnIndexAtX(pMouseEvent.getX()));
                if (pMouseEvent.getClickCount() == 1 && lNewSortingModelIndex != -1) {
                    mouseClick = false;
                    // The flag is cleared first so that the clearGroupSort after regrouping
                    // actually runs.
                    boolean shiftClick = (pMouseEvent.getModifiers() & InputEvent.SHIFT_MASK) > 0;
                    if (shiftClick && getModel() instanceof GroupedTableModel && blotter instanceof BasicBlotter) {
                        ((BasicBlotter) blotter).regroupTable();
                        clearGroupSort();
                    } else {
                        mouseClick = true;
                        int lOldSortingModelIndex = getSortingModelIndex();
                    	// A shift-click passes null, which clears all sort keys. Clicking the
                    	// current primary column again negates its entry to flip direction, e.g. 3
                    	// becomes -3. Any other column is added ascending as model index + 1.
                    	sortBasedOnColumnIndex(getBlotter(), getTableView(), shiftClick ? null : (lOldSortingModelIndex >= 0 && lNewSortingModelIndex == lOldSortingModelIndex ? -getSortingColumns().get(0) : lNewSortingModelIndex + 1));
                    }
                }
            }
        }

        public IFilterableBlotter getBlotter() {
            return blotter;
        }

        public void setBlotter(IFilterableBlotter pIFilterableBlotter) {
            blotter = pIFilterableBlotter;
        }

        public JTable getTableView() {
            return tableView;
        }

        public void setTableView(JTable pJTable) {
            tableView = pJTable;
        }
    }
    /**
     * indexes[viewRow] holds the model row. Every method that changes it must rebuild
     * modelIndexToViewIndexMap afterwards.
     */
    protected int[] indexes;
    // Map from model row indexes to view row indexes needed for performance
    // this is mostly for functions where a small number needs to be converted
    protected Map<Integer, Integer> modelIndexToViewIndexMap = new HashMap<Integer, Integer>();
    /**
     * Each entry is a 1-based model column whose sign gives the direction, so 0 never appears. For
     * example 1 is column 0 ascending and -3 is column 2 descending. The head of the list is the
     * primary key and later entries break ties.
     */
    private List<Integer> sortingColumns;

    public TableSorter() {
        indexes = new int[0]; // For consistency.
        setModelIndexToViewIndexMap();
    }

    public TableSorter(TableModel model, boolean optimizeStringSort) {
        setModel(model);
        this.optimizeStringSort = optimizeStringSort;
    }

    public TableSorter(TableModel model) {
        setModel(model);
    }

    public void setModel(final TableModel pTableModel) {

        final String lFunctionName = "setModel(TableModel)";

        try {
            // Model swaps run on the event thread. A caller off that thread blocks in
            // invokeAndWait, and any failure there is logged, not rethrown.
            if (EventQueue.isDispatchThread()) {
                super.setModel(pTableModel);
                if (getModel() instanceof GroupedTableModel) {
                    mouseClick = false;
                    clearGroupSort();
                } else {
                    // Do these after _super has had it one last go
                    if (sortFirstColumn()) {
                        // Entry 1 means model column 0 ascending. A model with no columns gets no
                        // sort key.
                        setSorting(pTableModel.getColumnCount() < 1 ? null : 1);
                    }
                    reallocateIndexes();
                }
            } else {
                try {
                    EventQueue.invokeAndWait(new Runnable() {

                        public void run() {
                            setModel(pTableModel);
                        }
                    });
                } catch (Exception e) {
                    Log.error(CLASS_NAME, lFunctionName, e);
                }
            }
        } catch (RuntimeException e) {
            Log.error(CLASS_NAME, lFunctionName, e);
            throw e;
        } catch (Error e) {
            Log.error(CLASS_NAME, lFunctionName, e);
            throw e;
        }
        Log.debug(CLASS_NAME, lFunctionName, "Set Model to " + (pTableModel == null ? "" : pTableModel.getClass().getName()));
    }

    private boolean sortFirstColumn() {
        // The first column is sorted by default unless the blotter's manager turns that off.
        if (model instanceof BasicTableModel) {
            BlotterManager bm = ((BasicTableModel) model).getBlotter().getBlotterManager();
            if (bm != null && !bm.isSortFirstColumn()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Values are compared as doubles, so longs beyond 2^53 can compare equal. NaN compares equal
     * to everything.
     */
    public static int compareNumberValues(Object o1, Object o2) {
        double d1 = ((Number) o1).doubleValue();
        double d2 = ((Number) o2).doubleValue();
        if (d1 < d2) {
            return -1;
        } else if (d1 > d2) {
            return 1;
        } else {
            return 0;
        }
    }

    private int compareDateValues(Object o1, Object o2) {
        long n1 = ((Date) o1).getTime();
        long n2 = ((Date) o2).getTime();

        if (n1 < n2) {
            return -1;
        } else if (n1 > n2) {
            return 1;
        } else {
            return 0;
        }
    }

    private static boolean isLongObject(Object obj) {
        try {
            Long.parseLong(obj.toString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }

    }

    private static String getDefaultNumberString(Object obj, boolean isDouble) {
        String str = obj.toString().trim();
        if (str.length() > 0) {
            return str;
        }
        return (isDouble ? "0.0" : "0");
    }

    /**
     * When both values parse as numbers they are ordered numerically, integral text as long. For
     * example "10" vs "9" gives 1, where text order would give -1. Otherwise both must be Strings
     * and are compared ignoring case.
     */
    public static int compareStringValues(Object o1, Object o2) {
        int value = 0;

        try {
            Double.parseDouble(o1.toString());
            Double.parseDouble(o2.toString());
            Number n1 = null;
            if (isLongObject(o1)) {
                n1 = new Long(getDefaultNumberString(o1, false));
            } else {
                n1 = new Double(getDefaultNumberString(o1, true));
            }
            Number n2 = null;
            if (isLongObject(o2)) {
                n2 = new Long(getDefaultNumberString(o2, false));
            } else {
                n2 = new Double(getDefaultNumberString(o2, true));
            }
            return compareNumberValues(n1, n2);
        } catch (NumberFormatException nfe) {
            String s1 = (String) o1;
            String s2 = (String) o2;
            int result = s1.compareToIgnoreCase(s2);

            /* there may not be a need for logic below */
            if (result < 0) {
                value = -1;
            } else if (result > 0) {
                value = 1;
            } else {
                value = 0;
            }
            return value;
        }
    }

    /**
     * Plain case-insensitive text order, so "10" sorts before "9".
     */
    private int compareStringValuesOnly(Object o1, Object o2) {
        int value = 0;

        String s1 = (String) o1;
        String s2 = (String) o2;
        int result = s1.compareToIgnoreCase(s2);
        /* there may not be a need for logic below */
        if (result < 0) {
            value = -1;
        } else if (result > 0) {
            value = 1;
        } else {
            value = 0;
        }
        return value;

    }

    /**
     * false sorts before true.
     */
    public int compareBooleanValues(Object o1, Object o2) {
        boolean b1 = ((Boolean) o1).booleanValue();
        boolean b2 = ((Boolean) o2).booleanValue();

        if (b1 == b2) {
            return 0;
        } else if (b1) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * This is where we can add extensions for new object types
     */
    protected int compareRowsByColumn(int row1, int row2, int column) {
        Class type = model.getColumnClass(column);
        TableModel data = model;

        // Check for nulls.
        Object o1 = null;
        Object o2 = null;
        // A failed read counts as null, which sorts first.
        try {
            o1 = data.getValueAt(row1, column);
            o2 = data.getValueAt(row2, column);
        } catch (Exception e) {}

        // If both values are null, return 0.
        if (o1 == null && o2 == null) {
            return 0;
        } else if (o1 == null) {
            // Define null less than everything.
            return -1;
        } else if (o2 == null) {
            return 1;
        }

        // Compare by the runtime type of the first value
	type = o1.getClass();
	if (type.getSuperclass() == Number.class) {
        return compareNumberValues(o1, o2);
	} else if (type == java.util.Date.class) {
	    return compareDateValues(o1, o2);
	} else if (type == String.class) {
        if (optimizeStringSort) {
            //do simple string comparison of the values
            return compareStringValuesOnly(o1, o2);
        } else {
            return compareStringValues(o1, o2);
        }
	} else if (type == Boolean.class) {
	    return compareBooleanValues(o1, o2);
	}

        String s1 = o1.toString();
        String s2 = o2.toString();
        int result = s1.compareTo(s2);

        if (result < 0) {
            return -1;
        } else if (result > 0) {
            return 1;
        } else {
            return 0;
        }
    }

   /**
    * Compares two rows of data
    * @param pintOne - row one
    * @param pintTwo - row two
    * @return the comparison
    */
    private int compare(int pintOne, int pintTwo) {
        for (Integer lColumnAndDirection : getSortingColumns()) {
            // Multiplying by the signed entry reverses the result for descending keys.
            int ret = compareRowsByColumn(pintOne, pintTwo, Math.abs(lColumnAndDirection) - 1) * lColumnAndDirection;
            if (ret != 0) {
                return ret;
            }
        }
        // Equal rows keep model order, which makes the whole ordering total and stable.
        return pintOne - pintTwo;
    }

    /**
     * Resizes the index array to the model's row count.
     * It either reallocates the index array or removes extra
     */
    private void reallocateIndexes() {
        // Rows are never re-sorted here except by the autoSort trigger below.
        int rowCount = model.getRowCount();
        // Set up a new array of indexes with the right number of elements
        // for the new data model.
        if (indexes != null) {
            int[] oldIndexes = indexes;

            int len = oldIndexes.length;

            if (len != rowCount) {
                int[] newIndexes = new int[rowCount];
                // Reallocate the used part of the indexes array.
                if (len > rowCount) {
                    int k = 0;
                    for (int i = 0; i < len; i++) {
                        if (oldIndexes[i] < rowCount) {
                            newIndexes[k++] = oldIndexes[i];
                        }
                    }
                } else {
                    // On growth, new model rows are appended unsorted in model order. For example
                    // old [2,0,1] with rowCount 5 becomes [2,0,1,3,4].
                    System.arraycopy(oldIndexes, 0, newIndexes, 0, len);
                    // Set the rest of the new array.
                    for (int i = len; i < rowCount; i++) {
                        newIndexes[i] = i;
                    }
                }
                indexes = newIndexes;
                // The automatic sort only happens when the row count changes and enough rows have
                // been reported since the last one.
                if (autoSort && updatedCounter >= triggerNum) {

                    sort(this);
                    updatedCounter = 0;
                }
            }
        } else {
            int[] newIndexes = new int[rowCount];
            // Set the rest of the new array.
            for (int i = 0; i < rowCount; i++) {
                newIndexes[i] = i;
            }
            indexes = newIndexes;
        }
        setModelIndexToViewIndexMap();
    }

    /**
     * This sets up the internal map from model row index to view row index.
     */
    private void setModelIndexToViewIndexMap() {
        // This is rebuilt in full on every call, so the cost grows with the row count each time.
        modelIndexToViewIndexMap.clear();
        if (indexes != null) {
            for (int i = 0; i < indexes.length; i++) {
                modelIndexToViewIndexMap.put(indexes[i], i);
            }
        }
    }

    // The mapping only affects the contents of the data rows.
    // Pass all requests to these rows through the mapping array: "indexes".
    public void tableChanged(final TableModelEvent e) {
        //ensure EDT operation
        if (!EventQueue.isDispatchThread()) {
            // Off the event thread the change is queued and this call returns before it is
            // applied.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    tableChanged(e);
                }
            });
            return;
        }
        if (autoSort && e.getFirstRow() != TableModelEvent.HEADER_ROW) {
            // Long arithmetic keeps a whole-table event, whose last row is Integer.MAX_VALUE, from
            // overflowing the count.
            long last = e.getLastRow();
            long first = e.getFirstRow();
            updatedCounter += (last - first + 1);
        }

        reallocateIndexes();
        super.tableChanged(e);
    }

    /**
     * This is the heart and soul of the class. It gives an ordered row model that uses the other methods to skip in correct order to
     * populate the model.
     * @param sender - the object that called this function
     */
    public void sort(final Object sender) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    sort(sender);
                }
            });
            return;
        }
        //the try catch here will protect us against the exceptions like number format for all int compares
        try {
            // The clone is the source and sorted is the destination. shuttlesort swaps the two at
            // each level, so the merged result ends in sorted, which then replaces indexes.
            int[] sorted = indexes.clone();
            shuttlesort(indexes.clone(), sorted, 0, sorted.length);
            indexes = sorted;
            setModelIndexToViewIndexMap();
        } catch (Exception e) {
            Log.error(CLASS_NAME, "sort", e);
        }
    }

    // This is a home-grown implementation which we have not had time to
    // research - it may perform poorly in some circumstances. It requires
    // twice the space of an in-place algorithm and makes NlogN assigments
    // shuttling the values between the two arrays. The number of compares
    // appears to vary between N-1 and NlogN depending on the initial order
    // but the main reason for using it here is that, unlike qsort, it is
    // stable.
    private void shuttlesort(int from[], int to[], int low, int high) {
        // Ranges of zero or one element are already ordered.
        if (high - low < 2) {
            return;
        }
        int middle = (low + high) / 2;
        shuttlesort(to, from, low, middle);
        shuttlesort(to, from, middle, high);

        int p = low;
        int q = middle;

        /*
         * This is an optional short-cut; at each recursive call, check to see
         * if the elements in this subset are already ordered. If so, no further
         * comparisons are needed; the sub-array can just be copied. The array
         * must be copied rather than assigned otherwise sister calls in the
         * recursion might get out of sinc. When the number of elements is
         * three they are partitioned so that the first set, [low, mid), has one
         * element and and the second, [mid, high), has two. We skip the
         * optimisation when the number of elements is three or less as the
         * first compare in the normal merge will produce the same sequence of
         * steps. This optimisation seems to be worthwhile for partially
         * ordered lists but some analysis is needed to find out how the
         * performance drops to Nlog(N) as the initial order diminishes - it
         * may drop very quickly.
         */
        if (high - low >= 4 && compare(from[middle - 1], from[middle]) <= 0) {
            for (int i = low; i < high; i++) {
                to[i] = from[i];
            }
            return;
        }
        // A normal merge.
        for (int i = low; i < high; i++) {
            // Taking from the lower half on ties keeps equal rows in their earlier order.
            if (q >= high || (p < middle && compare(from[p], from[q]) <= 0)) {
                to[i] = from[p++];
            } else {
                to[i] = from[q++];
            }
        }
    }

    public int getModelRow(int aRow) {
        // A view row past the end maps to -1.
        return aRow >= indexes.length ? -1 : indexes[aRow];
    }

    public int getViewRow(int row) {
        Integer returnValue = modelIndexToViewIndexMap.get(row);
        if (returnValue == null) {
            returnValue = -1;
        }
        return returnValue;
    }

    public Object getValueAt(int aRow, int aColumn) {
        try {
            return model.getValueAt(indexes[aRow], aColumn);
        } catch (Exception e) {
            // Any failed lookup yields a fresh placeholder Object instead of an exception.
            return new Object();
        }
    }

    public void setValueAt(Object aValue, int aRow, int aColumn) {
        try {
            model.setValueAt(aValue, indexes[aRow], aColumn);
        } catch (Exception e) {
        }
    }

    public boolean isCellEditable(int row, int column) {
        int modelRow = getModelRow(row);
        // Rows outside the mapping are never editable.
        if (modelRow < 0) {
            return false;
        }
        return model.isCellEditable(modelRow, column);
    }

    /**
     * Sets the sorting column index, note that the model index is indexed with a base of 1!
     * @param pInteger column to sort on (if specified, or null if not)
     */
    private void setSorting(Integer pInteger) {

        final String lFunctionName = "setSorting(Integer)";

        try {
            List<Integer> lSortingColumns = getSortingColumns();
            if (pInteger == null) {
                lSortingColumns.clear();
            } else {
                // Both signs are removed so each column appears at most once in the list.
                lSortingColumns.remove(pInteger);
                lSortingColumns.remove(Integer.valueOf(-pInteger));
                // re-add at the start of the list, ensuring newest at the head
                lSortingColumns.add(0, pInteger);
            }
        } catch (RuntimeException e) {
            Log.error(CLASS_NAME, lFunctionName, "Error setting sorting on index " + (pInteger == null ? "" : pInteger), e);
            throw e;
        } catch (Error e) {
            Log.error(CLASS_NAME, lFunctionName, "Error setting sorting on index " + (pInteger == null ? "" : pInteger), e);
            throw e;
        }
        Log.debug(CLASS_NAME, lFunctionName, "Set sorting on index " + pInteger);
    }

    /**
     * Updates the sorting columns after a column has been deleted
     * @param deletedColumnIndex
     */
    public void resetIndexOnColumnDelete(int deletedColumnIndex) {
        List<Integer> lSortingColumns = getSortingColumns();
        boolean resortFlag = false;
        if (lSortingColumns.size() > 0) {
            //if is the first column, then reset sorting
            if (Math.abs(lSortingColumns.get(0)) == deletedColumnIndex + 1) {
                //Can only reset sorting if the table is not a grouping table
                if (getModel() instanceof GroupedTableModel) {
                    mouseClick = false;
                    clearGroupSort();
                } else {
                    setSorting(null);
                    resort();
                }
                //if not the first, then remove the index from the list, and decrement any columns with larger indexes
            } else {
                // The loop walks backwards so removals don't shift entries still to be visited.
                // Later columns move down by one keeping their sign, e.g. deleting column 1 turns
                // -4 into -3.
                for (int i = lSortingColumns.size() - 1; i >= 0; i--) {
                    Integer index = lSortingColumns.get(i);
                    int realIndex = Math.abs(index) - 1;
                    if (realIndex == deletedColumnIndex) {
                        lSortingColumns.remove(i);
                        resortFlag = true;
                    } else if (realIndex > deletedColumnIndex) {
                        lSortingColumns.set(i, index < 0 ? index + 1 : index - 1);
                    }
                }
                if (resortFlag) {
                    resort();
                }
            }

        }
    }

    /**
     * Resorts the table
     */
    public void resort() {
        if (EventQueue.isDispatchThread()) {
            sort(this);
            // The whole-table event goes straight to the superclass, so indexes are not
            // reallocated after the sort.
            super.tableChanged(new TableModelEvent(this));
        } else {
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    resort();
                }
            });
        }

    }

    // Add a mouse listener to the Table to trigger a table sort
    // when a column heading is clicked in the JTable.
    private void addMouseListener(MouseListener mouseListener, JTable table) {
        // make sure there is only one...remove it
        Class c = mouseListener.getClass();
        // Listeners of the same class are removed first, so repeated calls leave one sort listener
        // on the header.
        JTableHeader tableHeader = table.getTableHeader();
        MouseListener[] mouseListeners = tableHeader.getMouseListeners();
        for (int i = 0; i < mouseListeners.length; i++) {
            if (c == mouseListeners[i].getClass()) {
                tableHeader.removeMouseListener(mouseListeners[i]);
            }
        }
        tableHeader.addMouseListener(mouseListener);
    }

    /**
     * Adds the sortmouslistener as default listener to the header
     * @param blotter
     * @param table
     */
    public void addMouseListenerToHeaderInTable(IFilterableBlotter blotter, JTable table) {
        
        if (blotter instanceof BasicBlotter) {
            // Property keys come from the upper-cased blotter name with spaces turned to
            // underscores. For example "My View" reads MY_VIEW_AUTO_SORT and
            // MY_VIEW_TRIGGER_SORT_NUMBER.
            String blotterName = ((BasicBlotter)blotter).getBlotterName().toUpperCase();
            blotterName = blotterName.replace(" ", "_");
            autoSort = PropertyFile.getInstance().getBoolean(blotterName + "_AUTO_SORT", false);
            triggerNum = PropertyFile.getInstance().getInteger(blotterName + "_TRIGGER_SORT_NUMBER", DEFAULT_TRIGGER_NUM);            
        }
        table.setColumnSelectionAllowed(false);
        addMouseListener(new SortMouseListener(blotter, table), table);
    }

    /**
    * Adds the sortmouslistener as default listener to the header
    * @param table
    */
    public void addMouseListenerToHeaderInTable(JTable table) {
        addMouseListenerToHeaderInTable(null, table);
    }

   /**
    * Sorts based on a specified column index
    * @param pIFilterableBlotter - blotter to sort
    * @param pJTable - table to sort
    * @param pInteger - sorting integer : if positive then set that column and sort forward; otherwise sort in reverse direction, or null if intention is to remove sorting
    */
    private void sortBasedOnColumnIndex(final IFilterableBlotter pIFilterableBlotter, final JTable pJTable, final Integer pInteger) {
        if (EventQueue.isDispatchThread()) {
            setSorting(pInteger);
            if (pIFilterableBlotter == null) {
                resort();
            } else {
                pIFilterableBlotter.sortTable();
            }
        } else {
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    sortBasedOnColumnIndex(pIFilterableBlotter, pJTable, pInteger);
                }
            });
        }
    }


    /**
     * Sorts based on a specified column index
     * @param table - table to sort
     * @param viewColumn - column to sort on
     * @param ascending - set the column and sort with ascending
     */
    public void sortBasedOnColumnIndex(final JTable table, int viewColumn, final boolean ascending) {
        // The view column is converted to the model column and stored as the signed 1-based sort entry.
        sortBasedOnColumnIndex(null, table, (ascending ? 1 : -1) * (table.convertColumnIndexToModel(viewColumn) + 1));
    }

    public int[] getSortedIndexes() {
        // This returns the live array, so changes made by the caller alter the view order.
        return indexes;
    }

    public int getRowIndexInView(int row) {
        Integer returnValue = modelIndexToViewIndexMap.get(row);
        if (returnValue == null) {
            // Unmapped rows give 0 here, unlike getViewRow, which gives -1.
            returnValue = 0;
        }
        return returnValue;
    }

    /**
     * Returns the sorting model index, index based starting with 1 to leave room for -1 scenario - but ModelIndex uses a base of 0!
     * @return the current model sorting column
     */
    public int getSortingModelIndex() {
        final String lFunctionName = "getSortingModelIndex()";
        int ret = -1;
        try {
            List<Integer> lSortingColumns = getSortingColumns();
            if (lSortingColumns.size() > 0) {
                ret = Math.abs(lSortingColumns.get(0)) - 1;
            }
        } catch (RuntimeException e) {
            Log.error(CLASS_NAME, lFunctionName, e);
            throw e;
        } catch (Error e) {
            Log.error(CLASS_NAME, lFunctionName, e);
            throw e;
        }
        return ret;
    }

    /**
     * Sort ascending?
     * @return true if (optionally) null if n/a
     */
    public Boolean isSortAscending() {

        final String lFunctionName = "isSortAscending()";
        Boolean ret = null;
        try {
            List<Integer> lSortingColumns = getSortingColumns();
            if (lSortingColumns.size() > 0) {
                // A positive head entry means ascending. The result is null when there are no sort
                // keys.
                ret = lSortingColumns.get(0) > 0;
            }
        } catch (RuntimeException e) {
            Log.error(CLASS_NAME, lFunctionName, e);
            throw e;
        } catch (Error e) {
            Log.error(CLASS_NAME, lFunctionName, e);
            throw e;
        }
        return ret;
    }

    /**
     * Returns the current sorting columns, creating an empty list if none is set
     * @return the sorting objects
     */
    public List<Integer> getSortingColumns() {
        return sortingColumns == null ? (sortingColumns = new ArrayList<Integer>()) : sortingColumns;
    }

    /**
     * Sets the current sorting columns
     * @param pListInteger - sorting list
     */
    public void setSortingColumns(List<Integer> pListInteger) {
        // A null list is allowed, and the next getSortingColumns call replaces it with an empty
        // one.
        sortingColumns = pListInteger;
    }

    /**
     * Gets the instance state of this object
     * @return the current state
     */
    public TableSorterState getState() {
        return new TableSorterState(serialVersionUID, getSortingColumns());
    }

    /**
     * Sets the instantiated state in this object
     * @param pTableSorterState saved state
     */
    public void setState(TableSorterState pTableSorterState) {
        if (pTableSorterState != null) {
            setSortingColumns(pTableSorterState.getSortingColumns());
            resort();
        }
    }

    public void setAutoSort(boolean autoSort) {
        this.autoSort = autoSort;
    }

    public boolean isAutoSort() {
        return this.autoSort;
    }


}
