package com.brirador.neuron.client;

import com.brirador.neuron.gui.IFilterableBlotter;
import com.brirador.utils.Log;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 *  Allows model's data to be presented in order, depending upon the value
 *  in a table row.
 */
public class TableSorter extends TableMap {
    /**
     * indexes[viewRow] is the model row shown at that view position.
     */
    protected int indexes[];
    /**
     * Model column numbers stored as Integer, in priority order. Later columns only break ties
     * left by earlier ones.
     */
    protected Vector sortingColumns = new Vector();
    protected boolean ascending = true;
    protected int compares;
    /**
     * While set, sortPattern[level] == 1 means that level sorts ascending, and any other value
     * means descending. It must have at least as many entries as sortingColumns.
     */
    private int[] sortPattern = null ;

    /**
     * The last header click, reused by resort(). sortingModelIndex starts at 0, so resort() before
     * any click sorts by column 0.
     */
    private int sortingModelIndex;
    private boolean isAscending;

    public TableSorter() {
        indexes = new int[0]; // for consistency with 
        // getSortedIndexes().
    }

    /**
     * setModel also builds the index array: identity order, from 0 to rowCount - 1.
     */
    public TableSorter(TableModel model) {
        setModel(model);
    }

    /**
     * This method is called by <code>EventDispatcher</code> thread.
     * @see TableMap#setModel(TableModel)
     */
    public void setModel(final TableModel model) {
        // Off the event thread, the caller blocks until the model is swapped there. Anything
        // thrown there is rethrown to the caller.
        if(!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeAndWait(
                    new Runnable() {
                        public void run() {
                            setModel(model);
                        }
                    });
            } catch(InterruptedException ie) {
                Thread.currentThread().interrupt();
                Log.error("TableSorter", "setModel", ie);
            } catch(java.lang.reflect.InvocationTargetException ite) {
                Throwable cause = ite.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            }
        }
        else {
            super.setModel(model);
            // Must follow super.setModel, because it reads the new model's row count.
            reallocateIndexes();
        }
    }

    /**
     * Returns -1, 0 or 1. The comparison kind is chosen from getColumnClass, not from the runtime
     * class of the values.
     */
    private int compareRowsByColumn(int row1, int row2, int column) {
        Class type = model.getColumnClass(column);
        TableModel data = model;

        // Check for nulls.
        Object o1 = null, o2 = null;
        // If getValueAt throws, the value stays null, so that row sorts first.
        try {
            o1 = data.getValueAt(row1, column);
            o2 = data.getValueAt(row2, column);
        } catch (Exception e) {
        }

        // If both values are null, return 0.
        if (o1 == null && o2 == null) {
            return 0;
        } else if (o1 == null) { // Define null less than everything.
            return -1;
        } else if (o2 == null) {
            return 1;
        }

        // Only direct subclasses of Number are compared numerically, widened to double. The Class
        // objects are looked up once and cached in static fields.
        if (type.getSuperclass() == (numberClass == null ? (numberClass = loadClass("java.lang.Number")) : numberClass)) {
            double d1 = ((Number) o1).doubleValue();
            double d2 = ((Number) o2).doubleValue();
            if (d1 < d2) {
                return -1;
            } else if (d1 > d2) {
                return 1;
            } else {
                return 0;
            }
        } else if (type == (dateClass == null ? (dateClass = loadClass("java.util.Date")) : dateClass)) {
            long n1 = ((Date) o1).getTime();
            long n2 = ((Date) o2).getTime();
            if (n1 < n2) {
                return -1;
            } else if (n1 > n2) {
                return 1;
            } else {
                return 0;
            }
        } else if (type == (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass)) {
            String s1 = (String) o1;
            String s2 = (String) o2;
            // Strings compare ignoring case, whereas the fallback below is case-sensitive.
            int result = s1.compareToIgnoreCase(s2);
            if (result < 0) {
                return -1;
            } else if (result > 0) {
                return 1;
            } else {
                return 0;
            }
        } else if ( type == (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass)) {
            Boolean bool1 = (Boolean)o1;
            boolean b1 = bool1.booleanValue();
            Boolean bool2 = (Boolean)o2;
            boolean b2 = bool2.booleanValue();
            if (b1 == b2) {
                return 0;
            }
            else if (b1) { // Define false < true
                return 1;
            }
            else {
                return -1;
            }
        } 
        else {
            // Any other type is compared by its toString text.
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
    }

    /**
     * Tries the sorting columns in priority order. The first non-zero result decides, negated when
     * descending.
     */
    private int compare(int row1, int row2) {
        compares++;
        for (int level = 0; level < sortingColumns.size(); level++) {
            int column = ((Integer) sortingColumns.elementAt(level)).intValue();
			if (sortPattern != null) {
				// Each level overwrites the shared ascending field, so after a multi-column sort
				// the field holds the direction of the last level compared.
				boolean isAsc = sortPattern[level] == 1 ;
				ascending = isAsc ;	
			}
            int result = compareRowsByColumn(row1, row2, column);
            if (result != 0) {
                return ascending ? result : -result;
            }
        }
        return 0;
    }

    /**
     * Resizes indexes to the model's row count while keeping the current order. For example, old
     * [2,0,1] shrinking to 2 rows gives [0,1], and growing to 4 rows gives [2,0,1,3].
     */
    private void reallocateIndexes() {
        int rowCount = model.getRowCount();
        // Set up a new array of indexes with the right number of elements
        // for the new data model.
        if (indexes !=  null) {
            int[] old = indexes;
            int newSize = rowCount;
            int oldSize = old.length;
            if (oldSize != newSize) {
                int[] newData = new int[newSize];
                // New rows are appended at the end; when rows are removed,
                // the indexes which are too big are filtered out.
                if (oldSize > newSize) {
                    int[] index = new int[newSize];
                    int each = 0;
                    for (int i = 0; i < oldSize; i ++) {
                        if (old[i] < newSize) {
                            index[each++] = old[i];
                        }
                    }
                    newData = index;
                } else {
                    // Copy the old data and append the legal new indexes.
                    System.arraycopy(old, 0, newData, 0, oldSize);
                    for (int i = oldSize ; i < newSize ; i ++) {
                        newData[i] = i;
                    }
                }
                indexes = newData;
            }
        } else {
            // Reached only when no index array exists yet, as with the model constructor.
            indexes = new int[rowCount];
            for (int i = 0; i < rowCount; i++) {
                indexes[i] = i;
            }
        }
    }

    /**
     * This method is called by <code>EventDispatcher</code> thread.
     * @see TableMap#tableChanged(TableModelEvent)
     */
    public void tableChanged(final TableModelEvent e) {
        // Unlike setModel, this does not wait: off the event thread it returns before the indexes
        // are updated.
        if(!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(
                new Runnable() {
                    public void run() {
                        tableChanged(e);
                    }
                });
        }
        else {
            // The indexes are resized before listeners hear of the change, so views never read
            // past the array.
            reallocateIndexes();
            super.tableChanged(e);
        }
    }

    /**
     * This method is called by <code>EventDispatcher</code> thread.
     */
    public void sort(final Object sender) {
        // Off the event thread this returns at once, and the sort happens later.
        if(!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(
                new Runnable() {
                    public void run() {
                        sort(sender);
                    }
                });
        }
        else {
            compares = 0;

            try {
                // Sorts from a copy into indexes itself, so readers see the sorted order when it
                // finishes. Exceptions are only logged.
                shuttlesort((int[]) indexes.clone(), indexes, 0, indexes.length);
            } catch (Exception e) {
                Log.error("TableSorter", "sort", e) ;
            }
        }
    }

    // Merge sort that swaps the roles of the two arrays at each level.
    private void shuttlesort(int from[], int to[], int low, int high) {
        if (high - low < 2) {
            return;
        }
        // Each half is first sorted into from by swapping the arrays, so the merge below reads
        // sorted halves from from.
        int middle = (low + high) / 2;
        shuttlesort(to, from, low, middle);
        shuttlesort(to, from, middle, high);

        int p = low;
        int q = middle;

        /*
         * This is an optional short-cut; at each recursive call,
         * check to see if the elements in this subset are already
         * ordered.  If so, no further comparisons are needed;
         * the sub-array can just be copied.  The array must
         * be copied rather than assigned otherwise sister calls
         * in the recursion might get out of sinc.  When the number
         * of elements is three they are partitioned so that the
         * first set, [low, mid), has one element and and the second
         * set, [mid, high), has two. We skip the optimisation when the
         * number of elements is three or less as the first compare
         * in the normal merge will produce the same sequence of steps
         * as this optimisation. 
         */
        if (high - low >= 4 && compare(from[middle - 1], from[middle]) <= 0) {
            for (int i = low; i < high; i++) {
                to[i] = from[i];
            }
            return;
        }

        // A normal merge. 

        for (int i = low; i < high; i++) {
            // Ties take the left element (<= 0), so equal rows keep their previous relative order.
            if (q >= high || (p < middle && compare(from[p], from[q]) <= 0)) {
                to[i] = from[p++];
            } else {
                to[i] = from[q++];
            }
        }
    }

    /**
     * No bounds check: a viewRow outside 0..indexes.length-1 throws.
     */
    public int getModelRow(int viewRow) {
        return indexes[viewRow];
    }
    
    /**
     * Linear search. Returns -1 when the model row is not present.
     */
    public int getViewRow(int modelRow) {
    	int len = indexes.length ;
    	for (int idx = 0 ; idx < len ; idx ++) {
    		if (indexes[idx] == modelRow)
    			return idx ;
    	}
    	return -1 ;
    }

    /**
     * Any failure, such as a row past the end while the indexes lag the model, yields a blank
     * Object instead of throwing.
     */
    public Object getValueAt(int row, int column) {
        try {
            return model.getValueAt(indexes[row], column);
        } catch (Exception e) {
            return new Object();
        }
    }

    /**
     * Failures are swallowed and the value is not set.
     */
    public void setValueAt(Object aValue, int row, int column) {
        try {
            model.setValueAt(aValue, indexes[row], column);
        } catch (Exception e){
        }
    }

    /**
     * The change is sent through super.tableChanged, which skips reallocateIndexes because sorting
     * does not change the row count.
     */
    private void sortByColumn(int column, boolean ascending) {
        this.ascending = ascending;
        try {
            sortingColumns.removeAllElements();
            sortingColumns.addElement(new Integer(column));
            // The sort runs at once only on the event thread. Off it, the change event below goes
            // out before the sort.
            sort(this);
            super.tableChanged(new TableModelEvent(this));
        }
        catch (Exception e) {
        }
    }
 
    private void sortByColumn(final int[] sortCols, final int[] pattern) {
        // The pattern applies only to this sort and is cleared once sort returns.
        sortPattern = pattern ;
        try {
            sortingColumns.removeAllElements();
            for(int idx = 0; idx < sortCols.length; idx++)
                sortingColumns.addElement(new Integer(sortCols[idx]));
            sort(this);
			sortPattern = null ;
            super.tableChanged(new TableModelEvent(this));
        }
        catch (Exception e) {
        }
    }
    
	public void resort() {
	   if(!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(
				new Runnable() {
					public void run() {
						resort();
					}
				});
		}
		else {
			// -1 means the last click fell outside any column, and then nothing is re-sorted.
			if(sortingModelIndex != -1)
				sortByColumn(sortingModelIndex, isAscending);
		}
	}

    /**
     * Any header listener of the same class is removed first, so repeated calls never stack sort
     * handlers.
     */
    private void addMouseListener(MouseListener mouseListener, final JTable jTable) {
        Class clazz = mouseListener.getClass();

        // Remove our MouseListener, if any, from JTableHeader.
        JTableHeader jTableHeader = jTable.getTableHeader();
        MouseListener[] listeners = jTableHeader.getMouseListeners();
        for (int i = 0; i < listeners.length; i++) {
            if (clazz == listeners[i].getClass()) {
                jTableHeader.removeMouseListener(listeners[i]);
            }
        }

        jTableHeader.addMouseListener(mouseListener);
    }

    /**
     * Use this call for blotter - this handler will make the blotter to
	 * execute its "sortTable" function instead of "sort()" - that way it has
	 * the opportunity to clear the filters and set other properties appropraitely
	 * to perform a normal sort operation.
     * For non-blotter cases, use addMouseListenerToHeaderInTable(JTable).
     */
    public void addMouseListenerToHeaderInTable(IFilterableBlotter blotter, final JTable jTable) {
        jTable.setColumnSelectionAllowed(false);
        addMouseListener(new SortBlotterMouseListener(this, blotter, jTable), jTable);
    }

    public void addMouseListenerToHeaderInTable(final JTable jTable) {
        jTable.setColumnSelectionAllowed(false);
        addMouseListener(new SortTableMouseListener(this, jTable), jTable);
    }

    public void sortBasedOnColumnIndex(final JTable jTable, final int col, final boolean asc) {
        if(!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(
                new Runnable() {
                    public void run() {
                        sortBasedOnColumnIndex(jTable, col, asc);
                    }
                });
        }
        else {
        	int modelIndex = jTable.convertColumnIndexToModel(col);
        	sortByColumn(modelIndex, asc);
        }
    }

	public void sortBasedOnColumns(final JTable jTable, final int[] cols, final int[] sortPattern) {
		if(!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(
				new Runnable() {
					public void run() {
						sortBasedOnColumns(jTable, cols, sortPattern);
					}
				});
		}
		else {
			sortByColumn(cols, sortPattern);	
		}
	}
	
	// returns the indexes in the sorted order (starts at 0, not the row
	// based in viewable area!)
	public int[] getSortedIndexes() {
		// Returns the live array, not a copy, and a later sort or reallocation replaces or
		// reorders it.
		return indexes;
	}
	
	/**
	 * Like getViewRow, except that a missing row gives 0, which cannot be told apart from the
	 * first view row.
	 */
	public int getRowIndexInView(int row) {
		
		for (int i = 0; i < indexes.length; i++) {
			if (row == indexes[i]) {
				return i;
			}	
		}
		return 0;
		
	}

    // Helpers

    static Class numberClass;
    static Class dateClass;
    static Class stringClass;
    static Class booleanClass;

    /**
     * Rethrown as an Error so that the lazy lookups inside comparisons need no throws clause.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static class SortTableMouseListener extends MouseAdapter {
        private final TableSorter sorter;
        private JTable tableView;

        public SortTableMouseListener(final TableSorter ts, JTable aTable) {
            sorter = ts;
            this.tableView = aTable;
        }

        public void mouseClicked(MouseEvent mouseEvent) {

            TableColumnModel columnModel = tableView.getColumnModel();
            int viewColumn = columnModel.getColumnIndexAtX(mouseEvent.getX());
            // Stored even when the click does not sort, so resort() uses the column last clicked.
            sorter.sortingModelIndex = tableView.convertColumnIndexToModel(viewColumn);
        	if (mouseEvent.getButton() == MouseEvent.BUTTON1 &&
        		mouseEvent.getClickCount() == 1 &&
        		sorter.sortingModelIndex != -1) {
        			int shiftPressed = 0;
        			// Shift-click sorts descending, and a plain click sorts ascending.
        			shiftPressed = (mouseEvent.getModifiers() & KeyEvent.SHIFT_MASK) ;
        			sorter.isAscending = (shiftPressed == 0);
        			sorter.sortByColumn(sorter.sortingModelIndex, sorter.isAscending);               
        	}
        }
    }

    private static class SortBlotterMouseListener extends MouseAdapter {
        private final TableSorter sorter;
        private IFilterableBlotter blotter;
        private JTable tableView;

        public SortBlotterMouseListener(final TableSorter ts, IFilterableBlotter aBlotter, JTable aTable) {
            sorter = ts;
            blotter = aBlotter;
            this.tableView = aTable;
        }

        public void mouseClicked(MouseEvent mouseEvent) {
            TableColumnModel columnModel = tableView.getColumnModel();
            int viewColumn = columnModel.getColumnIndexAtX(mouseEvent.getX());
            sorter.sortingModelIndex = tableView.convertColumnIndexToModel(viewColumn);
        	if (mouseEvent.getButton() == MouseEvent.BUTTON1 &&
        		mouseEvent.getClickCount() == 1 &&
        		sorter.sortingModelIndex != -1) {
        			int shiftPressed = mouseEvent.getModifiers() & KeyEvent.SHIFT_MASK;
        			sorter.isAscending = (shiftPressed == 0);
					// The blotter performs the sort; this listener only records the column and the
					// direction.
					blotter.sortTable();
        	}
        }
    }
}
