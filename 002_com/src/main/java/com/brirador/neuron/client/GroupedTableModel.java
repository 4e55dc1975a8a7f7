/*
 * Presents a flat Swing table model as a grouped table. Rows are sorted by the grouping columns,
 * and a group row is inserted after each run of rows whose leading grouping values are equal. A
 * rebuild starts from grouping changes, from underlying table events or from regroup calls, and
 * runs on the event dispatch thread. It takes a snapshot of the basic model's filtered or visible
 * rows, sorts row indexes and builds the detail rows, the group rows and the expressedRows array
 * that every TableModel read goes through. When a quick search filter is active, the same
 * structures are built into a GroupInfoHolder and a SearchCallable filters them on a single worker
 * thread; a runnable queued to the event thread then installs the result. After each rebuild,
 * lookup maps from group key values and row objects to display indexes are rebuilt, and registered
 * IGroupRowListeners whose groups changed membership are notified.
 */
package com.brirador.neuron.client;

import com.brirador.base.IPTSData;
import com.brirador.neuron.data.TicketMethods;
import com.brirador.neuron.gui.blotter.BlotterSelectionManager;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.Log;
import com.brirador.utils.customcolumn.AbstractCustomColumn;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.search.QuickSearch;
import com.aldavio.columnsfilters.ColumnFilterManagerSource;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

/**
 * TableModel Implementation that groups by rows by column value.
 */

public class GroupedTableModel extends AbstractTableModel implements TableModelListener, IRowTableModel, ICustomColumnTableModel {

    /**
     * One worker thread, so at most one search runs at a time; group and applySearchFilter cancel
     * the pending search through searchCallable before starting another.
     */
    private ExecutorService searchExecutorService = Executors.newFixedThreadPool(1);
    /**
     * Written on the event thread and read by the completion runnable of a search; while it is
     * null that runnable installs nothing.
     */
    private volatile SearchCallable searchCallable = null;
    /**
     * This specifies the UID for this class
     */
    private static final long serialVersionUID = -2279088291323563838L;

    /**
     * "*" is the text shown in cell for a group value.
     */
    public static final String GROUPED_ROW = "*";

    /**
     * Table-wide rollup consulted by GroupRow.getValueAt for any column without its own entry in
     * rollups; null leaves such columns to the default aggregation.
     */
    private IRollup tableRollup;


    /**
     * GroupRow.getValueAt tests for this instance by identity and returns the asterisk directly,
     * without preparing the rollup iterators.
     */
    public static final IRollup NO_ROLLUP = new IRollup() {
        public Object rollup(RollupIterator values, RollupIterator rows, int columnIndex, int depth) {
            return GROUPED_ROW;
        }
    };


    /**
     * Returns the common string when every value in the group equals the first one, else the
     * asterisk; for example "A","A" gives "A" while "A","B" gives "*". The first value is cast to
     * String, so a column holding another type throws ClassCastException here.
     */
    public static final IRollup ALL_EQUAL_STRINGS = new IRollup() {
        public Object rollup(RollupIterator values, RollupIterator rows, int columnIndex, int depth) {
            // An empty group has no representative value, so it shows the asterisk.
            if (!values.hasNext()) {
                return GROUPED_ROW;
            }
            String first = (String) values.next();

            // A null first value cannot be compared with equals, so the group is shown as mixed.
            if (first == null) {
                return GroupedTableModel.GROUPED_ROW;
            }

            // Each later value is compared with equals, so a null later value also counts as a
            // difference and yields the asterisk.
            while (values.hasNext()) {
                if (!first.equals(values.next())) {
                    return GroupedTableModel.GROUPED_ROW;
                }
            }
            return first;
        }
    };

    /**
     * DepthRollup is an IRollup that switches between two different IRollup objects based upon the level of nesting of
     * a row. One common example is to have a top row that is handled differently from the rest of the rows.
     */
    public static class DepthRollup implements IRollup {

        /**
         * Depth at which the choice switches from the first rollup to the second.
         */
        private final int THRESHOLD;
        private final IRollup ROLLUP1;
        private final IRollup ROLLUP2;

        /**
         * Both rollups are called as given; no null check is made, so each one that can be
         * selected must be non-null.
         */
        public DepthRollup(IRollup rollup1, IRollup rollup2, int threshold) {
            ROLLUP1 = rollup1;
            ROLLUP2 = rollup2;
            THRESHOLD = threshold;
        }

        /**
         * Group rows shallower than the threshold use the first rollup. Example: threshold 2 sends
         * depth 1 rows to rollup1 and depth 2 or deeper rows to rollup2.
         */
        public Object rollup(RollupIterator values, RollupIterator rows, int columnIndex, int depth) {
            if (depth < THRESHOLD) {
                return ROLLUP1.rollup(values, rows, columnIndex, depth);
            } else {
                return ROLLUP2.rollup(values, rows, columnIndex, depth);
            }
        }
    }

    /**
     * Iterator over no elements: hasNext is false and current or next throw
     * NoSuchElementException.
     */
    private static final RollupIterator EMPTY_ROLLUP_ITERATOR = new RollupIterator() {

        public Object current() {
            throw new NoSuchElementException();
        }

        public boolean hasNext() {
            return false;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

        public Object next() {
            throw new NoSuchElementException();
        }
    };


    /**
     * RollupIterator that returns the values of one column across the rows of a group.
     */
    private class ValueRollupIterator implements RollupIterator {

        /**
         * Current position in the sorted rowIndexes array, not a row number of the snapshot; it
         * runs from startRowIndex to endRowIndex inclusive.
         */
        private int r;
        private int startRowIndex;
        private int endRowIndex;
        private int columnNumber;
        /**
         * Caches the value last read, so a value fetched by current() before iteration begins is
         * handed back by the first next() without another snapshot read.
         */
        private Object currentValue;

        /**
         * Snapshot and index array are rebound before each use because one instance per thread
         * serves every group row.
         */
        private BasicTableModelSnapshot basicTableModelSnapshot;

        private Integer[] rowIndexes;

        public void setBasicTableModelSnapshot(BasicTableModelSnapshot basicTableModelSnapshot) {

            this.basicTableModelSnapshot = basicTableModelSnapshot;
        }

        public void setRowIndexes(Integer[] rowIndexes) {

            this.rowIndexes = rowIndexes;
        }

        /**
         * Ignores its argument and returns the bound snapshot.
         */
        public BasicTableModelSnapshot getBasicTableModelSnapshot(BasicTableModelSnapshot basicTableModelSnapshot) {

            return this.basicTableModelSnapshot;
        }

        /**
         * Ignores its argument and returns the bound index array.
         */
        public Integer[] getRowIndexes(Integer[] rowIndexes) {

            return this.rowIndexes;
        }


        /**
         * Must be called before each rollup: it rewinds to the group's first position and clears
         * the cached value left over from the previous group.
         */
        public void reset(int startRowIndex, int endRowIndex, int columnNumber) {
            this.r = this.startRowIndex = startRowIndex;
            this.endRowIndex = endRowIndex;
            this.columnNumber = columnNumber;
            currentValue = null;
        }

        /**
         * Before any advance, a value already cached by current() is returned as the first
         * element. Otherwise the value of the sorted row at r is read and r moves on. Example:
         * reset(3, 5, c) yields the values of rowIndexes[3], [4] and [5], then throws.
         */
        public Object next() {
        	
            if (r == startRowIndex && currentValue != null) {
                r++;
                return currentValue;
            } else if (r > endRowIndex) {
                throw new NoSuchElementException();
            }
            return currentValue = basicTableModelSnapshot.getValueAt(rowIndexes[r++], columnNumber);
        }

        /**
         * Reads the element at r only when nothing is cached; after a call to next() the cache
         * holds the value next() just returned, so current() returns that value rather than
         * reading position r.
         */
        public Object current() {
            if (currentValue == null) {
                // thread local instance, not shared between threads
                currentValue = basicTableModelSnapshot.getValueAt(rowIndexes[r], columnNumber);
            }
            return currentValue;
        }

        public boolean hasNext() {
            // The end index is inclusive, so a single-row group with start equal to end yields one
            // element.
            return r <= endRowIndex;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Debug text with the position, the range, the column and the cached value.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(this.getClass().getName()).append("|");
            sb.append("index = " + r).append("|");
            sb.append("startRowIndex = " + startRowIndex).append("|");
            sb.append("endRowIndex = " + endRowIndex).append("|");
            sb.append("columnNumber = " + columnNumber).append("|");
            sb.append("currentValue = " + ((currentValue == null) ? "null" : currentValue));
            return sb.toString();
        }
    }



    /**
     * RollupIterator that returns the row objects of a group.
     */
    private class RowRollupIterator implements RollupIterator {

        /**
         * Position in the sorted rowIndexes array; the range is inclusive, as in
         * ValueRollupIterator.
         */
        private int r;
        private int startRowIndex;
        private int endRowIndex;
        /**
         * Cached row object, reused by next() when current() was called before iteration.
         */
        private Object currentValue;

        private BasicTableModelSnapshot basicTableModelSnapshot;

        private Integer[] rowIndexes;

        public void setBasicTableModelSnapshot(BasicTableModelSnapshot basicTableModelSnapshot) {

            this.basicTableModelSnapshot = basicTableModelSnapshot;
        }

        public void setRowIndexes(Integer[] rowIndexes) {

            this.rowIndexes = rowIndexes;
        }

        public BasicTableModelSnapshot getBasicTableModelSnapshot(BasicTableModelSnapshot basicTableModelSnapshot) {

            return this.basicTableModelSnapshot;
        }

        public Integer[] getRowIndexes(Integer[] rowIndexes) {

            return this.rowIndexes;
        }


        /**
         * Must be called before each rollup, since the instance is reused per thread across
         * groups.
         */
        public void reset(int startRowIndex, int endRowIndex) {
            this.r = this.startRowIndex = startRowIndex;
            this.endRowIndex = endRowIndex;
            currentValue = null;
        }

        /**
         * Same stepping as ValueRollupIterator.next, but yields the underlying row objects instead
         * of one column's values.
         */
        public Object next() {

            if (r == startRowIndex && currentValue != null) {
                r++;
                return currentValue;
            } else if (r > endRowIndex) {
                throw new NoSuchElementException();
            }

            return currentValue = basicTableModelSnapshot.getObjectAtRow(rowIndexes[r++].intValue());
        }

        /**
         * After a call to next(), returns the object that call returned rather than reading
         * position r again.
         */
        public Object current() {
            if (currentValue == null) {
                currentValue = basicTableModelSnapshot.getObjectAtRow(rowIndexes[r].intValue());
            }
            return currentValue;
        }

        public boolean hasNext() {
            return r <= endRowIndex;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(this.getClass().getName()).append("|");
            sb.append("index = " + r).append("|");
            sb.append("startRowIndex = " + startRowIndex).append("|");
            sb.append("endRowIndex = " + endRowIndex).append("|");
            sb.append("currentValue = " + ((currentValue == null) ? "null" : currentValue));
            return sb.toString();
        }
    }

    /**
     * No group values.
     */
    private class NormalRow implements IRow {

        /**
         * Row index of the snapshot, already mapped through the sorted rowIndexes array when the
         * row was created.
         */
        private int rowIndex;

        private BasicTableModelSnapshot basicTableModelSnapshot;

        public NormalRow(int rowIndex, BasicTableModelSnapshot basicTableModelSnapshot) {
            this.rowIndex = rowIndex;
            this.basicTableModelSnapshot = basicTableModelSnapshot;
        }

        /**
         * Detail rows report depth 0; group rows built by the grouping code report 1 or more, and
         * isGroupRow tells the two apart.
         */
        public int getDepth() {
            return 0;
        }

        public boolean isGroupRow() {
            return false;
        }

        public Object getValueAt(int columnNumber) {
            return basicTableModelSnapshot.getValueAt(rowIndex, columnNumber);
        }

        /**
         * A one-element array, so callers can treat a detail row as a group of one.
         */
        public Object[] getGroupValuesAt(int columnNumber) {
            return new Object[]{basicTableModelSnapshot.getValueAt(rowIndex, columnNumber)};
        }

        public Object[] getGroupRowObjectsAt() {
            return new Object[]{basicTableModelSnapshot.getObjectAtRow(rowIndex)};
        }

        public int[] getGroupIndexes() {
            return new int[]{rowIndex};
        }

        public boolean isCellEditable(int columnNumber) {
            return basicTableModelSnapshot.isCellEditable(rowIndex, columnNumber);
        }

        /**
         * Writes through the snapshot and then fires an update for the whole column, because a
         * changed detail value can alter the rolled-up values of any group row.
         */
        public void setValueAt(Object aValue, int columnNumber) {

            basicTableModelSnapshot.setValueAt(aValue, rowIndex, columnNumber);
            // The event spans display indexes 0 to rows.length - 1 of this model in the edited
            // column.
            fireTableChanged(new TableModelEvent(GroupedTableModel.this, 0, rows.length - 1, columnNumber, TableModelEvent.UPDATE));
        }

        /* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			// Debug text with the snapshot row index.
			StringBuilder sb = new StringBuilder();
			sb.append(this.getClass().getName()).append("|");
			sb.append("rowIndex = " + rowIndex);
			return sb.toString();
		}
    }

    /**
     * Group rows contain values representing the values of an entire group. Depends on the IRollup - it should be able
     * to take into account all rows contained within a group or a subgroup and return a value that best represents
     * that group.
     * <p/>
     * The common rollup behavior is to return an asterisk(*) if the values in the group differ, and to return the
     * value that occurs when all values in the group are the same.
     */
    protected class GroupRow implements IRow {


        /**
         * Inclusive range of positions in rowIndexes covered by this group; the member rows are
         * contiguous there because rowIndexes is sorted by the grouping columns.
         */
        private int startRowIndex;
        private int endRowIndex;
        /**
         * Number of leading grouping levels all members share: 1 for the outermost level, up to
         * the number of grouping columns.
         */
        private int depth;

        private BasicTableModelSnapshot basicTableModelSnapshot;

        /**
         * Sorted index array the positions refer to; it is shared with the other rows built in the
         * same rebuild.
         */
        private Integer[] rowIndexes;

        /**
         * Grouping this row was built for. It defaults to the model's grouping at creation.
         */
        private Grouping[] rowGrouping = GroupedTableModel.this.grouping;

        /**
         * The positions are into rowIndexes, not snapshot rows; rowGrouping is taken from the
         * model's grouping field when the row is created, unless withGrouping replaces it.
         */
        public GroupRow(int startRowIndex, int endRowIndex, int depth, Integer[] rowIndexes, BasicTableModelSnapshot basicTableModelSnapshot) {
            this.startRowIndex = startRowIndex;
            this.endRowIndex = endRowIndex;
            this.depth = depth;
            this.basicTableModelSnapshot = basicTableModelSnapshot;
            this.rowIndexes = rowIndexes;
        }

        /**
         * Used by the listener maps to decide how many grouping columns form the group's key.
         */
        public int getDepth() {
            return depth;
        }

        public boolean isGroupRow() {
            return true;
        }


        /**
         * Resolution order: a grouping column at or above this depth returns its shared value;
         * otherwise a per-column rollup, then the table rollup, then the built-in defaults chosen
         * by the class of the first member's value.
         */
        public Object getValueAt(int columnNumber) {

            // If the column is a group criterion, return that value.
            for (int d = 0; d < this.depth; d++) {
                if (rowGrouping[d].getColumnNumber() == columnNumber) {
                    // All members compare equal on this column, so the first member's value stands
                    // for the group; for doubles and floats equal means within the comparator's
                    // tolerance.
                    return basicTableModelSnapshot.getValueAt(rowIndexes[startRowIndex], columnNumber);
                }
            }

            IRollup rollup = null;
            if (tableRollup != null) {
                rollup = tableRollup;
            }

            // A per-column rollup overrides the table-wide one; the array may be shorter than the
            // column count, so the length is checked first.
            if (rollups != null && rollups.length > columnNumber && rollups[columnNumber] != null) {
                rollup = rollups[columnNumber];
            }

            if (rollup != null) {
                if (rollup == GroupedTableModel.NO_ROLLUP) {
                    return GROUPED_ROW;
                } else {
                    // Per-thread iterators avoid allocating two objects per cell; since they are
                    // rebound on the next call on the same thread, a rollup must not keep them
                    // after it returns.
                    ValueRollupIterator valueRollupIterator = threadLocalValueRollupIterator.get();
                    valueRollupIterator.setBasicTableModelSnapshot(basicTableModelSnapshot);
                    valueRollupIterator.setRowIndexes(rowIndexes);
                    // Values are read for the columnNumber requested, across the group's positions
                    // in rowIndexes.
                    valueRollupIterator.reset(startRowIndex, endRowIndex, columnNumber);

                    RowRollupIterator rowRollupIterator = threadLocalRowRollupIterator.get();
                    rowRollupIterator.setBasicTableModelSnapshot(basicTableModelSnapshot);
                    rowRollupIterator.setRowIndexes(rowIndexes);
                    rowRollupIterator.reset(startRowIndex, endRowIndex);

                    // The rollup receives both iterators and may consume either or both.
                    return rollup.rollup(valueRollupIterator, rowRollupIterator, columnNumber, this.depth);
                }

            }
            // defaults

            // The default rollup in absence of a user-supplied rollup is to do the following:
            //    * Booleans are combined with AND
            //    * Strings: if they are all the same, then return that value for the cell, otherwise an asterisk (*)
            //    * Numbers are summed; the average price column is averaged weighted by cumulative quantity
            //    * Summable custom columns compute their own group value
            //    * If there is something very odd, then show asterisk (*)
            //    * Quick control columns: the group's row objects, which the column's button acts on,
            //      read as an asterisk (*) in a saved, copied or printed blotter

            if (isQuickControlColumn(columnNumber)) {
                // A new list is built on each call; the element values come from
                // getGroupRowObjectsAt, in sorted order.
                return new ArrayList<Object>(Arrays.asList(getGroupRowObjectsAt())) {
                    public String toString() {
                        return GROUPED_ROW;
                    }
                };
            }

            // The class of the first member's value selects the aggregation; later members of
            // another class are skipped by the typed loops below.
            Object obj = basicTableModelSnapshot.getValueAt(rowIndexes[startRowIndex], columnNumber);

            // With no first value there is no type to aggregate by, so the group shows the
            // asterisk.
            if (obj == null) {
                return GROUPED_ROW;
            }

            Class classType = obj.getClass();

            // Booleans are combined with AND; the loop stops as soon as the result is false.
            // Example: true, null, true gives true because nulls and non-Booleans are skipped,
            // while true, false gives false.
            if (classType == Boolean.class) {
                boolean b = ((Boolean) obj).booleanValue();

                // If any rows in the group have "false", then the value is "false". If they are all true, then we get true as a result

                for (int r = startRowIndex + 1; r <= endRowIndex && b; r++) {
                    obj = basicTableModelSnapshot.getValueAt(rowIndexes[r], columnNumber);


                    if (obj != null && obj.getClass() == Boolean.class) {
                        b &= ((Boolean) obj).booleanValue();
                    }
                }
                return b;
            }

            // Looked up on the wrapped model; null means a plain column.
            ICustomColumn customColumn = GroupedTableModel.this.tableModel.getCustomColumn(columnNumber);

            // Custom columns that do not declare themselves summable show the asterisk whatever
            // their value type.
            if (customColumn != null && !customColumn.isSummable()) {
                return GROUPED_ROW;
            }

            if (classType == String.class) {

                // custom columns compute their own group value
                if (customColumn instanceof AbstractCustomColumn) {
                    // Member row objects are cast to IPTSData; any other type throws
                    // ClassCastException, which the outer getValueAt turns into a null cell.
                    List<IPTSData> list = new ArrayList<IPTSData>();
                    list.add((IPTSData) basicTableModelSnapshot.getObjectAtRow(rowIndexes[startRowIndex].intValue()));
                    for (int r = startRowIndex + 1; r <= endRowIndex; r++) {
                        IPTSData objectL = (IPTSData) basicTableModelSnapshot.getObjectAtRow(rowIndexes[r].intValue());
                        list.add(objectL);
                    }

                    // The data type is taken from the first member's object and picks the column
                    // map passed to the custom column; -1 is used when that object is null.
                    Short ptsType = (short) -1;
                    if (list.size() > 0) {
                        ptsType = getIPTSDataType(list.get(0), customColumn);
                        if (ptsType == null) {
                            ptsType = (short) -1;
                        }

                    }
                    // The custom column computes the group value from all member objects.
                    return ((AbstractCustomColumn) customColumn).getGroupValue(list, getColumnMap(ptsType));
                }

                // Values are compared by toString. Example: "X","X" gives "X"; "X", null gives the
                // asterisk because s2 is null.
                String s1 = obj.toString();
                String s2 = null;

                for (int r = startRowIndex + 1; r <= endRowIndex; r++) {
                    obj = basicTableModelSnapshot.getValueAt(rowIndexes[r], columnNumber);
                    s2 = (obj == null) ? null : obj.toString();
                    if (!s1.equals(s2)) {
                        return GROUPED_ROW;
                    }
                }
                return s1;
            }

            // Only classes that extend Number directly continue; of those, only Double, Long,
            // Integer and Float are aggregated below and any other reaches the final asterisk.
            if (classType.getSuperclass() != Number.class) {
                return GROUPED_ROW;    // only Number subclasses are summed
            }

            if (classType == Double.class) {
                double d = ((Double) obj).doubleValue();

                boolean isAvgPx = false;
                // The average price column is recognised by its column name and averaged with
                // cumulative quantities as weights instead of being summed.
                isAvgPx = getColumnName(columnNumber).equals(TicketMethods.AVERAGE_PRICE.getColumnName());
                if (isAvgPx) {
                    // Need to be smarter here. Take Cum Qty into account
                    int cumQtyColNo = tableModel.getColumnNo(TicketMethods.CUMULATIVE_QUANTITY.getColumnName());
                    //get cumquantity for this row.
                    Object objCumQty = basicTableModelSnapshot.getValueAt(rowIndexes[startRowIndex], cumQtyColNo);
                    // Without a quantity on the first member, the group's average price is shown
                    // as 0.0.
                    if (objCumQty != null) {
                        // The first member's quantity is cast to Long; another type throws
                        // ClassCastException, which makes the cell null in the outer getValueAt.
                        long cumQty = ((Long) objCumQty).longValue();
                        double sum = d * cumQty;     // value of first row

                        // calculate a weighted sum here
                        long sumCumQty = cumQty;
                        // Example: prices 10.0 and 12.0 with quantities 100 and 300 give (1000 +
                        // 3600) / 400 = 11.5. A member missing its price or its quantity is left
                        // out of both sums.
                        for (int r = startRowIndex + 1; r <= endRowIndex; r++) {
                            obj = basicTableModelSnapshot.getValueAt(rowIndexes[r], columnNumber);

                            if (obj != null && obj.getClass() == Double.class) {
                                //get cumquantity for this row.
                                objCumQty = basicTableModelSnapshot.getValueAt(rowIndexes[r], cumQtyColNo);

                                if (objCumQty != null && objCumQty.getClass() == Long.class) {
                                    d = ((Double) obj).doubleValue();
                                    cumQty = ((Long) objCumQty).longValue();

                                    sum += (d * cumQty);
                                    sumCumQty += cumQty;
                                }    // if objCumQty != null
                            }    // if obj != null
                        }    // end for
                        // If every included quantity is zero this is 0.0 / 0 and the result is
                        // NaN.
                        sum = sum / sumCumQty;    // value = sum( cumqty * price) / sum(cumqty)
                        d = sum;    // return a weighted average price.
                    } else {
                        d = 0.0;
                    }

                } else {
                    // custom columns compute their own group value
                    if (customColumn instanceof AbstractCustomColumn) {

                        // Double-valued custom columns delegate to getDoubleGroupValue with all
                        // member objects.
                        List<IPTSData> list = new ArrayList<IPTSData>();
                        list.add((IPTSData) basicTableModelSnapshot.getObjectAtRow(rowIndexes[startRowIndex].intValue()));
                        for (int r = startRowIndex + 1; r <= endRowIndex; r++) {
                            IPTSData objectL = (IPTSData) basicTableModelSnapshot.getObjectAtRow(rowIndexes[r].intValue());
                            list.add(objectL);
                        }

                        // As in the string branch, -1 stands in for the type when the first
                        // member's object is null.
                        Short ptsType = (short) -1;
                        if (list.size() > 0) {
                            ptsType = getIPTSDataType(list.get(0), customColumn);
                            if (ptsType == null) {
                                ptsType = (short) -1;
                            }
                        }

                        return ((AbstractCustomColumn) customColumn).getDoubleGroupValue(list, getColumnMap(ptsType));
                    }

                    // Plain double columns are summed; null and non-Double members are skipped.
                    for (int r = startRowIndex + 1; r <= endRowIndex; r++) {
                        obj = basicTableModelSnapshot.getValueAt(rowIndexes[r], columnNumber);

                        if (obj != null && obj.getClass() == Double.class) {
                            d += (((Double) obj).doubleValue());
                        }

                    }
                }
                return new Double(d);
            }

            // Long columns are summed; null and non-Long members are skipped, and the sum wraps
            // silently on overflow as Java long arithmetic does.
            if (classType == Long.class) {
                long l = ((Long) obj).longValue();

                for (int r = startRowIndex + 1; r <= endRowIndex; r++) {
                    obj = basicTableModelSnapshot.getValueAt(rowIndexes[r], columnNumber);

                    if (obj != null && obj.getClass() == Long.class) {
                        l += ((Long) obj).longValue();
                    }

                }
                return l;
            }

            // Integer columns are summed the same way, with int overflow wrapping.
            if (classType == Integer.class) {
                int i = ((Integer) obj).intValue();

                for (int r = startRowIndex + 1; r <= endRowIndex; r++) {
                    obj = basicTableModelSnapshot.getValueAt(rowIndexes[r], columnNumber);

                    if (obj != null && obj.getClass() == Integer.class) {
                        i += ((Integer) obj).intValue();
                    }
                }
                return i;
            }

            // Float columns are summed; the result is boxed as a Float.
            if (classType == Float.class) {
                float f = ((Float) obj).floatValue();

                for (int r = startRowIndex + 1; r <= endRowIndex; r++) {
                    obj = basicTableModelSnapshot.getValueAt(rowIndexes[r], columnNumber);

                    if (obj != null && obj.getClass() == Float.class) {
                        f += ((Float) obj).floatValue();
                    }
                }
                return new Float(f);
            }

            // Reached by Number subclasses with no branch above.
            return GROUPED_ROW;
        }

        /**
         * Returns the raw column values of all members in sorted order. Example: positions 4 to 6
         * give an array of 3 values.
         */
        public Object[] getGroupValuesAt(int columnNumber) {
            final int SIZE = this.endRowIndex - this.startRowIndex + 1;
            final Object[] vals = new Object[SIZE];
            int i = 0;

            for (int j = this.startRowIndex; i < SIZE; ++i, ++j) {
                vals[i] = basicTableModelSnapshot.getValueAt(rowIndexes[j], columnNumber);
            }
            return vals;
        }

        /**
         * Member row objects in sorted order; the defaults and getNewRowIndexHolder use these.
         */
        public Object[] getGroupRowObjectsAt() {
            final int SIZE = this.endRowIndex - this.startRowIndex + 1;
            final Object[] vals = new Object[SIZE];
            int i = 0;
            for (int j = this.startRowIndex; i < SIZE; ++i, ++j) {
                vals[i] = basicTableModelSnapshot.getObjectAtRow(rowIndexes[j].intValue());
            }
            return vals;
        }

        /**
         * Returns the all the row indexes of rows in the underlying data model that are part of this group ( or
         * subgroup ).
         */
        public int[] getGroupIndexes() {
            // Maps each position through rowIndexes, so the result holds snapshot row numbers in
            // sorted order.
            final int SIZE = this.endRowIndex - this.startRowIndex + 1;
            final int[] vals = new int[SIZE];
            int i = 0;
            for (int j = this.startRowIndex; i < SIZE; ++i, ++j) {
                vals[i] = rowIndexes[j];
            }
            return vals;
        }

        /**
         * Column names are resolved on the live basic model; with no basic model the column counts
         * as neither algorithm nor quick control.
         */
        private boolean isAlgorithmColumn(int col) {

            return (basicTableModel != null && basicTableModel.isAlgorithmColumn(basicTableModel.getColumnName(col)));
        }

        private boolean isQuickControlColumn(int col) {
            return (basicTableModel != null && basicTableModel.isQuickControlColumn(basicTableModel.getColumnName(col)));
        }

        /**
         * Algorithm, boolean and quick control columns are always editable. Otherwise the group is editable only if
         * all of its rows are editable.
         */
        public boolean isCellEditable(int col) {
            // Algorithm, Boolean and quick control columns are settled first, before the loop over
            // the members.
            if (isAlgorithmColumn(col)) {
                return true;
            }
            final Class<?> colClass = getColumnClass(col);
            if (colClass == Boolean.class) {
                return true;
            }
            if (isQuickControlColumn(col)) {
                return true;
            }
            // For any other column, one non-editable member makes the whole group cell read-only.
            final int SIZE = this.endRowIndex - this.startRowIndex + 1;
            int i = 0;

            for (int j = this.startRowIndex; i < SIZE; ++i, ++j) {
                final int rowIndex = rowIndexes[j];
                if (!basicTableModelSnapshot.isCellEditable(rowIndex, col)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Algorithm columns are left alone, and only Boolean values are copied to the members;
         * other values are ignored. aValue must be non-null because getClass is called on it.
         */
        public void setValueAt(Object aValue, int col) {

            if (isAlgorithmColumn(col)) {
                return;
            }

            if (aValue.getClass() != Boolean.class) {
                return;
            }

            // Writes the same Boolean to every member row of the snapshot, so ticking a group cell
            // ticks all its rows.
            final int SIZE = this.endRowIndex - this.startRowIndex + 1;
            final Integer[] rIndexes = rowIndexes;
            int i = 0;
            for (int j = this.startRowIndex; i < SIZE; ++i, ++j) {
                basicTableModelSnapshot.setValueAt(aValue, rIndexes[j], col);
            }
            // One event for the whole column covers the changed member rows and every affected
            // group row.
            fireTableChanged(new TableModelEvent(GroupedTableModel.this, 0, rows.length - 1, col, TableModelEvent.UPDATE));
        }

        /* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			// Debug text with range and depth.
			StringBuilder sb = new StringBuilder();
			sb.append(this.getClass().getName()).append("|");
			sb.append("startRowIndex = " + startRowIndex).append("|");
			sb.append("endRowIndex = " + endRowIndex).append("|");
			sb.append("depth = " + depth);
			return sb.toString();
		}
        


    }


    /**
     * GroupRowPosition - used to hold position of a GroupRow.
     */
    private class GroupRowPosition implements Comparable {

        /**
         * Index in the list of detail rows before which the group row is inserted; it is one past
         * the group's last member, so group rows follow their members.
         */
        private int position;
        private GroupRow groupRow;

        public GroupRowPosition(int position, GroupRow groupRow) {
            this.position = position;
            this.groupRow = groupRow;
        }

        /**
         * Insertion index into the detail row list.
         */
        public int getPosition() {
            return position;
        }

        /**
         * The group row to insert.
         */
        public GroupRow getGroupRow() {
            return groupRow;
        }

        public boolean equals(Object obj) {
            return false;
        }

        /**
         * Table rows sorted by position in the underlying data model (descending order), then by depth (ascending
         * order)
         *
         * @param o
         */
		public int compareTo(Object o) {
            // Sorting by descending position means inserting at a high index never shifts the
            // lower positions still to be used. At equal positions the shallower row is inserted
            // first, so the deeper row inserted next lands above it and inner footers precede
            // outer ones.
            GroupRowPosition groupRowPosition = (GroupRowPosition) o;
            int position2 = groupRowPosition.getPosition();
            if (position == position2) {
                int depth1 = groupRow.getDepth();
                int depth2 = groupRowPosition.getGroupRow().getDepth();
                if (depth1 == depth2) {
                    return 0;
                } else if (depth1 < depth2) {
                    return -1;
                } else {
                    return 1;
                }
            } else if (position > position2) {
                return -1;
            } else {
                return 1;
            }
        }

        /* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			// Debug text with position and row.
			StringBuilder sb = new StringBuilder();
			sb.append(this.getClass().getName()).append("|");
			sb.append("position = " + position).append("|");
			sb.append("GroupRow = " + groupRow);
			return sb.toString();
		}
        
        
    }

    /**
     * Compares row indexes by the values of the grouping columns up to the given depth.
     */
    private final class RowComparator implements Comparator {

        /**
         * Values are read from this snapshot for both rows being compared.
         */
        private BasicTableModelSnapshot basicTableModelSnapshot;
        /**
         * Absolute tolerance under which two Doubles or two Floats count as equal when sorting and
         * detecting group breaks.
         */
        private static final double ERROR_TOLERENCE = 1e-06;
        /**
         * Number of leading grouping columns compare uses; setDepth must be called before sorting.
         */
        private int depth;

        RowComparator(BasicTableModelSnapshot basicTableModelSnapshot) {
            this.basicTableModelSnapshot = basicTableModelSnapshot;
        }

        public void setDepth(int depth) {
            this.depth = depth;
        }

        /**
         * Arguments are boxed snapshot row indexes taken from rowIndexes.
         */
        public int compare(Object o1, Object o2) {
            return compareRows((Integer) o1, (Integer) o2, depth);
        }

        public boolean equals(Object obj) {
            return false;
        }

        /**
         * Compares the two snapshot rows column by column along the model's grouping array for the
         * first depth levels and returns the first non-zero result; a descending level swaps the
         * arguments. Example: with depth 2 and equal first columns, the second column decides.
         */
        public int compareRows(int row1, int row2, int depth) {
            for (int i = 0; i < depth; i++) {
                int columnNumber = grouping[i].getColumnNumber();
                Object obj1 = basicTableModelSnapshot.getValueAt(row1, columnNumber);
                Object obj2 = basicTableModelSnapshot.getValueAt(row2, columnNumber);
                int compare = grouping[i].getAscending() ? compareObjects(obj1, obj2) : compareObjects(obj2, obj1);
                if (compare != 0) {
                    return compare;
                }
            }
            return 0;
        }

        // nulls sort last; doubles and floats are equal within the tolerance
        private int compareObjects(Object obj1, Object obj2) {
            // Nulls sort after all values in ascending order; because descending levels swap the
            // arguments, nulls come first there.
            if (obj1 == null) {
                if (obj2 == null) {
                    return 0;
                }
                return 1;
            }
            if (obj2 == null) {
                return -1;
            }
            Class class1 = obj1.getClass();
            Class class2 = obj2.getClass();
            // Doubles within 1e-06 compare as equal, so 1.0000001 and 1.0000005 fall into the same
            // group.
            if (class1 == Double.class && class2 == Double.class) {
                double d1 = ((Double) obj1).doubleValue();
                double d2 = ((Double) obj2).doubleValue();
                double diff = d1 - d2;
                if (Math.abs(diff) <= ERROR_TOLERENCE) {
                    return 0;
                } else if (diff > 0.0) {
                    return 1;
                } else {
                    return -1;
                }
            }
            // Floats use the same tolerance after float subtraction.
            if (class1 == Float.class && class2 == Float.class) {
                float f1 = ((Float) obj1).floatValue();
                float f2 = ((Float) obj2).floatValue();
                float diff = f1 - f2;
                if (Math.abs(diff) <= ERROR_TOLERENCE) {
                    return 0;
                } else if (diff > 0.0F) {
                    return 1;
                } else {
                    return -1;
                }
            }
            // Comparable values use their natural order; comparing two different Comparable types
            // can throw ClassCastException.
            if (obj1 instanceof Comparable) {
                return ((Comparable) obj1).compareTo(obj2);
            }
            if (class1 == Boolean.class && class2 == Boolean.class) {
                boolean b1 = ((Boolean) obj1).booleanValue();
                boolean b2 = ((Boolean) obj2).booleanValue();
                if (b1 == b2) {
                    return 0;
                } else if (!b1 && b2) {
                    return -1;
                } else {
                    return 1;
                }
            }
            // Values of other types are ordered by toString.
            String str1 = obj1.toString();
            String str2 = obj2.toString();
            return str1.compareTo(str2);
        }

        /**
         * Debug text with the depth.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(this.getClass().getName()).append("|");
            sb.append("depth = " + depth);
            return sb.toString();
        }
    }

	@Override
	public String toString() {
		// Debug dump of the per-thread iterators, models, grouping and row arrays, joined with the
		// platform line separator.
		StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getName());
		sb.append(System.getProperty("line.separator"));
		sb.append("ValueRollupIterator - " + threadLocalValueRollupIterator.get());
		sb.append(System.getProperty("line.separator"));
		sb.append("RowRollupIterator - " + threadLocalRowRollupIterator.get());
		sb.append(System.getProperty("line.separator"));
		sb.append("-------- basicTableModel Info starts --------");
		sb.append(System.getProperty("line.separator"));
		sb.append("basicTableModel - " + ((basicTableModel == null)? "" : basicTableModel));
		sb.append(System.getProperty("line.separator"));
		sb.append("-------- basicTableModel Info ends --------");
		sb.append(System.getProperty("line.separator"));
		sb.append("-------- basicTableModelSnapshot Info starts --------");
		sb.append(System.getProperty("line.separator"));
		sb.append((basicTableModelSnapshot == null)? "" : basicTableModelSnapshot);
		sb.append(System.getProperty("line.separator"));
		sb.append("-------- basicTableModelSnapshot Info ends --------");
		sb.append(System.getProperty("line.separator"));
		sb.append("grouping - " + ((grouping != null && grouping.length > 0)? Arrays.toString(grouping) : ""));
		sb.append(System.getProperty("line.separator"));
		sb.append("rowIndexes - " + ((rowIndexes != null && rowIndexes.length > 0)? Arrays.toString(rowIndexes) : ""));
		sb.append(System.getProperty("line.separator"));
		sb.append("rows - " + ((rows == null)? "" : Arrays.asList(rows)));
		sb.append(System.getProperty("line.separator"));
		sb.append("groupingRows - " + ((groupingRows != null && groupingRows.length > 0)? Arrays.toString(groupingRows) : ""));
		sb.append(System.getProperty("line.separator"));
		sb.append("expressedRows - " + ((expressedRows != null && expressedRows.length > 0)? Arrays.toString(expressedRows) : ""));
		sb.append(System.getProperty("line.separator"));
		sb.append("originalRowsVisible - " + originalRowsVisible);
		sb.append(System.getProperty("line.separator"));
		sb.append("searchFilterApplied - " + searchFilterApplied);
		sb.append(System.getProperty("line.separator"));
		sb.append("hiddenRowCount - " + hiddenRowCount);
		return sb.toString();
	}

	/**
	 * One iterator per thread, because group cells are evaluated both on the event thread and on
	 * the search worker, which calls getValueAt on rows.
	 */
	private ThreadLocal<ValueRollupIterator> threadLocalValueRollupIterator = new ThreadLocal<ValueRollupIterator>() {
        protected ValueRollupIterator initialValue() {
            return new ValueRollupIterator();
        }
    };
    private ThreadLocal<RowRollupIterator> threadLocalRowRollupIterator = new ThreadLocal<RowRollupIterator>() {
        protected RowRollupIterator initialValue() {
            return new RowRollupIterator();
        }
    };

    /**
     * Set only when the wrapped model is a BasicTableModel; snapshots, summaries and blotter calls
     * go through it.
     */
    protected BasicTableModel basicTableModel;
    /**
     * Snapshot of the rows the current structure was built from; every row reads its values
     * through its own snapshot reference.
     */
    protected BasicTableModelSnapshot basicTableModelSnapshot;
    /**
     * Wrapped model; column names, classes and counts are delegated to it.
     */
    protected ICustomColumnTableModel tableModel;
    protected IRowTableModel rowTableModel;
    /**
     * Grouping levels in order, outermost first, with column numbers resolved by name.
     */
    private Grouping[] grouping;

    /**
     * Snapshot row indexes in grouped sort order; group rows and detail rows refer to positions in
     * this array.
     */
    protected Integer[] rowIndexes;

    /**
     * Detail rows and group rows interleaved in display order.
     */
    private IRow[] rows = new IRow[0];
    /**
     * Group rows only.
     */
    private IRow[] groupingRows = new IRow[0];
    /**
     * Current set of rows ( one of the above).
     */
    private IRow[] expressedRows = rows;

    /**
     * Sparse per-column rollups indexed by column number; null entries fall back to the table
     * rollup.
     */
    private IRollup[] rollups;

    /**
     * True shows every detail and group row; false shows only the group rows.
     */
    private boolean originalRowsVisible = true;
    /**
     * Set while changeGrouping runs so invokeListeners suppresses child-change notifications
     * during that rebuild.
     */
    private boolean groupChangeFlag = false;


    /**
     * Factory for summary rows, so a subclass can supply its own GroupRow variant.
     */
    protected GroupRow createSummaryRow(int start, int end, int depth, Integer[] rowIndexes, BasicTableModelSnapshot basicTableModelSnapshot) {
        return new SummaryRow(start, end, depth, rowIndexes, basicTableModelSnapshot);
    }


    /**
     * Assigns the same rollup to each listed column.
     */
    public void setRollup(IRollup rollup, int[] columns) {
        for (int i = columns.length - 1; i >= 0; i--) {
            setRollup(rollup, columns[i]);
        }
    }


    /**
     * Grows the array to one and a half times the needed length and copies existing entries.
     * Example: setting column 9 on a null array allocates 10 * 3 / 2 = 15 slots.
     */
    public void setRollup(IRollup rollup, int column) {
        if (rollups == null) {
            rollups = new IRollup[(column + 1) * 3 / 2];
        } else if (rollups.length <= column) {
            final IRollup[] _rollups = new IRollup[(column + 1) * 3 / 2];
            System.arraycopy(rollups, 0, _rollups, 0, rollups.length);
            rollups = _rollups;
        }

        rollups[column] = rollup;
    }

    /**
     * Per-column rollups set through the other overloads still take precedence over this one.
     */
    public void setRollup(IRollup rollup) {
        tableRollup = rollup;
    }


    /**
     * Factory hook used by both rebuild paths for every group row.
     */
    protected GroupRow createGroupRow(int startRowIndex, int endRowIndex, int depth, Integer[] rowIndexes, BasicTableModelSnapshot tableModelSnapshot) {
        return new GroupRow(startRowIndex, endRowIndex, depth, rowIndexes, tableModelSnapshot);
    }


    /**
     * Volatile because it is written on the event thread and may be read from others.
     */
    private volatile boolean searchFilterApplied;
    /**
     * Number of rows the last search left out.
     */
    private volatile int hiddenRowCount;
    
    
    public boolean isSearchFilterApplied() {
    	return searchFilterApplied;
    }

    /**
     * This is the main method that an external object uses to change grouping on the model and have this model change all the internal
     * variables to reflect the new grouping. This method runs on the EDT.   
     * @param grouping
     * @param originalRowsVisible
     */
    public void changeGrouping(final Grouping[] grouping, final boolean originalRowsVisible) {
    	// Called off the event thread, the caller is blocked by invokeAndWait until the rebuild is
    	// done, and any failure is rethrown as a RuntimeException.
    	if(!SwingUtilities.isEventDispatchThread()){
    		try {
    			SwingUtilities.invokeAndWait(new Runnable() {

    				public void run() {
    					changeGrouping(grouping, originalRowsVisible);
    				}
    			});
    		}catch (Exception e) {
    			throw new RuntimeException(e);
    		}
    	}else{
	        // The visibility is set before regrouping so that the rebuild and its expressedRows
	        // use it; the flag suppresses listener notifications for the synchronous part of the
	        // rebuild.
	        groupChangeFlag = true;
			setOriginalRowsVisible(originalRowsVisible);
			group(grouping);
	        groupChangeFlag = false;
    	}
    }


    /**
     * This is the main method that an external object uses to change grouping on the model and have this model change all the internal
     * variables to reflect the new grouping. This method runs on the EDT.
     * @param grouping
     */
    public void group(Grouping[] grouping) {
        // Regroups and fires a data-changed event.
        group(grouping, true);
    }

    /**
     * This is the main method that an external object uses to change grouping on the model and have this model change all the internal
     * variables to reflect the new grouping. This method runs on the EDT.
     * @param grouping
     */
    public void group(Grouping[] grouping, boolean fireTableDataChanged) {
        // Column numbers are resolved only where they are not assigned yet.
        group(grouping, fireTableDataChanged, false);
    }

    /**
     * Only resets the search state; it does not regroup.
     */
    public void clearSearch() {
		this.hiddenRowCount = 0;
		final boolean previoussearchFilterApplied = this.searchFilterApplied;
		this.searchFilterApplied = false;
    }
    /**
     * This is the main method that an external object uses to change grouping on the model and have this model change all the internal
     * variables to reflect the new grouping. This method runs on the EDT.
     * @param grouping
     */
    private void group(final Grouping[] grouping, final boolean fireTableDataChanged, final boolean reIndex) {
    	// Hands the call to the event thread and waits, so all model fields are written on that
    	// thread.
    	if(!SwingUtilities.isEventDispatchThread()){
    		try {
    			SwingUtilities.invokeAndWait(new Runnable() {

    				public void run() {
    					group(grouping, fireTableDataChanged, reIndex);
    				}
    			});
    		}catch (Exception e) {
    			throw new RuntimeException(e);
    		}
    	}else{
	        // Null grouping and the summary sentinel are ignored, so table events after summarize
	        // leave the summary in place.
	        if ((grouping == null) || (grouping == SUMMARY_GROUPING)) {
	            return;
	        }
	
			// Any search in flight is cancelled and forgotten before the rows are rebuilt.
			if (this.searchCallable != null) {
				this.searchCallable.cancel();
				this.searchCallable = null;
			}
			
			// just group
			if (!searchFilterApplied) {
				// No search active: the rows are rebuilt synchronously from a snapshot made with
				// the flag false.
				clearSearch();
				BasicTableModelSnapshot basicTableModelSnapshot = getBasicTableModelSnapshot(basicTableModel, false);
				setSnapShot(basicTableModelSnapshot);
				applyGroup(grouping, fireTableDataChanged, reIndex, basicTableModelSnapshot);
			}
			// we need to search and apply group
				
			else {
				// Search active: a flagged snapshot and a full grouping are built into a holder,
				// and the search runs in the background; the view keeps showing the old rows until
				// the result is installed.
				final BasicTableModelSnapshot basicTableModelSnapshot = getBasicTableModelSnapshot(basicTableModel, true);
				final GroupInfoHolder groupInfoHolder = getGroupInfoHolder(grouping, reIndex, originalRowsVisible, basicTableModelSnapshot);
				// Defaults to searching visible columns only.
				boolean searchInvisibleColumns = PropertyFile.getInstance().getBoolean("SEARCH_INVISIBLE_COLUMNS", false);
				QuickSearch searcher = basicTableModelSnapshot.getBasicTableModel().getBlotter().getCustomTitlePanel().getQuickSearch();
				// Refreshes the blotter title after the filtered rows are installed.
				Runnable completedListener = new Runnable() {
					public void run() {
						// set the title
						basicTableModelSnapshot.getBasicTableModel().getBlotter().setTitle();
					}
				};
				
				doSearch(searchInvisibleColumns, searcher, true, completedListener, groupInfoHolder);
			}
    	}
    }

    /**
     * Replaces the held snapshot only when one is already held; while the field is null it stays
     * null.
     */
    private void setSnapShot(BasicTableModelSnapshot basicTableModelSnapshot) {
        if (this.basicTableModelSnapshot != null) {
        	this.basicTableModelSnapshot = basicTableModelSnapshot;
        }
	}

	/**
	 * Clears the field only if it still points at this search, so a newer search that replaced it
	 * stays in place.
	 */
	private void cleanUp(SearchCallable searchCallable) {
		if (searchCallable == this.searchCallable) {
			this.searchCallable = null;
		}
	}
    
	/**
	 * Searches whichever row set would be displayed, rows or group rows only, and builds an
	 * installer. The installer copies the holder's structures into the model, shows the matching
	 * rows, rebuilds the listener maps, fires a data-changed event, runs the completed listener
	 * and reselects the blotter's selection.
	 */
	private void doSearch(boolean searchInvisibleColumns, QuickSearch searcher, boolean runInBackground, final Runnable completedListener, final GroupInfoHolder groupInfoHolder){
		Log.notice(getClass().getName(), "doSearch", "Starting Search");
		final SearchCallable searchCallable = new SearchCallable(searchInvisibleColumns, searcher , groupInfoHolder.originalRowsVisible ? groupInfoHolder.rows : groupInfoHolder.groupingRows, getColumnCount(), groupInfoHolder.basicTableModelSnapshot);
		final Runnable runnable = new Runnable() {
			public void run() {

				// Nothing is installed when the field has been cleared, for example by a cancel in
				// group or applySearchFilter.
				if (!(GroupedTableModel.this.searchCallable== null)) {
					List<IRow> result = searchCallable.getResult();
					GroupedTableModel.this.hiddenRowCount = searchCallable.gethiddenRowCount();
					// The full structures are installed as well as the matches, so rows and
					// groupingRows still hold everything for a later regroup.
					GroupedTableModel.this.grouping = groupInfoHolder.grouping;
					GroupedTableModel.this.rowIndexes = groupInfoHolder.rowIndexes;
					GroupedTableModel.this.rows = groupInfoHolder.rows;
					GroupedTableModel.this.groupingRows = groupInfoHolder.groupingRows;
					
					if (groupInfoHolder.originalRowsVisible) {
						GroupedTableModel.this.expressedRows = groupInfoHolder.rows;
					}
					else {
						GroupedTableModel.this.expressedRows = groupInfoHolder.groupingRows;
					}
					setSnapShot(groupInfoHolder.basicTableModelSnapshot);
					cleanUp(searchCallable);
					
					final IRow[] resultArray = new IRow[result.size()];
					result.toArray(resultArray);
					
					// The matches replace the display array chosen just above; the lookup maps
					// built next therefore index the filtered rows.
					GroupedTableModel.this.expressedRows = resultArray;
					GroupedTableModel.this.updateAndInvokeListeners();
					GroupedTableModel.this.fireTableDataChanged();
					if (completedListener != null) {
						completedListener.run();
					}
					// Selection is restored from the frozen table's selected row info after the
					// rows change.
					GroupedTableModel.this.basicTableModel.getBlotter().setSelectedObjects(
							BlotterSelectionManager.getInstance().getSelectedRowInfo(GroupedTableModel.this.basicTableModel.getBlotter().getFrozenTable())
							);
				}

	    		Log.notice(getClass().getName(), "doSearch", "Search Finished");
			}
		};

		// In the background, the worker posts the installer to the event queue, so model fields
		// change only on the event thread.
		if (runInBackground) {
			searchCallable.setRunnable(new Runnable() {
				public void run() {
					EventQueue.invokeLater(runnable);
				}
			});
			Future<Object> future = this.searchExecutorService.submit(searchCallable);
			this.searchCallable = searchCallable;
			this.searchCallable.setFuture(future);			
		}
		else {
			this.searchCallable = searchCallable;
			searchCallable.setRunnable(runnable);
			searchCallable.call();
    		Log.notice(getClass().getName(), "doSearch", "Search Finished");
		}
	}
    
	/**
	 * Complete result of one grouping pass, kept off the model's fields until a search finishes so
	 * that the model changes in one step.
	 */
	private class GroupInfoHolder{
    	private Grouping[] grouping ;
    	private Integer[] rowIndexes;
        private IRow[] rows;
        private IRow[] groupingRows;
        private boolean originalRowsVisible;
        private BasicTableModelSnapshot basicTableModelSnapshot;
    }
    
    /**
     * Does the same sort and group-break pass as applyGroup but stores the result in a holder.
     * Each group row is bound to this grouping through withGrouping instead of the model's current
     * one. The grouping array passed in is updated in place with resolved column numbers.
     */
    private GroupInfoHolder getGroupInfoHolder(Grouping[] grouping, final boolean reIndex, final boolean originalRowsVisible, final BasicTableModelSnapshot basicTableModelSnapshot ){

        // Column numbers are resolved by name when missing, or always when reIndex is set because
        // columns may have moved; an unknown name throws NoSuchElementException.
        for (int i = grouping.length-1; i >=0; i --) {
            if (!grouping[i].isColumnNumberAssigned() || reIndex) {
            	grouping[i] = createGroupWithColumnNumber(grouping[i]);
            }
        }

        Grouping[] lgrouping = grouping;
        
        // Starts from the identity order and sorts by all grouping levels; Arrays.sort on objects
        // is stable, so rows with equal keys keep snapshot order.
        final int ROWS = basicTableModelSnapshot.getRowCount();
        final Integer[] rowIndexes = new Integer[ROWS];
        for (int i = 0; i < ROWS; i++) {
            rowIndexes[i] = i;
        }

        final RowComparator lRowComparator = new RowComparator(basicTableModelSnapshot);
        lRowComparator.setDepth(grouping.length);
        Arrays.sort(rowIndexes, lRowComparator);

        final Integer[] lrowIndexes = rowIndexes;
        
        
        // A linked list because group rows are inserted at arbitrary positions afterwards.
        final LinkedList rowList = new LinkedList();
        for (int i = 0; i < ROWS; i++) {
            rowList.add(new NormalRow(rowIndexes[i], basicTableModelSnapshot));
        }

        final LinkedList groupRowList = new LinkedList();

        final IRow[] lgroupingRows;
        if (ROWS > 0) {
            final int DEPTH = grouping.length;
            // For each depth, the sorted position of the last row of the run still open at that
            // depth.
            final int[] groups = new int[DEPTH];    // sorted by depth

            // Satisfy yourself that groups start with ROWS - 1
            for (int i = 0; i < DEPTH; i++) {
                groups[i] = ROWS - 1;
            }

            int r;
            int d;


            // iterate from last row to first row
            for (r = ROWS - 1; r >= -1; r--) {

                // iterate over each depth to check if a group break has occurred
                for (d = 0; d < DEPTH; d++) {

                    // create a group row if required and add it to the grouping rows list.
                	if(grouping[d].getShowGroupingRow()){
	                    // Closing step: the open run at this depth spans from position 0 to its
	                    // recorded end.
	                    if (r == -1) {
	                        groupRowList.add(new GroupRowPosition(groups[d] + 1, withGrouping(createGroupRow(0, groups[d], d + 1, lrowIndexes, basicTableModelSnapshot ), grouping)));
	                    } else if (lRowComparator.compareRows(rowIndexes[r], rowIndexes[groups[d]], d + 1) != 0) {
	                        groupRowList.add(new GroupRowPosition(groups[d] + 1, withGrouping(createGroupRow(r + 1, groups[d], d + 1, lrowIndexes, basicTableModelSnapshot ), grouping)));
	                        groups[d] = r;
	                    }
                	}
                }    // end for depth
            }    // end for rows


            // Collected in scan order; sorted next for safe insertion.
            final GroupRowPosition[] grp = (GroupRowPosition[])groupRowList.toArray(new GroupRowPosition[groupRowList.size()]);
            final int GRP_LENGTH = grp.length;
            lgroupingRows = new IRow[GRP_LENGTH];

            // Descending position with ascending depth. Continuing the example, the B group is
            // inserted at 3, then the A group at 2, giving n0, n1, A, n2, B.
            Arrays.sort(grp);

            // add all grouping rows to the rows list at the designated position
            for (int i = 0, j = GRP_LENGTH - 1; i < GRP_LENGTH; i++, j--) {
                // Filling from the end puts the group-rows-only array in the same order as the
                // group rows appear in the full row list.
                rowList.add(grp[i].getPosition(), (lgroupingRows[j] = grp[i].getGroupRow()));
            }
        } else {
            // No rows means no group rows at any level.
            lgroupingRows = new IRow[0];
        }
        IRow[] lrows = (IRow[])rowList.toArray(new IRow[rowList.size()]);
        GroupInfoHolder groupInfoHolder = new GroupInfoHolder();
        groupInfoHolder.grouping = lgrouping;
        groupInfoHolder.rowIndexes = lrowIndexes;
        groupInfoHolder.rows = lrows;
        groupInfoHolder.groupingRows = lgroupingRows;
        groupInfoHolder.originalRowsVisible = originalRowsVisible;
        groupInfoHolder.basicTableModelSnapshot = basicTableModelSnapshot;
        return groupInfoHolder;
    }

    /**
     * Binds a group row to a given grouping instead of the one captured from the model when the
     * row was built.
     */
    private GroupRow withGrouping(GroupRow groupRow, Grouping[] grouping) {
        groupRow.rowGrouping = grouping;
        return groupRow;
    }
    
    /**
     * Does the same pass as getGroupInfoHolder but writes straight into the model's fields; the
     * grouping array passed in is updated in place.
     */
    private void applyGroup(final Grouping[] grouping, final boolean fireTableDataChanged, final boolean reIndex, final BasicTableModelSnapshot basicTableModelSnapshot) {
        for (int i = grouping.length-1; i >=0; i --) {
            if (!grouping[i].isColumnNumberAssigned() || reIndex) {
            	grouping[i] = createGroupWithColumnNumber(grouping[i]);
            }
        }

        // Assigned before any group row is created, because each GroupRow copies this field when
        // it is built.
        this.grouping = grouping;


        final int ROWS = basicTableModelSnapshot.getRowCount();
        final Integer[] rowIndexes = new Integer[ROWS];
        for (int i = 0; i < ROWS; i++) {
            rowIndexes[i] = i;
        }

        final RowComparator rowComparator = new RowComparator(basicTableModelSnapshot);
        rowComparator.setDepth(grouping.length);
        Arrays.sort(rowIndexes, rowComparator);

        // Stored before the group rows are built, since they receive this array.
        this.rowIndexes = rowIndexes;

        final LinkedList rowList = new LinkedList();
        for (int i = 0; i < ROWS; i++) {
            rowList.add(new NormalRow(rowIndexes[i], basicTableModelSnapshot));
        }

        final LinkedList groupRowList = new LinkedList();

        // Group-break scan; see getGroupInfoHolder for a worked example.
        if (ROWS > 0) {
            final int DEPTH = grouping.length;
            final int[] groups = new int[DEPTH];    // sorted by depth

            // Satisfy yourself that groups start with ROWS - 1
            for (int i = 0; i < DEPTH; i++) {
                groups[i] = ROWS - 1;
            }

            int r;
            int d;


            // iterate from last row to first row
            for (r = ROWS - 1; r >= -1; r--) {

                // iterate over each depth to check if a group break has occurred
                for (d = 0; d < DEPTH; d++) {

                    // create a group row if required and add it to the grouping rows list.
                    if(grouping[d].getShowGroupingRow()){
	                    // Closing step for runs that reach the first sorted row.
	                    if (r == -1) {
	                        groupRowList.add(new GroupRowPosition(groups[d] + 1, createGroupRow(0, groups[d], d + 1, this.rowIndexes, basicTableModelSnapshot)));
	                    } else if (rowComparator.compareRows(rowIndexes[r], rowIndexes[groups[d]], d + 1) != 0) {
	                        groupRowList.add(new GroupRowPosition(groups[d] + 1, createGroupRow(r + 1, groups[d], d + 1, this.rowIndexes, basicTableModelSnapshot)));
	                        groups[d] = r;
	                    }
                    }
                }    // end for depth
            }    // end for rows


            final GroupRowPosition[] grp = (GroupRowPosition[])groupRowList.toArray(new GroupRowPosition[groupRowList.size()]);
            final int GRP_LENGTH = grp.length;

            // Same order as the group rows in the full row list, filled from the end below.
            this.groupingRows = new IRow[GRP_LENGTH];

            Arrays.sort(grp);

            // add all grouping rows to the rows list at the designated position
            for (int i = 0, j = GRP_LENGTH - 1; i < GRP_LENGTH; i++, j--) {
                rowList.add(grp[i].getPosition(), (this.groupingRows[j] = grp[i].getGroupRow()));
            }
        } else {
            this.groupingRows = new IRow[0];
        }

        // Detail and group rows in final display order.
        this.rows = (IRow[])rowList.toArray(new IRow[rowList.size()]);

        // The display array must be current before the event is fired and before the listener
        // maps, which index expressedRows, are rebuilt.
        updateExpressedRows();
        if (fireTableDataChanged) {
            fireTableDataChanged();
        }
        updateAndInvokeListeners();
    }

    /**
     * Posted with invokeLater when called off the event thread, so it returns before the listeners
     * are told. All listeners are notified, then every registration is dropped.
     */
    public void unRegisterOnGroupingChange(){
    	if(!SwingUtilities.isEventDispatchThread()){
    		SwingUtilities.invokeLater(new Runnable(){
    			public void run() {
    				unRegisterOnGroupingChange();
    			}
    		});
    		return;
    	}
    	invokeGroupRowListenersOnGroupingChange();
    	groupColumnValuesGroupRowListenerMap.clear();
    	registeredGroupColumnValues.clear();
    }
    
    /**
     * Clears the lookup maps; until the next rebuild the index lookups return -1 and reverse
     * lookups find nothing.
     */
    public void clearOnGroupingChange(){
    	if(!SwingUtilities.isEventDispatchThread()){
    		SwingUtilities.invokeLater(new Runnable(){
    			public void run() {
    				clearOnGroupingChange();
    			}
    		});
    		return;
    	}
    	groupColumnValueObjectsMap.clear();
    	nonGroupRowObjectToIndexMap.clear();
    	groupColumnValueToIndexMap.clear();
    }
    
    /**
     * Each listener is called in its own try block, so one that throws is logged and the rest are
     * still called.
     */
    private void invokeGroupRowListenersOnGroupingChange() {
    	for(Set<IGroupRowListener> groupRowListenerSet : groupColumnValuesGroupRowListenerMap.values()){
    		for(IGroupRowListener groupRowListener : groupRowListenerSet){
    			try {
    				groupRowListener.unRegisteredOnGroupingChange();
    			}catch(Throwable e) {
    				Log.error(this.getClass().getName(), "invokeGroupRowListenersOnGroupingChange", e);
    			}
    		}
    	}
    }
    
    
    /**
     * Display index of the group row with this key in the last rebuilt display array, or -1.
     */
    public int getGroupRowIndex(GroupColumnValue groupColumnValue){
    	int returnValue = -1;
		Integer index = (Integer)groupColumnValueToIndexMap.get(groupColumnValue);
    	if(index != null){
    		returnValue = index.intValue();
    	}
    	return returnValue;
    }
    
    /**
     * Display index of the detail row holding this object, or -1 when it is not shown.
     */
    public int getNormalRowIndex(Object object){
    	Integer index = (Integer) nonGroupRowObjectToIndexMap.get(object);
    	if(index == null){
    		return -1;
    	}
    	return index.intValue();
    }
    /**
     * Reverse lookup by display index; null when that index holds no detail row.
     */
    public Object getNormalRowObject(int index){
    	return nonGroupRowObjectToIndexMap.getKey(index);
    }
    
    /**
     * Reverse lookup from a display index to a group key; null for detail rows.
     */
    public GroupColumnValue getGroupRowGroupColumnValue(int row){
    	return (GroupColumnValue) groupColumnValueToIndexMap.getKey(row);
    }
    /**
     * Carries the three maps built together by getNewRowIndexHolder so they can replace the
     * model's maps as a set.
     */
    private class RowIndexHolder{
    	Map<GroupColumnValue, Set<Object>> groupColumnValueObjectsMap;
    	BidiMap groupColumnValueToIndexMap;
    	BidiMap nonGroupRowObjectToIndexMap;
    	public RowIndexHolder(Map<GroupColumnValue, Set<Object>> groupColumnValueObjectsMap, BidiMap groupColumnValueToIndexMap, BidiMap nonGroupRowObjectToIndexMap){
    		this.groupColumnValueObjectsMap = groupColumnValueObjectsMap;
    		this.groupColumnValueToIndexMap = groupColumnValueToIndexMap;
    		this.nonGroupRowObjectToIndexMap = nonGroupRowObjectToIndexMap;
    	}
    	public Map<GroupColumnValue, Set<Object>> getGroupColumnValueObjectsMap(){return groupColumnValueObjectsMap;}
    	public BidiMap getGroupColumnValueToIndexMap(){return groupColumnValueToIndexMap;}
    	public BidiMap getNonGroupRowObjectToIndexMap(){return nonGroupRowObjectToIndexMap;}
    }
    
    /**
     * Listener sets keyed by the set of group keys they registered together; a key set must not be
     * changed after registering, or HashMap lookups on it fail.
     */
    private Map<Set<GroupColumnValue>, Set<IGroupRowListener>> groupColumnValuesGroupRowListenerMap = new HashMap<Set<GroupColumnValue>, Set<IGroupRowListener>>();
    
    /**
     * Members of each group as of the last rebuild; the next rebuild compares against it to find
     * changed groups.
     */
    private Map<GroupColumnValue, Set<Object>> groupColumnValueObjectsMap = new HashMap<GroupColumnValue, Set<Object>>();
    
    /**
     * Bidirectional maps, so both the object-to-index and index-to-object lookups are direct.
     */
    private BidiMap nonGroupRowObjectToIndexMap = new DualHashBidiMap();
    private BidiMap groupColumnValueToIndexMap = new DualHashBidiMap();
    /**
     * Union of all registered keys; only these are compared when looking for changes.
     */
    private Set<GroupColumnValue> registeredGroupColumnValues = new HashSet<GroupColumnValue>();
    
    /**
     * Listeners are notified before the old member map is replaced, because the change check
     * compares the new map with the old one.
     */
    private void updateAndInvokeListeners() {
    	RowIndexHolder rowIndexHolder = getNewRowIndexHolder();
    	Map<GroupColumnValue, Set<Object>> newGroupColumnValueObjectsMap = rowIndexHolder.getGroupColumnValueObjectsMap();
    	invokeListeners(newGroupColumnValueObjectsMap);
    	groupColumnValueObjectsMap = newGroupColumnValueObjectsMap;
    	nonGroupRowObjectToIndexMap = rowIndexHolder.getNonGroupRowObjectToIndexMap();
    	groupColumnValueToIndexMap = rowIndexHolder.getGroupColumnValueToIndexMap();
    }
    
    
    /**
     * A key missing from either map counts as an empty group, so a group that appears or
     * disappears also counts as changed. Example: members {a, b} before and {a} after marks the
     * key as changed.
     */
    private Set<GroupColumnValue> getChangedGroupColumnValue(Map<GroupColumnValue, Set<Object>> newGroupColumnValueObjectsMap){
    	Set<GroupColumnValue> returnValue = new HashSet<GroupColumnValue>();
    	for(GroupColumnValue groupColumnValue : registeredGroupColumnValues){
    		Set<Object> newObjects = newGroupColumnValueObjectsMap.get(groupColumnValue);
    		Set<Object> prevObjects = groupColumnValueObjectsMap.get(groupColumnValue); 
    		newObjects = newObjects== null? new HashSet<Object>() : newObjects;
    		prevObjects = prevObjects== null? new HashSet<Object>() : prevObjects;
    		if(!newObjects.equals(prevObjects)){
    			returnValue.add(groupColumnValue);
    		}
    	}
    	return returnValue;
    }
    
    /**
     * Each requested key is mapped to its new members, or to an empty set when the group is gone.
     */
    private Map<GroupColumnValue, Set<Object>> getInvokeMap(Set<GroupColumnValue> groupColumnValues, Map<GroupColumnValue, Set<Object>> newGroupColumnValueObjectsMap){
    	Map<GroupColumnValue, Set<Object>> invokeMap = new HashMap<GroupColumnValue, Set<Object>>();
    	for(GroupColumnValue groupColumnValue : groupColumnValues){
    		Set<Object> newObjects = newGroupColumnValueObjectsMap.get(groupColumnValue);
    		newObjects = newObjects== null? new HashSet<Object>() : newObjects;
    		invokeMap.put(groupColumnValue, newObjects);
    	}
    	return invokeMap;
    }
    
    /**
     * A listener set is notified once when any of its keys changed, and receives the new members
     * of all its keys; nothing is sent while groupChangeFlag is set.
     */
    private void invokeListeners(Map<GroupColumnValue, Set<Object>> newGroupColumnValueObjectsMap){
    	if(!this.groupChangeFlag ){
		    	Set<GroupColumnValue> changedGroupColumnValues  = getChangedGroupColumnValue(newGroupColumnValueObjectsMap);
		    	for(Set<GroupColumnValue> groupColumnValues : groupColumnValuesGroupRowListenerMap.keySet()){
		    		boolean invokeRequired = false;
		    		for(GroupColumnValue groupColumnValue :groupColumnValues){
		    			if(changedGroupColumnValues.contains(groupColumnValue)){
		    				invokeRequired= true;
		    				break;
		    			}
		    		}
		    		if(invokeRequired){
		    			Map<GroupColumnValue, Set<Object>> invokeMap = getInvokeMap(groupColumnValues, newGroupColumnValueObjectsMap);
		    			Set<IGroupRowListener> groupRowListeners = groupColumnValuesGroupRowListenerMap.get(groupColumnValues);
		    			if(groupRowListeners != null){
		    				for(IGroupRowListener groupRowListener : groupRowListeners){
		    					try {
		    						groupRowListener.groupRowChildrenChanged(invokeMap);
		    					}catch(Throwable e){
		    						Log.error(this.getClass().getName(), "invokeListeners()", e);
		    					}
		    				}
		    			}
		    		}
		    	}
    	}
    }
    
    /**
     * Walks the display array. A group row's key is the toString of its grouping column values for
     * its first depth levels, with null values left out. Each group key and detail object is
     * mapped to its display index. When two rows give equal keys, the later index replaces the
     * earlier one.
     */
    private RowIndexHolder getNewRowIndexHolder(){
    	Map<GroupColumnValue, Set<Object>> groupColumnValueObjectsMap = new HashMap<GroupColumnValue, Set<Object>>();
    	BidiMap nonGroupRowObjectToIndexMap = new DualHashBidiMap();
    	BidiMap groupColumnValueToIndexMap = new DualHashBidiMap();
    	for(int j = 0; j < this.expressedRows.length; j ++){
    		IRow row = expressedRows[j];
    		if(row.isGroupRow()){
    			GroupRow groupRow = (GroupRow) row;
    			List<String> groupColumnValues = new ArrayList<String>();
    			for(int i = 0 ; i < groupRow.depth; i ++){
    				Grouping group = grouping[i];
    				Object groupColumnValue = groupRow.getValueAt(group.getColumnNumber());
    				if( groupColumnValue != null){
    					groupColumnValues.add(groupColumnValue.toString());
    				}
    			}
    			GroupColumnValue groupColumnValue = new GroupColumnValue(groupColumnValues);
    			Object [ ] groupRowObjects = groupRow.getGroupRowObjectsAt();
    			groupColumnValueObjectsMap.put(groupColumnValue, new HashSet<Object>(Arrays.asList(groupRowObjects)));
    			groupColumnValueToIndexMap.put(groupColumnValue, j);
    		}else {
    			// Only GroupRow and NormalRow reach here, since both rebuild paths build only
    			// those kinds.
    			NormalRow normalRow  = (NormalRow) row;
    			Object[] objectArray = normalRow.getGroupRowObjectsAt();
    			if ((objectArray != null) && (objectArray.length > 0) )  {
    	            nonGroupRowObjectToIndexMap.put(objectArray[0], j);
    	        }
    		}
    	}
    	return new RowIndexHolder(groupColumnValueObjectsMap, groupColumnValueToIndexMap, nonGroupRowObjectToIndexMap);
    }
    /**
     * Posted with invokeLater off the event thread. A null or empty key set or a null listener is
     * ignored; the same key set shares one listener set.
     */
    public void register(final Set<GroupColumnValue> groupColumnValues, final IGroupRowListener groupRowListener){
    	if(!SwingUtilities.isEventDispatchThread()){
    		SwingUtilities.invokeLater(new Runnable(){
    			public void run() {
    				register(groupColumnValues, groupRowListener);
    			}
    		});
    		return;
    	}
    	if((groupColumnValues != null) && (groupColumnValues.size() > 0) && (groupRowListener != null)){
    		
		    	Set<IGroupRowListener> groupRowListenerSet = groupColumnValuesGroupRowListenerMap.get(groupColumnValues);
		    	if(groupRowListenerSet == null){
		    		groupRowListenerSet = new HashSet<IGroupRowListener>();
		    		groupColumnValuesGroupRowListenerMap.put(groupColumnValues, groupRowListenerSet);
		    	}
		    	groupRowListenerSet.add(groupRowListener);
		    	registeredGroupColumnValues.addAll(groupColumnValues);
    		
    	}
    }
    
    /**
     * Removes the listener from every key set, drops key sets left without listeners, then shrinks
     * the registered key union.
     */
    public void unregister(final IGroupRowListener groupRowListener){
    	if(!SwingUtilities.isEventDispatchThread()){
    		SwingUtilities.invokeLater(new Runnable(){
    			public void run() {
    				unregister(groupRowListener);
    			}
    		});
    		return;
    	}
    	Set<Map.Entry<Set<GroupColumnValue>, Set<IGroupRowListener>>> entrySet = groupColumnValuesGroupRowListenerMap.entrySet();
    	
    	for(Iterator<Map.Entry<Set<GroupColumnValue>, Set<IGroupRowListener>>> itr = entrySet.iterator(); itr.hasNext();){
    		Map.Entry<Set<GroupColumnValue>, Set<IGroupRowListener>> entry = itr.next();
    		Set<IGroupRowListener> groupRowListenerSet = entry.getValue();
    		if(groupRowListenerSet.contains(groupRowListener)){
    			groupRowListenerSet.remove(groupRowListener);
    		}
    		if(groupRowListenerSet.size() <= 0){
    			itr.remove();
    		}
    	}
        updateRegisteredGroupColumnValues();
    }
    
    /**
     * Keeps only the keys still referenced by some remaining registration.
     */
    private void updateRegisteredGroupColumnValues(){
    	Set<GroupColumnValue> uniqueGroupColumnValues = new HashSet<GroupColumnValue>();
    	for(Set<GroupColumnValue> groupColumnValues: groupColumnValuesGroupRowListenerMap.keySet()){
    		uniqueGroupColumnValues.addAll(groupColumnValues);
    	}
    	for(Iterator<GroupColumnValue> itr = registeredGroupColumnValues.iterator(); itr.hasNext();){
    		GroupColumnValue groupColumnValue = itr.next();
    		if(!uniqueGroupColumnValues.contains(groupColumnValue)){
    			itr.remove();
    		}
    	}
    }

 

    /**
     * Sentinel compared by identity: group ignores it and isSummaryGroupedTableModel tests for it.
     */
    private final static Grouping[] SUMMARY_GROUPING = {new Grouping("", -9999, true, true)};    // column name


    /**
     * Read-only group row for summaries: nothing can be edited and writes are ignored.
     */
    private class SummaryRow extends GroupRow {

        public SummaryRow(int start, int end, int depth, Integer[] rowIndexes, BasicTableModelSnapshot basicTableModelSnapshot) {
            super(start, end, depth, rowIndexes, basicTableModelSnapshot);
        }

        public boolean isCellEditable(int columnNumber) {
            return false;
        }

        public void setValueAt(Object aValue, int col) {    // do nothing
        }
    }

    /**
     * Replaces the table with a single summary row over the given objects, in the order given. The
     * indexes come from the live model's getRowOfObject, while values are read from a fresh
     * snapshot. Off the event thread the caller waits; failures are rethrown as RuntimeException.
     */
    public void summarize(final Object[] rowObjects) {    // no sorting here
     	if(!SwingUtilities.isEventDispatchThread()){
     		try {
     			SwingUtilities.invokeAndWait(new Runnable() {

     				public void run() {
     					summarize(rowObjects);
     				}
     			});
     		}catch (Exception e) {
     			throw new RuntimeException(e);
     		}
     	}else{
	        final int ROWS = rowObjects.length;
	        // Installing the sentinel makes later table events and regroups leave the summary
	        // alone.
	        grouping = SUMMARY_GROUPING;
	        this.rowIndexes = new Integer[ROWS];
	        for (int i = 0; i < ROWS; i++) {
	            this.rowIndexes[i] = basicTableModel.getRowOfObject(rowObjects[i]);
	        }
	        BasicTableModelSnapshot basicTableModelSnapshot = getBasicTableModelSnapshot(basicTableModel, true);
	        setSnapShot(basicTableModelSnapshot);
	        if (ROWS > 0) {
	            // Depth 0 means the grouping-column check in getValueAt is skipped, so every
	            // column goes through rollups or the defaults.
	            this.groupingRows = new IRow[]{createSummaryRow(0, ROWS - 1, 0, this.rowIndexes, basicTableModelSnapshot )};
	        } else {
	            this.groupingRows = new IRow[0];
	
	            // With no objects there is no summary row, and this thread's row iterator is
	            // rebound to the new snapshot over an empty range.
	            RowRollupIterator rowRollupIterator = threadLocalRowRollupIterator.get();
	            rowRollupIterator.setBasicTableModelSnapshot(basicTableModelSnapshot);
	            rowRollupIterator.reset(0, 0);
	        }
	        // Detail rows are dropped and only the group rows are shown, so the table has one row,
	        // or none for an empty input.
	        rows = new IRow[0];
	        setOriginalRowsVisible(false);
	        updateExpressedRows();
	        fireTableDataChanged();
     	}
    }


    /**
     * @return true if the model represents a summary grouping.
     * @see #summarize
     */
    public boolean isSummaryGroupedTableModel() {
        // Identity test against the sentinel installed by summarize.
        if ((grouping != null) && (grouping == SUMMARY_GROUPING)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set the value - must use a setValueAt method to do this.
     */
    public void setValueAt(Object aValue, int row, int column) {
        // Out-of-range indexes are logged instead of throwing.
        if (isValidRow(row) && isValidColumn(column))
        { 
        	expressedRows[row].setValueAt(aValue, column);
        }else {
        	Log.notice("GroupedTableModel", "getGroupValuesAt", "Invalid row or column number :Row value : "+ row + " Column value :"+ column);
            
            if( basicTableModel != null ){
            	LogGUIInfo.logBlotterOnce( basicTableModel.getBlotter().getPTSDataType(), basicTableModel.getBlotter().getDisplayName() );
            }
        }    
    }

    /**
     * Constructor takes a TableModel and creates a Grouping Table Model. A null value for the underlying TableModel is allowed.
     *
     * @param tableModel
     */
    public GroupedTableModel(ICustomColumnTableModel tableModel) {
        // No grouping is set yet, so the model shows no rows until a grouping is applied.
        setTableModel(tableModel);
    }

    /**
     * Set Table Model
     *
     * @param tableModel
     */
    public void setTableModel(ICustomColumnTableModel tableModel) {
    	// Detaching the model clears any active search filter first.
    	if(tableModel == null) {
    		this.clearSearchFilter();
    	}
    	// The listener moves to the new model, so tableChanged fires only for the current one.
    	if (this.tableModel != null) {
    		this.tableModel.removeTableModelListener(this);
    	}
    	
        this.tableModel = tableModel;
        if (tableModel instanceof IRowTableModel) {
            this.rowTableModel = (IRowTableModel)tableModel;
        } else {
            this.rowTableModel = null;
        }
        
        if (tableModel != null) {
        	this.tableModel.addTableModelListener(this);
        }
        
        // A snapshot is taken only for a BasicTableModel; for other models basicTableModel keeps
        // its previous value.
        if (tableModel instanceof BasicTableModel) {
        	this.basicTableModel = (BasicTableModel) tableModel;
            basicTableModelSnapshot = getBasicTableModelSnapshot(this.basicTableModel, false);
        }
    }

    /**
     * This method gets the snapshot of the basicTableModelData from the passed in Basictablemodel
     */

    private BasicTableModelSnapshot getBasicTableModelSnapshot(BasicTableModel tableModel, boolean isSnapShot) {
    	
    	// Returns null with no model; otherwise the snapshot holds the filtered data when the
    	// model is filtered or auto-filtered, and the visible data otherwise.
    	if (tableModel == null) {
    		return null;
    	}
        final BasicTableModelSnapshot returnValue = new BasicTableModelSnapshot(tableModel, isSnapShot);
        if (tableModel instanceof BasicTableModel) {
            final BasicTableModel basicTableModel = tableModel;
            if(basicTableModel.isFiltered() || basicTableModel.getAutoFilterFlag() == true) {
              returnValue.setRowData(basicTableModel.getFilterData());
            }else {
              returnValue.setRowData(basicTableModel.getVisibleData()); 	
            }
            
        }
        return returnValue;
        
    }

    /**
     * get Table Model
     *
     * @return tableModel
     */
    public TableModel getTableModel() {
        return tableModel;
    }

    public BasicTableModelSnapshot getBasicTableModelSnapShot() {
        return basicTableModelSnapshot;
    }


    /**
     * Whether row indicated by rowIndex is a group row.
     *
     * @param rowIndex
     */
    public boolean isGroupRow(int rowIndex) {
    	// Out-of-range indexes count as not a group row.
    	if(!isValidRow(rowIndex)) {
          return false;	
    	}    	
        return expressedRows[rowIndex].isGroupRow();
    }

    /**
     * Depth of a particular row.
     *
     * @param rowIndex
     */
    public int getGroupDepth(int rowIndex) {
        // No bounds check: an invalid index throws ArrayIndexOutOfBoundsException.
        return expressedRows[rowIndex].getDepth();
    }


    /**
     * Whether a cell is editable.
     *
     * @param rowIndex
     * @param columnIndex
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Invalid indexes are logged and reported as not editable.
        if (isValidRow(rowIndex) && isValidColumn(columnIndex))
        { 
        	return expressedRows[rowIndex].isCellEditable(columnIndex);
        }else {
        	Log.notice("GroupedTableModel", "getGroupValuesAt", "Invalid row or column number :Row value : "+ rowIndex + " Column value :"+ columnIndex);
        	if( basicTableModel != null ){
            	LogGUIInfo.logBlotterOnce( basicTableModel.getBlotter().getPTSDataType(), basicTableModel.getBlotter().getDisplayName() );
            }
        }
    	return false;
    }

    /**
     * Returns row count.
     */
    public int getRowCount() {
        // Counts the displayed rows: all rows, group rows only, or search matches.
        return expressedRows.length;
    }


    /**
     * Column class
     *
     * @param columnIndex
     */
    public Class getColumnClass(int columnIndex) {
        // Column metadata comes from the wrapped model, so a null model throws
        // NullPointerException here.
        return (tableModel.getColumnClass(columnIndex));
    }

    /**
     * Column name.
     *
     * @param columnIndex
     */
    public String getColumnName(int columnIndex) {
        return (tableModel.getColumnName(columnIndex));
    }

    /**
     * Column count
     */
    public int getColumnCount() {
        return (tableModel.getColumnCount());
    }


    /**
     * This method checks if a row and column is valid and if it is valid returns the proper value. Otherwise returns null.
     *
     * @param row        rowindex
     * @param column     columnindex
     */
    public Object getValueAt(int row, int column) {
		// Any exception from a row or rollup makes the cell null instead of reaching the table.
		if (isValidRow(row) && isValidColumn(column))
        { 
        	try {
        		return expressedRows[row].getValueAt(column);
        	}catch (Exception e) {
        		return null;
			}
        }else {
        	Log.notice("GroupedTableModel", "getGroupValuesAt", "Invalid row or column number :Row value : "+ row + " Column value :"+ column);
            
             if( basicTableModel != null ){
             	LogGUIInfo.logBlotterOnce( basicTableModel.getBlotter().getPTSDataType(), basicTableModel.getBlotter().getDisplayName() );
             }
        }
		return null;
    }

    /**
     * Return the values of all rows of a group row.
     *
     * @param row
     * @param column
     */
    public Object[] getGroupValuesAt(int row, int column) {
		// Invalid indexes are logged and yield null.
		if (isValidRow(row) && isValidColumn(column))
        { 
        	return expressedRows[row].getGroupValuesAt(column);
        }
        else {
        	Log.notice("GroupedTableModel", "getGroupValuesAt", "Invalid row or column number :Row value : "+ row + " Column value :"+ column);
            
            if( basicTableModel != null ){
            	LogGUIInfo.logBlotterOnce( basicTableModel.getBlotter().getPTSDataType(), basicTableModel.getBlotter().getDisplayName() );
            }
        }
		return null;
    }

    /**
     * Group indexes for a specified row - may represent rows or group rows.
     *
     * @param row
     */
    public int[] getGroupIndexes(int row) {
    	// Null for an invalid row; otherwise snapshot row numbers of the row or group.
    	if(!isValidRow(row)) {
    		return null;
    	}else {
    		return expressedRows[row].getGroupIndexes();
    	}
    }

    /**
     * Valid rows lie between 0 and the displayed row count minus one.
     */
    private boolean isValidRow(int row) {
    	if (row < 0 || row >= getRowCount()) {
    		return false;
    	}else {
    		return true;
    	}
    }
    
    /**
     * Valid columns lie between 0 and the wrapped model's column count minus one.
     */
    private boolean isValidColumn(int col) {
    	if (col < 0 || col >= getColumnCount()) {
    		return false;
    	}else {
    		return true;
    	}
    }
    
    /**
     * TableModelListener event of TableModel.
     *
     * @param e
     */
    public void tableChanged(TableModelEvent e) {
        // Any change in the wrapped model rebuilds synchronously and re-resolves column numbers,
        // since columns may have been added or moved.
        group(grouping, true, true);   // row index has changed
    }

    /**
     * Regroup
     */
    public void regroup() {
        // Rebuilds with the current grouping and fires a data-changed event.
        group(grouping);
    }

    /**
     * Regroup with event firing.
     *
     * @param fireTableDataChanged
     */
    public void regroup(boolean fireTableDataChanged) {
        group(grouping, fireTableDataChanged);
    }


    /**
     * Switches the display array at once, from the existing rows and group rows.
     */
    private void setOriginalRowsVisible(boolean visible) {
        originalRowsVisible = visible;
        updateExpressedRows();
    }

    /**
     * ascending and showGroupingRow information from group. columnIndex is the indes of the column in the underlyingmodel.
     */
    protected Grouping createGroupWithColumnNumber(Grouping grouping) {

    	// Matches column names case-insensitively from the last column down, so with duplicates
    	// the highest index wins. Example: columns "Qty" and "qty" resolve to index 1. A model
    	// with no columns, or no match, throws NoSuchElementException.
    	final String columnName = grouping.getColumnName();
        int i = getColumnCount() - 1;
        if (i < 0) {
            throw new NoSuchElementException("The table model contains no columns.");
        }
        for (; i >= 0; i--) {
             if (getColumnName(i).equalsIgnoreCase(columnName)) {
                 return new Grouping(columnName, i, grouping.getAscending(), grouping.getShowGroupingRow());
             }
        }
        
        throw new NoSuchElementException("Cannot locate index of column \"" + columnName + "\"");
        
    }

    
    /**
     * Returns an array of row objects, one element for a detail row, and does not check the index.
     */
    public Object getObjectAtRow(int row) {
        return expressedRows[row].getGroupRowObjectsAt();
    }

    /**
     * True only when detail rows are shown and at least one group row is among them.
     */
    private boolean hasGroupRows() {
        boolean groupRows = false;


        if (originalRowsVisible == false || rows == null || rows.length == 0) {
        	return groupRows;
        }
        
    	for (int i = 0; i < rows.length; i++) {
            if (rows[i].isGroupRow()) {
                groupRows = true;
                return  groupRows;
            }
        }

    	return groupRows;
    }

    /**
     * Returns display indexes of the given objects only when detail rows are shown with no group
     * rows, because only then does position i in rowIndexes equal display row i. It returns null
     * otherwise or when no object is found; matching uses List.indexOf, so equals decides.
     */
    public int[] getModelRowsOfObjects(List selObjects) {
        Integer[] rowInts;
        int[] rowInds;

        rowInds = null;

        List<Integer> rowIndsList = null;
        boolean hasGroupRows = hasGroupRows();

        // check for rows visible.
        if (this.originalRowsVisible && !hasGroupRows) {
			for (int i = 0; i < rowIndexes.length; i++) {
				Object obj = this.basicTableModelSnapshot.getObjectAtRow(this.rowIndexes[i].intValue());
				if ((selObjects.indexOf(obj) != -1)) {
					if (rowIndsList == null) {
						rowIndsList = new ArrayList<Integer>();
					}
					rowIndsList.add(Integer.valueOf(i));
				}
			}
        }

        if (rowIndsList != null && !rowIndsList.isEmpty()) {
			rowInts = rowIndsList.toArray(new Integer[0]);
			rowInds = new int[rowInts.length];
			for (int i = 0; i < rowInts.length; i++) {
				rowInds[i] = (rowInts[i]).intValue();
			}
        }
        return rowInds;
    }

    /**
     * Update the current set of rows to be the original rows or the group rows as necessary.
     */
    private void updateExpressedRows() {
        // The current row set is picked from the visibility flag; a search replaces it with its
        // matches afterwards.
        if (originalRowsVisible) {
            expressedRows = rows;
        } else {
            expressedRows = groupingRows;
        }
    }

	/**
	 * Cancels any pending search and stops cell editing. With a searcher and a snapshot it marks
	 * the filter active and searches a fresh grouping built from the current levels; otherwise it
	 * clears the search and regroups synchronously, then runs the listener.
	 */
	public void applySearchFilter(boolean searchInvisibleColumns,
			QuickSearch searcher, boolean runInBackground, Runnable completedListener) {
		
		if (this.searchCallable != null) {
			this.searchCallable.cancel();
			this.searchCallable = null;
		}
		if (this.basicTableModel != null) {
			this.basicTableModel.getBlotter().stopEditing();
		}
		if (searcher != null && this.basicTableModelSnapshot != null) {
			clearSearch();
			final boolean previoussearchFilterApplied = this.searchFilterApplied;
			this.searchFilterApplied = true;
			Log.notice(getClass().getName(), "applySearchFilter(searchInvisibleColumns,searcher,runInBackground,completedListener)", " searchInvisibleColumns = " + searchInvisibleColumns + " runInBackground = " + runInBackground + " searchFilterApplied = " + this.searchFilterApplied + " previoussearchFilterApplied = " + previoussearchFilterApplied);
			
			BasicTableModelSnapshot basicTableModelSnapshot = getBasicTableModelSnapshot(this.basicTableModel, true);
			// Column numbers are not re-resolved here; the current grouping's assigned numbers are
			// used.
			final GroupInfoHolder groupInfoHolder = getGroupInfoHolder(this.grouping, false, this.originalRowsVisible, basicTableModelSnapshot);
			doSearch(searchInvisibleColumns, searcher, runInBackground, completedListener,
					groupInfoHolder);
		}
		else {
			
			clearSearch();
			BasicTableModelSnapshot basicTableModelSnapshot = getBasicTableModelSnapshot(this.basicTableModel, false);
			setSnapShot(basicTableModelSnapshot);

			applyGroup(grouping, true, false, basicTableModelSnapshot);
			if (completedListener != null) {
				completedListener.run();
			}
		}
		
	}

	/**
	 * Same as the four-argument form with no completion listener.
	 */
	public void applySearchFilter(boolean searchInvisibleColumns,
			QuickSearch searcher, boolean runInBackground) {
		this.applySearchFilter(searchInvisibleColumns, searcher, runInBackground, null);
	}
	
	public void clearSearchFilter() {
		this.clearSearchFilter(true);
	}
	
	/**
	 * Regroups only if a filter was active, which removes the filter because the flag is now
	 * false; the event is optional.
	 */
	public void clearSearchFilter(boolean fireTableDataChanged) {
		final boolean previoussearchFilterApplied = this.searchFilterApplied;
		if (this.searchFilterApplied == true) {
			this.hiddenRowCount = 0;
			this.searchFilterApplied = false;
			this.regroup(fireTableDataChanged);
		}
		Log.notice(getClass().getName(), "clearSearch()" , " searchFilterApplied = " + this.searchFilterApplied + " previoussearchFilterApplied = " + previoussearchFilterApplied);
	}
	
	public int getHiddenRowCount() {
		return hiddenRowCount;
	}

	/**
	 * Custom column calls are forwarded unchanged to the wrapped model.
	 */
	public void addCustomColumn(ICustomColumn iCol) {
		tableModel.addCustomColumn(iCol);
	}

	public boolean containsColumn(String colName) {
		return tableModel.containsColumn(colName);
	}

	public ICustomColumn getCustomColumn(int col) {
		return tableModel.getCustomColumn(col);
	}

	public String[] getCustomColumnNames() {
		return tableModel.getCustomColumnNames();
	}

	public int getColumnNo(String colName) {
		return tableModel.getColumnNo(colName);
	}

	public void removeCustomColumn(String colName) {
		tableModel.removeCustomColumn(colName);
	}

	public HashMap getCustomColumnMap() {
		return tableModel.getCustomColumnMap();
	}

	
	/**
	 * One search pass over a fixed row array. The constructor decides which columns are searched;
	 * call fills the matches and the hidden count, then runs the installer runnable.
	 */
	private class SearchCallable implements Callable<Object> {
		private List<IRow> filteredRows;
		private IRow[] allRows;
		private QuickSearch searcher;
		private Runnable runnable;
		private int[] columnIndexes;
		private Future<Object> future;
		private BasicTableModelSnapshot basicTableModelSnapshot;
		/**
		 * Set only by cancel, and only when a future was attached.
		 */
		boolean isCancelled = false;
		private volatile int hiddenRowCount = 0;


		/**
		 * Searched columns are the names listed in the property "<resource bundle
		 * key>.searchColumns" when it is non-blank, otherwise all columns; unless invisible
		 * columns are included, hidden columns of the blotter layout are dropped. The list is
		 * split on commas without trimming each name, so "A, B" only matches "A" and " B".
		 */
		public SearchCallable(boolean searchInvisibleColumns, QuickSearch searcher , IRow[] allRows, int columnCount, final BasicTableModelSnapshot basicTableModelSnapshot){
			this.searcher = searcher;
			this.allRows = allRows;
			this.basicTableModelSnapshot = basicTableModelSnapshot;

			// Left null when invisible columns are searched; the checks below never read it in
			// that case.
			boolean [] visibleColumns = null;
			if (!searchInvisibleColumns) {
				visibleColumns = new boolean[columnCount];
				final BaseBlotterLayout layout = basicTableModelSnapshot.getBasicTableModel().getBlotter().getBlotterLayout();
				for (int columnIndex =0; columnIndex <columnCount; columnIndex++) {
					visibleColumns[columnIndex] = layout.getColumnVisible(tableModel.getColumnName(columnIndex));
				}

			}

			List<Integer>columnIndices = new ArrayList<Integer>();
			String columnNames = PropertyFile.getInstance().getString(basicTableModelSnapshot.getBasicTableModel().getBlotter().getResourceBundleKey() + ".searchColumns", null);
			columnNames = columnNames == null? null : columnNames.trim();
			if (columnNames != null && columnNames.length() > 0) 
			{
				Set<String> columnNameSet = new HashSet<String>(Arrays.asList(columnNames.split(",")));


				for (int columnIndex =0; columnIndex <columnCount; columnIndex++) {
					String columnName = tableModel.getColumnName(columnIndex);
					if (columnNameSet.contains(columnName) && (searchInvisibleColumns || visibleColumns[columnIndex] ) ) {
						columnIndices.add(columnIndex);
					}
				}


			}else {
				for (int columnIndex =0; columnIndex <columnCount; columnIndex++) {
					if(searchInvisibleColumns || visibleColumns[columnIndex]) {
						columnIndices.add(columnIndex);
					}
				}
			}


			// Copied into a primitive array for the inner search loop.
			this.columnIndexes = new int[columnIndices.size()];

			for (int i = 0; i< columnIndices.size(); i++) {
				columnIndexes[i] = columnIndices.get(i);
			}




		}

		public void setRunnable(final Runnable runnable) {
			this.runnable = runnable;
		}


		/**
		 * A row matches when the display string of any searched column satisfies the searcher; the
		 * others add to the hidden count. A failure is logged, the rows matched so far are kept,
		 * and the runnable still runs.
		 */
		public Object call() {

			List<IRow> filteredRows = new ArrayList<IRow> ();
			try {
	
				loop1: for (int rowIndex = 0; rowIndex < this.allRows.length; rowIndex ++) {
					IRow row = this.allRows[rowIndex];
					for (int i = 0; i < columnIndexes.length; i ++) {
						int columnIndex = columnIndexes[i];
						// Group row cells go through their rollups here, on the worker thread,
						// which is why the rollup iterators are per thread.
						String displayValue = this.basicTableModelSnapshot.getBasicTableModel().getDisplayString(row.getValueAt(columnIndex), columnIndex );
						if (searcher.matches(displayValue)) {
							filteredRows.add(row);
							continue loop1;
						}
					}
					hiddenRowCount ++;
				}

			}catch (Throwable t) {
				Log.error("GroupedTableModel", "FilterThread.run", t);
			}

			this.filteredRows = filteredRows;
			if (runnable != null) {
				runnable.run();
			}
			return null;
		}
		/**
		 * Null until call has finished.
		 */
		public List<IRow> getResult() {
			return filteredRows;
		}

		public IRow[] getAllRows() {
			return allRows;
		}

		public void setAllRows(IRow[] allRows) {
			this.allRows = allRows;
		}

		public int gethiddenRowCount() {
			return hiddenRowCount;
		}

		/**
		 * Interrupts a background run; a foreground search has no future and is not marked
		 * cancelled.
		 */
		public void cancel() {
			if (this.future != null) {
				this.future.cancel(true);
				this.isCancelled = true;
			}

		}

		public boolean isCancelled() {
			return this.isCancelled;
		}

		private void cleanUp() {
			if (this == GroupedTableModel.this.searchCallable) {
				GroupedTableModel.this.searchCallable = null;
			}
		}

		public void setFuture(Future<Object> future) {
			this.future = future;
		}
	}

	/**
	 * Rebuilds the grouping and, if a searcher is given, applies the search to the new group in the background.
	 * @param searchInvisibleColumns - if true will search in all columns ( visible and invisible) else only visible columns
	 * @param searcher - the search to apply to the new group; if null the model is only regrouped.
	 * @param completedListener can be null. If not null, will be run after the table data changed event has been fired.
	 */

	public void regroupAndApplySearch(boolean searchInvisibleColumns, QuickSearch searcher, Runnable completedListener) {
		 // With no searcher, regroups synchronously from an unflagged snapshot, fires one
		 // data-changed event and runs the listener.
		 if (searcher == null) {
				final BasicTableModelSnapshot basicTableModelSnapshot = getBasicTableModelSnapshot(this.basicTableModel, false);
				setSnapShot(basicTableModelSnapshot);
				applyGroup(this.grouping, false, false, basicTableModelSnapshot);
		        fireTableDataChanged();
				if (completedListener != null) {
					completedListener.run();
				}
				return;
			}
			
			// Otherwise builds a grouping from a flagged snapshot and searches it in the
			// background.
			final BasicTableModelSnapshot basicTableModelSnapshot = getBasicTableModelSnapshot(this.basicTableModel, true);
			final GroupInfoHolder groupInfoHolder = getGroupInfoHolder(this.grouping, false, this.originalRowsVisible, basicTableModelSnapshot);
			doSearch(searchInvisibleColumns, searcher, true, completedListener, groupInfoHolder);
		
	}
	
    /**
     * Returns the data's type code, or null for null data. For code 5, the custom column's full
     * package name selects 20 or 21 when it is exactly "outboundticket" or "inboundticket"; any
     * other package keeps 5.
     */
    private Short getIPTSDataType(IPTSData data, ICustomColumn customColumn)
    {
        String packageName = customColumn.getClass().getPackage().getName();
        Short iptsDataType = null;
        if (data != null)
        {
            iptsDataType = data.getPTSDataType();
            // trade tickets are split into outbound and inbound types by the custom column's package
            if (5 == iptsDataType.shortValue())
            {
                if ("outboundticket".equals(packageName))
                {
                    iptsDataType = (short) 20;
                }
                else if ("inboundticket".equals(packageName))
                {
                    iptsDataType = (short) 21;
                }
            }
        }
        return iptsDataType;
    }
    /**
     * Fetches the column wrapper map for the type; null becomes an empty map, and a map that is
     * not a HashMap is copied into one.
     */
    private HashMap getColumnMap(short ptsType) {
        
        Map columnMap = ColumnFilterManagerSource.getColumnFilterManager().getColumnWrapperMap(ptsType);
        if (columnMap == null) {
            columnMap = new HashMap();
        }
        
        HashMap columnHashMap = null;
        
        if (columnMap instanceof HashMap) {
            columnHashMap = (HashMap)columnMap;
        }else {
            columnHashMap = new HashMap(columnMap);  
        }
        
        return columnHashMap;
    }
    
    /**
     * Returns the live grouping array, not a copy.
     */
    public Grouping[] getGroupingData() {
    	return grouping;
    }

    /**
     * Common face of detail and group rows; every TableModel read and write goes through it via
     * expressedRows.
     */
    private interface IRow {
        boolean isGroupRow();

        int getDepth();

        Object getValueAt(int columnNumber);

        void setValueAt(Object aValue, int columnNumber);

        Object[] getGroupValuesAt(int columnNumber);

        Object[] getGroupRowObjectsAt();

        int[] getGroupIndexes();

        boolean isCellEditable(int columnNumber);
    }
}
