package com.brirador.neuron.client;

import com.brirador.base.IPTSData;
import com.brirador.base.UdfContainer;
import com.brirador.basketserver.DisplayExecutor;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.AccessMethodUtilities;
import com.brirador.neuron.filter.primaryfilter.IPrimaryFilter;
import com.brirador.neuron.gui.ProfileData;
import com.brirador.neuron.gui.autofilter.AutofilterColumn;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.BlotterSelectionManager;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.neuron.gui.table.HiddenRows;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;
import com.brirador.utils.search.QuickSearch;
import com.brirador.utils.search.TableSearcher;
import com.aldavio.columnsfilters.ColumnFilterManagerSource;
import com.aldavio.columnsfilters.CustomColumnWrapper;
import com.aldavio.columnsfilters.IColumnWrapper;
import com.aldavio.library.util.StringUtils;
import com.aldavio.utils.customcolumn.ImmutableColumnsManager;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * This is the TableModel on which all blotters are displayed. Columns can be format based on user preferences. 
 * It alos implements CustomColumnTableModel, FilterTableModel for users to create custom columns and filters.
 */
public class BasicTableModel extends AbstractTableModel implements ICustomColumnTableModel, IFilterableTableModel, IUdfColumnTableModel, IRowTableModel {

	/**
	 * Used as the logging source name by the debug calls in the *AndClearSearch methods.
	 */
	private static final String CLASS_NAME = BasicTableModel.class.getName();
	public static final String VERSION = "20160223155332000";
	/**
	 * Shared executor that setValueAt uses to run UDF edit commands.
	 */
	private static final DisplayExecutor displayExecutor = DisplayExecutor.getInstance();
	
	/**
	 * Every row that passed the primary filters, oldest first; removeOverflow trims from the front
	 * of this vector. The index map is keyed by the row objects, so membership and position depend
	 * on their equals and hashCode.
	 */
	private Vector masterData = new Vector();
	private Map<Object, Integer> masterDataIndexMap = new HashMap<Object, Integer>();
	/**
	 * Master rows minus hidden rows, narrowed to the matches after a quick search; this is the row
	 * source while no filter flag is set.
	 */
	private Vector visibleData = new Vector();
	private Map<Object, Integer> visibleDataIndexMap = new HashMap<Object, Integer>();
	/**
	 * Visible rows that pass the filters in force, in visible order; this is the row source while
	 * filterFlag or autoFilterFlag is set.
	 */
	private Vector filteredData = new Vector();
	private Map<Object, Integer> filteredDataIndexMap = new HashMap<Object, Integer>();
	
	/**
	 * Fixed columns: a model column index i below the array length reads and writes through
	 * columnDefinitions[i]. The columns list starts with their names and grows as custom,
	 * algorithm and UDF columns are appended after them.
	 */
	private final AbstractAccessMethod[] columnDefinitions;
	private final ArrayList columns;
	/**
	 * Applied only while filterFlag is true, whereas blotterFilter is applied whenever it is set.
	 */
	private ICustomFilter customFilter;
	private ICustomFilter blotterFilter;
	private BasicBlotter blotter;

	/**
	 * Either flag switches row lookups from visibleData to filteredData. autoFilterFlag is derived
	 * in setAutofilterColumns and is true only when at least one autofilter column is set.
	 */
	private boolean filterFlag = false;
	private boolean autoFilterFlag = false;
	/**
	 * Cap on masterData size; Integer.MAX_VALUE means no limit (see setMaximumRows).
	 */
	private int maximumRows = Integer.MAX_VALUE;
	/**
	 * Custom column definitions keyed by column name; the key set decides which appended columns
	 * count as custom.
	 */
	private HashMap customColumns = new HashMap();
	private Set algoColumns = new HashSet();
	private Set quickControls = new HashSet();
	private ArrayList udfColumns = new ArrayList();
	/**
	 * The empty default array means every row passes the autofilter.
	 */
	private AutofilterColumn[] autofilterColumns = new AutofilterColumn[0];
	/**
	 * The search that is queued or running, or null when none is pending. Master data helpers
	 * report every change to it so its result can be corrected before it is applied.
	 */
	private SearchCallable searchCallable = null;
	/**
	 * Each model has its own executor, so searches of different blotters do not queue behind each
	 * other.
	 */
	private ExecutorService searchExecutorService = newSearchExecutor();

	/**
	 * One worker thread with an unbounded queue runs searches one at a time in submit order.
	 * Daemon threads do not keep the JVM alive, and allowCoreThreadTimeOut lets the only thread
	 * end after 60 idle seconds and be recreated on the next submit.
	 */
	private static ExecutorService newSearchExecutor() {
		final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					public Thread newThread(final Runnable r) {
						final Thread thread = new Thread(r);
						thread.setDaemon(true);
						return thread;
					}
				});
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}
	private static ProfileData instance = ProfileData.getInstance();

	/**
	 * blotter must not be null: setSource reads its primary filters and stops its editing. When
	 * called off the event thread, setFilteredSource defers the load with invokeLater, so the
	 * model can still be empty when the constructor returns.
	 */
	public BasicTableModel(final BasicBlotter blotter, final AbstractAccessMethod[] columnDefinitions, final Collection source) {
		super();
		this.blotter = blotter;
		this.columnDefinitions = columnDefinitions;
		this.columns = AccessMethodUtilities.getColumnNames(columnDefinitions);
		setSource(source);
	}

	public ICustomFilter getCustomFilter() {
		return customFilter;
	}

	/**
	 * Only stores the filter; rows are not re-filtered until filter() runs.
	 */
	public void setFilter(ICustomFilter customFilter) {
		this.customFilter = customFilter;
	}
	
	/**
	 * Returns the custom filter only while it is in force, that is, filterFlag is set and a filter
	 * exists; otherwise null.
	 */
	public ICustomFilter getFilter() {
		if(filterFlag && customFilter != null) {
			return customFilter;
		} else {
			return null;
		}
	}

	public ICustomFilter getBlotterFilter() {
		return blotterFilter;
	}

	public void setBlotterFilter(ICustomFilter blotterFilter) {
		this.blotterFilter = blotterFilter;
	}
	
	/**
	 * Only for test
	 */
	public static void main(String[] args) {
		List<String> test = new ArrayList<String>();
		String str = StringUtils.concat(test, ",");
		System.out.println(str);
	}
	
    /**
    * Process all rows by applying rules described by filters
    * Visible arraylist is looped over and rows accepted are added to the filteredData arraylist
    */
	public void filter() {
		
		// Start time for the profiling report at the end.
		final long startTime = System.nanoTime();
		// Accepted rows are gathered here and swapped in at once, so filteredData is rebuilt from
		// scratch in visibleData order.
		Vector tempVector = new Vector();
		
		// Filtering is turned off
		if(!filterFlag) {
			// Just apply the hard filters
			for (int i=0; i<visibleData.size(); i++) {
				Object msg = visibleData.elementAt(i);
				if (isAcceptedByBlotterFilter(msg) && isAcceptedByAutofilter(msg)) {
					tempVector.addElement(msg);
				}
			}
		}
		// Filtering is on
		else {
			// Check against all the filters
			for(int i=0;i<visibleData.size();i++) {
				Object msg = visibleData.elementAt(i);
				if (isAcceptedByBlotterFilter(msg) && 
					isAcceptedByCustomFilter(msg) &&
					isAcceptedByAutofilter(msg)) {
					tempVector.addElement(msg);
				}
			}
		}
		
		// Replaces both filteredData and its index map, numbering the accepted rows from 0.
		removeAllAndaddToFilteredData(tempVector);
		
		// Timing is reported whenever a custom filter exists, including when filterFlag is off and
		// it was not applied.
		if (customFilter != null) {
			String filterName = FilterUtility.getFilterName(customFilter);
			String blotterName = "";
			if (blotter != null) {
				blotterName = blotter.getDisplayName();
			}
			
			ProfileData.logIfFilterTimeExceeds(startTime, filterName, blotterName);
		}
	}

	/**
	 * Checks if the record passed is accepted by the autofilter criteria
	 * @param rowElement
	 * @return boolean
	 */
	private boolean isAcceptedByAutofilter(Object rowElement) {
		// Reads the field once so the loop works on one array even if setAutofilterColumns
		// replaces it meanwhile.
		final AutofilterColumn[] acs = autofilterColumns;
		if(acs == null) {
			return true;
		}
		// A row passes only if, for every autofilter column, its value equals the required value,
		// with null matching only null. Example: a required value "BUY" against a row value "SELL"
		// fails at the last branch. Checking the columns from last to first gives the same result
		// as checking them in order.
		for (int i=acs.length - 1; i>=0; i--) {
			final AutofilterColumn ac = acs[i];
			// Reads through the model column index, so custom and UDF columns can be autofiltered
			// like fixed ones.
			final Object value = getValueAtColumn(rowElement, ac.getIndex());
			if(value == null && ac.getValue() != null) {
				return false;
			} else if(ac.getValue() == null && value != null) {
				return false;
			} else if(value != null && !value.equals(ac.getValue())) {
				return false;
			} 
		}
		return true;
	}

	/**
     * Checks if the record passed is accepted by the custom filters 
     * @param rowElement - the record which has to be checked
     * @return boolean
     */
    private boolean isAcceptedByCustomFilter(Object rowElement) {
		// No custom filter accepts every row.
		if(customFilter == null) {
			return true;
		} else {
			return customFilter.processCode(rowElement);
		}
	}

    /**
     * Checks if the record passed is accepted by the blotter filter
     * @param rowElement - the record which has to be checked
     * @return boolean
     */
	private boolean isAcceptedByBlotterFilter(Object rowElement) {
		// No blotter filter accepts every row.
		if(blotterFilter == null) {
			return true;
		} else {
			return blotterFilter.processCode(rowElement);
		}
	}

	/**
	 * When an update comes this function is invoked .
	 * Only the particular row gets updated .
	 * @param object
	 */
	private void filter(final Object object) {
		
		// Single-row version of filter(): an accepted row is appended at the end of filteredData
		// without checking whether it is already there.
		final long startTime = System.nanoTime();
		
		// Filtering is turned off
		if(!filterFlag) {
			// Just apply hard filters
			if (isAcceptedByBlotterFilter(object) && isAcceptedByAutofilter(object)) {
				addToFilteredData(object);
			}
		}
		// Filtering is on
		else {
			// Check against all the filters
			if (isAcceptedByBlotterFilter(object) && 
				isAcceptedByCustomFilter(object) &&
				isAcceptedByAutofilter(object)) {
				addToFilteredData(object);
			}
		}
		
		if(customFilter != null) {
			String filterName = FilterUtility.getFilterName(customFilter);
			String blotterName = "";
			if(blotter != null) {
				blotterName = blotter.getDisplayName();
			}
				
			ProfileData.logIfFilterTimeExceeds(startTime, filterName, blotterName);
		}
	}

	/*
	 * Set the flag to filter based on whether custom filter exists.
	 * Sets the blotter title.
	 */
	public void setFilterFlag(boolean flag) {
		// The title shows the filtered state when a custom filter is actually in force or the
		// autofilter is on. Rows are not re-filtered here.
		filterFlag = flag;
		blotter.setTitle(( filterFlag && (customFilter != null) ) || autoFilterFlag);
	}

	/**
	 * Returns true if custom filtering is turned on.
	 * @return filterFlag
	 */
	public boolean isFiltered() {
		return filterFlag;
	}

    //
    // Implement the methods of TableModel required by the AbstractTableModel
    //
	public void sortTable() {
		// Sorting is owned by the blotter; the model only delegates.
		blotter.sortTable();
	}

	public int getColumnCount() {
		return columns.size();
	}

	public int getRowCount() {
		// Counts the same vector that getObjectAtRow reads, so row indexes handed out by the table
		// stay in range.
		return !filterFlag && !autoFilterFlag ? visibleData.size() : filteredData.size();
	}
	public int getRowCount(boolean filtered) {
		// Passing filtered=false forces the visible count even while filters are on.
		return !filterFlag && !autoFilterFlag || !filtered ? visibleData.size() : filteredData.size();
	}

	public String getColumnName(int columnIndex) {
    	return (String) columns.get(columnIndex);
    }
    
	public ArrayList getColumnNames() {
    	return new ArrayList(columns);
    }
    
    // Make a note of what class the columns can contain
    public Class getColumnClass(int column) {
    	// Appended columns report Double when they are numeric custom columns and String
    	// otherwise, which includes UDF and algorithm columns.
    	if(column >= columnDefinitions.length) {
			ICustomColumn cc = getCustomColumn(column);
			return cc != null && cc.isNumber() ? Double.class : String.class;
    	}
        return columnDefinitions[column].getValueClass();
    }

	public Object getValueAt(int row, int column) {
		return getValueAtColumn(getObjectAtRow(row), column);
    }
	
	public Object getValueAt(int row, int column, boolean filtered) {
		return getValueAtColumn(getObjectAtRow(row, filtered), column);
	}

	/**
	 * if the data is filtered then filtered arraylist is searched for the object at particular row
	 * else default visible arraylist is searched for the object at a particular row
	 * @param row
	 * @return Object
	 */
	public Object getObjectAtRow(int row) {
		
		// Same row source as getRowCount: visibleData with no filter flag set, filteredData
		// otherwise.
		Vector rowVector = !filterFlag && !autoFilterFlag ? visibleData : filteredData;
		
		// Row -1 or a row at or past the end gives null instead of an exception, which can happen
		// while the table and the data are briefly out of step.
		if ( ( rowVector.size() <= row ) || ( row == -1 ) ) {
			// Row out of range: log it and return null.
			Log.notice(this.getClass().getName(), "getObjectAtRow(int row)", "Returning null for row " + row);
			LogGUIInfo.logBlotterOnce(blotter.getPTSDataType(), blotter.getDisplayName());
			return null;
		}
		
		return rowVector.elementAt(row);
	}
	public Object getObjectAtRow(int row, boolean filtered) {
		// Like getObjectAtRow, but filtered=false reads visibleData even while filters are on, and
		// an out-of-range row gives null without logging.
		Vector rowVector = !filterFlag && !autoFilterFlag || !filtered ? visibleData : filteredData;
		return rowVector.size() <= row ? null : rowVector.elementAt(row);
	}

    /**
     * This function returns value of a particular object at a columnIndex
     * 
     * @param o Object 
     * 			 
     * @param columnIndex
     * @return
     */
    public Object getValueAtColumn(Object o, int columnIndex){
        
		// A null row gives an empty string so renderers and the autofilter always compare against
		// a non-null value.
		if( o == null ) {
			return "";
		}

    	// Columns past the fixed definitions are resolved by name: a custom column definition
    	// first, then a UDF stored on the row itself.
    	if(columnIndex >= columnDefinitions.length) {
    		// Its a custom column and not existing in PTS data.
            ICustomColumn cc = getCustomColumn(columnIndex);
            if (cc != null) {
            	// With profiling on, the custom column value is timed and a warning is logged when
            	// it takes longer than the usage threshold, which is compared in milliseconds.
            	if(ProfileData.getInstance().isProflingEnabled()) {
					long startTime = System.nanoTime();
					Object returnValue = getCustomColumnValue(cc, o);
					long computeTime = TimeUnit.NANOSECONDS.toMillis((System.nanoTime()) - startTime);
					final long savedFormExecTime = ProfileData.getInstance().getUsageThreshold();
					if(computeTime > savedFormExecTime) {
						Log.warning(
								getClass().getName(), 
								"getValueAtColumn()", 
								"Compute time of " + computeTime + "ms for " +
								"Column " + cc.getColumnName() + " in blotter - " + blotter.getDisplayName() +
								" exceeds threshold CPU time of " + 
										savedFormExecTime + "ms.");
					}
					return returnValue;
				}
            	return getCustomColumnValue(cc, o);
            } else {//UDF Column
    			final String colName = (String) columns.get(columnIndex);
    			if (isUDFColumn(colName)) {
    				// UDF rows must implement UdfContainer; the value is read by column name.
    				return ((UdfContainer) o).getUDF(colName);
    			}
    		}
            // Appended columns that are neither custom nor UDF, such as algorithm columns, read as
            // an empty string here.
            return ""; //should not come here, unless we have removed the custom column hidden away in memory (should not happen)
    	} else {
    		//Standard column
    		return columnDefinitions[columnIndex].getValue(o);
    	}
    }

	/**
	 * Builds the name-to-column-wrapper map for the data type that custom columns compute from. A
	 * null result becomes an empty map, and a non-HashMap result is copied into a HashMap because
	 * the custom column calls take a HashMap.
	 */
	private HashMap getColumnMap(final short ptsType) {
		Map columnMap = ColumnFilterManagerSource.
				getColumnFilterManager().getColumnWrapperMap(ptsType);
		
		if (columnMap == null) {
			columnMap = new HashMap();
		}
		
		HashMap columnHashMap = null;
		
		if (columnMap instanceof HashMap) {
			columnHashMap = (HashMap) columnMap;
		} else {
			columnHashMap = new HashMap(columnMap);
		}
		return columnHashMap;
	}

	/**
	 * Fetches the column map on every call, so each custom cell value is computed against the
	 * current column set. The row must be an IPTSData.
	 */
	private Object getCustomColumnValue(final ICustomColumn cc, final Object o) {
  	
    	final IPTSData iptsData = (IPTSData) o;
    	final HashMap columnHashMap = getColumnMap(blotter.getPTSDataType());
    	
    	// Numeric custom columns are boxed as Double, matching the class that getColumnClass
    	// reports for them.
    	if(cc.isNumber()) {
    		return new Double(cc.getDoubleValue(iptsData, columnHashMap));
    	}
		return cc.getValue(iptsData, columnHashMap);
	}

    // This method called when a cell value is changed by the user in the table.
    public void setValueAt(final Object value, final int row, final int column) { 
		try {
			final Object o = getObjectAtRow(row);
	        if(column < columnDefinitions.length) {
    			columnDefinitions[column].setValue(o, value);
	        } else {
	        	final String colName = getColumnName(column);
	        	// The old value is compared first so unchanged UDF values send no edit command; a
	        	// null old value counts as changed only when the new value is non-null.
	        	final Object oldValue = getValueAt(row, column);
    			if(isUDFColumn(colName) && (oldValue == null ? value != null : !oldValue.equals(value))) {
    				// Updates the UDF column value.
        			displayExecutor.execute(((UdfContainer) o).getEditUDFCommand(colName, value), o, colName, column, value);
    			}
    		}
	    } catch (final Exception e) {
			Log.logException(5, "Column: " + column, e);
		}
	}
	
	public void setValueAtColumn(final Object value, final int col) {
        // Writes every current row, from last to first, and then repaints the column once instead
        // of once per row.
        for(int i=getRowCount()-1; i>=0; i--) {
        	setValueAt(value, i, col);
        }
        repaintColumn(col);
    }

    public boolean isCellEditable(final int row, final int column) {
    	if(column < columnDefinitions.length) {
			// When the row is out of range, for example while the data is being replaced, the
			// column-level editable setting is used instead of the per-row one.
			Object o = getObjectAtRow(row);
			if ( o == null ) {
				//So if the blotter is in the transition we do a simple check
				return columnDefinitions[column].isEditable();
			}
			else {
				return columnDefinitions[column].isEditable(o);
			}
	    } else {
	    	// Appended columns are editable unless they are custom, so UDF and algorithm columns
	    	// report editable.
	    	return !isCustomColumn((String) columns.get(column));
	    }
    }

    /**
     * Calculates size of the visible Arraylist subtracted from master arraylist
     * @return 
     */
    public int getHiddenRowCount() {
        // Counts master rows missing from visibleData; after a quick search that also includes
        // rows the search left out, not only hidden ones.
        return masterData.size() - visibleData.size(); 
    }
    
    /**
     * Objects to be hidden are removed from the visible data arraylist
     * Filter and autofilter are applied after hiding
     * @param objectsToHide - A collation of rows to be hidden
     */
	public void hideObjects(final Collection objectsToHide) {
		// Any open cell editor is stopped before rows are removed from under it.
		blotter.stopEditing();
		removeFromVisibleData(objectsToHide);
		// filteredData is only read while a flag is set, so it is rebuilt only then.
		if(filterFlag || autoFilterFlag) {
			filter();
		}
	    fireTableDataChanged();
	    sortTable();
	}
	
	public void showAllHiddenRows() {
		showAllHiddenRows(null);
	}
	
	/**
	 * Passes a null searcher, so the search runs without narrowing the rows.
	 */
	public void showAllHiddenRows(final Runnable completedListener) {
		showAllHiddenRows(null, completedListener);
	}
	
	/**
	 * Shows all rows of the master data, searched with the given searcher.
	 */
	public void showAllHiddenRows(final QuickSearch searcher, final Runnable completedListener) {
		blotter.stopEditing();
		showHiddenRows(searcher, completedListener);
	}
	
	/**
	 * Undoes all hard filtering
	 * Clears Quick search if any.
	 */
    private void showHiddenRows(final QuickSearch searcher, final Runnable completedListener) {
    	
    	// Off the event thread the call blocks in invokeAndWait until the search has been
    	// submitted, not until it finishes; any failure is rethrown unchecked.
    	if(!SwingUtilities.isEventDispatchThread()) {
    		try {
    			javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
    						
    						public void run() {
    							showHiddenRows(searcher, completedListener);
    						}
    					});
    		} catch (Exception e) {
    			throw new RuntimeException(e);
    		}
    	} else {
    		// Cancels the earlier search. Its result would be dropped anyway, because its
    		// completion step applies only while it is still the current searchCallable.
    		if(searchCallable != null) {
    			searchCallable.cancel();
    		}
    		
			// The search gets a copy of masterData so the worker never reads the live vector while
			// the event thread changes it; later changes reach it through add and remove.
			final SearchCallable searchCallable = new SearchCallable(new Vector(masterData), searcher, completedListener);
			this.searchCallable = searchCallable;
			final Future<Object> future = searchExecutorService.submit(searchCallable);
			this.searchCallable.setFuture(future);
    	}
    }

    public void quickSearch(final QuickSearch searcher) {
    	quickSearch(searcher, null);
    }
    
    public void quickSearch(final QuickSearch searcher, final Runnable completedListener) {
    	blotter.stopEditing();
    	search(searcher, completedListener);
    }

    private void search(final QuickSearch searcher, final Runnable completedListener) {
    	
    	// Same threading rule as showHiddenRows.
    	if(!SwingUtilities.isEventDispatchThread()) {
    		try {
    			javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
    						
    						public void run() {
    							search(searcher, completedListener);
    						}
    					});
    		} catch (Exception e) {
    			throw new RuntimeException(e);
    		}
    	} else {
    		if(searchCallable != null) {
    			searchCallable.cancel();
    		}
    		
    		// Unlike showHiddenRows, hidden rows are taken out of the snapshot, so the search
    		// covers only rows the user has not hidden.
    		final Vector data = new Vector(masterData);
    		final List<Objects> hiddenRows = HiddenRows.getHiddenObjects(blotter);
    		if(hiddenRows != null) {
    			for(final Object hiddenRow : hiddenRows) {
    				data.remove(hiddenRow);
    			}
    		}
    		
			final SearchCallable searchCallable = new SearchCallable(data, searcher, completedListener);
			this.searchCallable = searchCallable;
			final Future<Object> future = searchExecutorService.submit(searchCallable);
			this.searchCallable.setFuture(future);
    	}
    }
        
    /**
     * Replaces all rows and fires a full data change.
     */
    public void setSource(final Collection source) {
    	setSource(source, true);
    }
    
    public void setSource(final Collection source, final boolean fireTableChange) {
		// Primary filters run on the caller's thread; no duplicate check is made because master
		// data is replaced entirely.
		setFilteredSource(applyPrimaryFilter(source, false), fireTableChange);
    }
    private void setFilteredSource(final Collection source, final boolean fireTableChange) {
    	
    	// Off the event thread the load is deferred with invokeLater and this call returns before
    	// the rows are in.
    	if( !SwingUtilities.isEventDispatchThread() ) {
    		SwingUtilities.invokeLater(new Runnable() {
    			public void run() {
    				setFilteredSource(source, fireTableChange);
    			}
    		});
    		return;
    	}
    	
    	blotter.stopEditing();
    	// Locks masterData, the same vector deleteRows locks when it scans master data; the field
    	// is never reassigned, so the lock object stays the same.
    	synchronized (masterData) {
	        if (source == null) {
	            // A null source empties master data.
	            removeAllAndaddToMasterData(new Vector());
	        } else {
	            removeAllAndaddToMasterData(new Vector(source));
	            // Trims to maximumRows right after the new rows are in, removing the oldest from
	            // every tier.
	            removeOverflow(fireTableChange);
	        }
	        
	        // visibleData is rebuilt from master minus hidden rows, and filteredData is emptied so
	        // no stale rows remain; filter() below refills it only when a flag is set.
	        final List hiddenData = HiddenRows.getHiddenObjects(blotter);
	        removeAllAndaddToVisibleData(masterData);
	        removeFromVisibleData(hiddenData);
	        removeAllAndaddToFilteredData(new Vector());
		}
        
    	// No need to call filter repeatedly for int the case if no filters are set.
		if (filterFlag || autoFilterFlag) {
        	filter();
        }

        // The title reflects either flag, unlike setFilterFlag, which also requires a custom
        // filter.
        blotter.setTitle(filterFlag || autoFilterFlag);

		if(fireTableChange) {
			fireTableDataChanged();
		}
        
        // The frozen table recomputes its width after the data changes.
        final FrozenColumnTable table = blotter.getFrozenTable();
        if(table != null) {
        	table.setFixedTableWidth();
        }
    }
    
    public void addObject(final Object object) {
    	if(!EventQueue.isDispatchThread()) {
    		EventQueue.invokeLater(new Runnable() {
    			public void run() {
    				addObject(object);
    			}
    		});
    		return;
    	}
    	// Rows already in master, compared by equals and hashCode, are ignored, as are rows the
    	// primary filters reject.
    	if( masterDataIndexMap.get(object) == null && 
    		isAcceptedByPrimaryFilter(object) ){//accepted & not already exists.
			addFilteredObject(object);
    	}
    }

    /**
     * Skips the primary filter and duplicate check; callers must have done them. Off the event
     * thread the add is deferred.
     */
    private void addFilteredObject(final Object object) {
    	
    	if(!EventQueue.isDispatchThread()) {
    		EventQueue.invokeLater(new Runnable() {
    			public void run() {
    				addFilteredObject(object);
    			}
    		});
    		return;
    	}

		// filter(object) runs first and appends to filteredData, so the index lookup below finds
		// the row's filtered position.
		if (filterFlag || autoFilterFlag) {
        	filter(object);
        }
        
		addToVisibleData(object);
		addToMasterData(object);

		// An accepted row is reported at its filtered position. A row the filters rejected is not
		// reported. Without filters its visible position is used, and -1 if it is not there.
		Integer index = filteredDataIndexMap.get(object);
        if(index != null) {
        	fireTableRowsInserted(index, index);
        	removeOverflow(true);
        } else {
        	index = visibleDataIndexMap.get(object);
        	if(index == null) {
        		index = -1;
        	}
        	removeOverflow(true);
        	if(!filterFlag && !autoFilterFlag) {
        		fireTableRowsInserted(index, index);
        	}
        }
    }
    

	/**
	 * Every primary filter must accept the row; a null or empty filter list accepts all rows.
	 */
	private boolean isAcceptedByPrimaryFilter(final Object object) {
		final List<IPrimaryFilter> primaryFilters = blotter.getPrimaryFilter();
		if(primaryFilters != null && primaryFilters.size() > 0 ) {
			for(final IPrimaryFilter primaryFilter : primaryFilters) {
				if( !primaryFilter.process(object) ) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns true when filteredData is the row source (either flag set) and the change has been
	 * reported against it, telling replaceObject not to fire visibleData events. With filterFlag
	 * set all three filters apply; with only autoFilterFlag set the custom filter is skipped; with
	 * neither, nothing changes and false is returned.
	 */
	private boolean filter(final Object oldObject, final Object newObject) {
		
		final long startTime = System.nanoTime();
    	boolean returnVaue = false;
		if(filterFlag) {
			// The old row's filtered index is read before any change so events report the position
			// the table is showing.
			final Integer oldObjectIndex = filteredDataIndexMap.get(oldObject);
			if(isAcceptedByBlotterFilter(newObject) && 
			   isAcceptedByCustomFilter(newObject) && 
			   isAcceptedByAutofilter(newObject)) {

            	updateAddFilteredData(newObject, oldObjectIndex, oldObject);
            	returnVaue = true;
            	
			} else {

				removeFilteredData(oldObjectIndex, oldObject);
            	returnVaue = true;
				
			}
        } else if(autoFilterFlag) {
        	final Integer oldObjectIndex = filteredDataIndexMap.get(oldObject);
        	if(isAcceptedByBlotterFilter(newObject) && isAcceptedByAutofilter(newObject)) {

            	updateAddFilteredData(newObject, oldObjectIndex, oldObject);
            	returnVaue = true;
            	
			} else {

				removeFilteredData(oldObjectIndex, oldObject);
            	returnVaue = true;
				
			}
        }
		
		if(customFilter != null) {
			String filterName = FilterUtility.getFilterName(customFilter);
			String blotterName = "";
			if(blotter != null) {
				blotterName = blotter.getDisplayName();
			}
				
			ProfileData.logIfFilterTimeExceeds(startTime, filterName, blotterName);
		}
		return returnVaue;
	}

	/**
	 * Fires a delete only when the old row was in filteredData.
	 */
	private void removeFilteredData(final Integer oldObjectIndex, final Object oldObject) {
		
		if( oldObjectIndex != null ) {
			removeFromFilteredData(oldObject);
			fireTableRowsDeleted(oldObjectIndex, oldObjectIndex);
		}
	}    


	/**
	 * An old row that was shown is replaced in place and reported as updated. Otherwise the new
	 * row is appended: with 3 filtered rows it lands at 3, and insertIndex is taken before
	 * removeOverflow can trim.
	 */
	private void updateAddFilteredData(final Object newObject, final Integer oldObjectIndex, final Object oldObject) {
		
		if( oldObjectIndex != null ) {
			replaceFilteredData(oldObject, newObject);
			fireTableRowsUpdated(oldObjectIndex, oldObjectIndex);
		} else {
			replaceFilteredData(oldObject, newObject);
			final int insertIndex = filteredData.size() - 1;
	        removeOverflow(true);
			fireTableRowsInserted(insertIndex, insertIndex);
		}
	}
    
    /**
     * When the new row passes the primary filters it takes the old row's position in every tier;
     * when it does not, the old row is removed from every tier. Off the event thread the call is
     * deferred.
     */
    public void replaceObject(final Object oldObject, final Object newObject) {
    	
    	if(!EventQueue.isDispatchThread()) {
    		EventQueue.invokeLater(new Runnable() {
    			public void run() {
    				replaceObject(oldObject, newObject);
    			}
    		});
    		return;
    	}
    	
        if( isAcceptedByPrimaryFilter(newObject) ) {
	        
			// Filtering runs before the visible and master replacements, while the index maps
			// still hold oldObject.
			boolean filteredDataChanged = filter(oldObject, newObject);
			final Integer visibleDataIndex = visibleDataIndexMap.get(oldObject);
			if( visibleDataIndex != null ) {
				replaceVisibleData(oldObject, newObject);
				// Visible-position events are fired only when filteredData is not the row source.
				if(!filteredDataChanged) {
					fireTableRowsUpdated(visibleDataIndex, visibleDataIndex);
				}
			} else {
				// When the old row is not in visibleData, the new row is appended at the end.
				replaceVisibleData(oldObject, newObject);
				if(!filteredDataChanged) {
					final int insertIndex = visibleData.size() - 1;
			        removeOverflow(true);
					fireTableRowsInserted(insertIndex, insertIndex);
				}
			}
			// Master data is updated last; an old row missing from master leads to the new row
			// being appended, and the running search is told either way.
			replaceMasterData(oldObject, newObject);
        } else {
            
        	boolean filteredDataChanged = false;
        	if(filterFlag || autoFilterFlag) {
        		// With a filter flag set the table shows filteredData, so the visibleData delete
        		// event below is suppressed.
        		filteredDataChanged = true;
	            Integer oldObjectIndex = filteredDataIndexMap.get(oldObject);
	            if( oldObjectIndex != null ) {
	            	removeFromFilteredData(oldObject);
		            fireTableRowsDeleted(oldObjectIndex, oldObjectIndex);
	            }
        	}
        	
            final Integer visibleDataIndex = visibleDataIndexMap.get(oldObject);
			if(visibleDataIndex != null) {
				removeFromVisibleData(oldObject);
				if(!filteredDataChanged) {
					fireTableRowsDeleted(visibleDataIndex, visibleDataIndex);
				}
			}
            // Master removal also reports the row to any running search.
            final Integer index = masterDataIndexMap.get(oldObject);
            if(index != null) {
            	removeFromMasterData(oldObject);
            }
        }
    }
    
    public void addAll(final Collection collection) {
    	addAll(collection, true);
    }
    
    private void addAll(final Collection collection, final boolean fireTableChange) {
    	// Rows already in master are skipped, so re-adding existing rows is a no-op.
    	final Collection filteredCollection = applyPrimaryFilter(collection, true);
    	if((filteredCollection != null) && filteredCollection.size() > 0) {
        	addCollection(filteredCollection, fireTableChange);
    	}
    }
    
    public void addAllAndClearSearch(final Collection<?> pNewData) {
    	
    	Log.debug(CLASS_NAME, "addAllAndClearSearch", "newData={0}", new Object[]{pNewData});
    	
    	if (SwingUtilities.isEventDispatchThread()) {
	    	// With a blotter component and no quick search in the title panel, rows are added with
	    	// table events. Otherwise they are added silently and clearSearch reruns the search,
	    	// whose completion rebuilds visibleData and fires the change; without a component
	    	// clearSearch does nothing.
	    	if( blotter.getBlotterComponent() != null && ( (blotter.getCustomTitlePanel() == null) || (blotter.getCustomTitlePanel().getQuickSearch() == null) )) {
				addAll(pNewData);
			}
			else {
				addAll(pNewData, false);
				clearSearch();
			}
    	}
    	else {
    		SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					addAllAndClearSearch(pNewData);
				}
			});
    	}
    }
    
    public void setSourceAndClearSearch(final Collection<?> pNewData) {
    	
    	Log.debug(CLASS_NAME, "setSourceAndClearSearch", "newData={0}", new Object[]{pNewData});
    	
    	if (SwingUtilities.isEventDispatchThread()) {
	    	// Same choice as addAllAndClearSearch, applied to replacing all rows.
	    	if( blotter.getBlotterComponent() != null && ( (blotter.getCustomTitlePanel() == null) || (blotter.getCustomTitlePanel().getQuickSearch() == null) )) {
				setSource(pNewData);
			}
			else {
				setSource(pNewData, false);
		    	clearSearch();
			}
    	}
    	else {
    		SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					setSourceAndClearSearch(pNewData);
				}
			});
    	}
    }

	/*
	 * This method is a little complicated because it needs to consider
	 * 3 possible conditions
	 * If no filters are set
	 * If a hard filters are set
	 * If custom filter is set 
	 * 
	 */
    private void addCollection(final Collection collection, final boolean fireTableChange) {
    	
    	// Off the event thread the add is deferred.
    	if( !SwingUtilities.isEventDispatchThread() ) {
    		SwingUtilities.invokeLater(new Runnable() {
    			public void run() {
    				addCollection(collection, fireTableChange);
    			}
    		});
    		return;
    	}
    	// With no filter of any kind, rows go straight to visibleData and master. Example: 10
    	// visible rows plus 3 new ones report rows 10 to 12 as inserted.
    	if (!filterFlag && !autoFilterFlag && ( blotterFilter == null )) {
    		addToVisibleData(collection);
    		addToMasterData(collection);
    		if(fireTableChange) {
    			fireTableRowsInserted(visibleData.size() - collection.size(), visibleData.size() - 1);
    		}
    		removeOverflow(fireTableChange);
    	} else {
			// start and end track the range appended to filteredData; accepted rows are always
			// appended at the end, so the range is contiguous. Example: 4 filtered rows and 2 of 5
			// new rows accepted gives start 4 and end 5.
			int start = -1, end = -1;
	        for(final Iterator iterator = collection.iterator(); iterator.hasNext();) {
	        	final Object obj = iterator.next();
	            if (isAcceptedByBlotterFilter(obj) && 
	            	(!filterFlag || isAcceptedByCustomFilter(obj)) &&
	            	isAcceptedByAutofilter(obj)) {
            		if(start == -1) {
            			start = end = filteredData.size();
            		} else {
            			end++;
            		}
	            	addToFilteredData(obj);
	            }
	        }
	        if(fireTableChange && start >= 0) {
	        	fireTableRowsInserted(start, end);
	        }
	    	// Every new row goes to visibleData and master whether or not it passed the filters.
	    	addToVisibleData(collection);
	    	addToMasterData(collection);
	        removeOverflow(fireTableChange);
	    }
    }
    
    /**
     * Returns a new list of the rows every primary filter accepts, in input order, optionally
     * skipping rows already in master. A null collection is returned as is.
     */
    private Collection applyPrimaryFilter(final Collection collection, final boolean checkIfAlreadyPresent) {
		final long startTime = System.nanoTime();
		final List<String> primaryFilterNames = new ArrayList<String>();
		final List<Object> filteredCollection = new ArrayList<Object>();
		List<IPrimaryFilter> primaryFilters = blotter.getPrimaryFilter();
		if(collection != null ) {
			if(primaryFilters == null) {
				primaryFilters = new ArrayList<IPrimaryFilter>();
			} else {
				for(IPrimaryFilter primaryFilter : primaryFilters) {
					final String filterName = primaryFilter.getClass().getName();
					if(StringUtils.notNullOrEmpty(filterName)) {
						// Keeps the text from the last dot on, so a filter class named
						// a.b.PriceFilter is listed as ".PriceFilter" in the timing report.
						primaryFilterNames.add(filterName.substring(filterName.lastIndexOf(".")));
					}
				}
			}
			for(final Iterator iterator = collection.iterator(); iterator.hasNext();) {
				final Object object = iterator.next();
	            if( checkIfAlreadyPresent && (masterDataIndexMap.get(object) != null)) {
	            	continue;	//already exists.
	            }
	        	boolean isAccept = true; 
				for(final IPrimaryFilter primaryFilter : primaryFilters) {
					if( !primaryFilter.process(object) ) {
						isAccept = false;
						break;
					}
				}
				if(isAccept) {
					filteredCollection.add(object);
				}
			}
			String blotterName = "";
			if(blotter != null) {
				blotterName = blotter.getDisplayName();
			}
			// The run time is reported against the comma-joined filter names.
			ProfileData.logIfFilterTimeExceeds(startTime, StringUtils.concat(primaryFilterNames, ","), blotterName);
			return filteredCollection;
		}
		return collection;
	}
    
    /**
     * Remove Object and correspondingly update the table
     */
    public void removeObject(final Object object) {
    	
    	// Off the event thread the removal is deferred.
    	if(!EventQueue.isDispatchThread()) {
    		EventQueue.invokeLater(new Runnable() {
    			public void run() {
    				removeObject(object);
    			}
    		});
    		return;
    	}
    	
    	// The row leaves all three tiers and its hidden mark is cleared, then the whole table is
    	// refreshed.
    	removeFromMasterData(object);
		removeFromVisibleData(object);
    	removeFromFilteredData(object);
        HiddenRows.unhide(blotter, object);
		fireTableDataChanged();
    }
	
    /**
     * Remove specified collection from Arraylist and correspondingly update the table
     * @param collection
     */
    public void removeAll(final Collection collection) {
    	removeAll(collection, true);
    }
    
    /**
     * fireTableChange=false lets removeOverflow trim rows inside an add that fires its own events.
     */
    private void removeAll(final Collection collection, final boolean fireTableChange) {
    	
    	if( !EventQueue.isDispatchThread() ) {
    		EventQueue.invokeLater(new Runnable() {
    			public void run() {
    				removeAll(collection);
    			}
    		});
    		return;
    	}
    	// Rows are removed from each tier with one batch rebuild per tier, and their hidden marks
    	// are cleared.
    	removeFromMasterData(collection);
		removeFromVisibleData(collection);
    	removeFromFilteredData(collection);
        HiddenRows.unhide(blotter, collection);
        if(fireTableChange) {
			fireTableDataChanged();
        }
    }
    
    /**
     * Remove all records from the Arraylist and correspondingly update the table
     */
    public void removeAll() {
    	
    	if( !EventQueue.isDispatchThread() ) {
    		EventQueue.invokeLater(new Runnable() {
    			public void run() {
    				removeAll();
    			}
    		});
    		return;
    	}
    	// Clears every tier and all hidden marks for this blotter.
    	removeAllFromMasterData();
		removeAllFromVisibleData();
		removeAllFromFilteredData();
		HiddenRows.unhideAll(blotter);
		fireTableDataChanged();
    }
    public void removeAll(final ITableRowDeleter deleter) {
    	
    	if( !EventQueue.isDispatchThread() ) {
    		EventQueue.invokeLater(new Runnable() {
    			public void run() {
    				removeAll(deleter);
    			}
    		});
    		return;
    	}
		// Each tier is scanned separately with the same predicate, then one full data change is
		// fired.
		deleteRows(deleter, masterData, TableData.MASTER_DATA);
		deleteRows(deleter, visibleData, TableData.VISIBLE_DATA);
		deleteRows(deleter, filteredData, TableData.FILTERED_DATA);
		fireTableDataChanged();
    }
    private void removeOverflow(final boolean fireTableChange) {
		// Example: maximumRows 100 and 103 master rows give overflow 3, so master rows 0, 1 and 2,
		// the oldest, are removed from every tier.
		final int overflow = masterData.size() - maximumRows;
		if(overflow <= 0) { return; }
		final List removeList = new ArrayList();
		for (int i = 0; i < overflow; i++) {
			removeList.add(masterData.get(i));
		}
		removeAll(removeList, fireTableChange);
    }
    /**
     * Selects which tier deleteRows updates.
     */
    public static enum TableData {MASTER_DATA, VISIBLE_DATA, FILTERED_DATA};
    /**
     * Collects matching rows while scanning from the end, then removes them in one batch through
     * the tier's helper so its index map is rebuilt once. An exception from the deleter is logged
     * and leaves that tier unchanged, since removal only starts after the scan.
     */
    private void deleteRows(final ITableRowDeleter deleter, final List listData, final TableData tableData) {
    	
		if (listData != null) {
			synchronized (listData) {
				try {
					final List removeData = new ArrayList();
					for(int i = listData.size() - 1; i >= 0; i--) {
						final Object o = listData.get(i);
						if(deleter.shouldDelete(o)) {
							removeData.add(o);
						}
					}
					if(removeData.size() > 0) {
						if(TableData.MASTER_DATA == tableData) {
					    	removeFromMasterData(removeData);
						}else if(TableData.VISIBLE_DATA == tableData) {
					    	removeFromVisibleData(removeData);
						}else if(TableData.FILTERED_DATA == tableData) {
							removeFromFilteredData(removeData);
						}
				        HiddenRows.unhide(blotter, removeData);
					}
				} catch (Exception e) {
					Log.logException(4, e);
				}
			}
		}
    }
    
    /**
     * Read-only view backed by the live vector, so it reflects later changes.
     */
    public List getFilteredData() {
        return Collections.unmodifiableList(filteredData);
    }

    /**
     * Position of the row in the vector the table currently shows, or -1 when it is not there.
     */
    public int getRowOfObject(final Object object) {
    	Integer returnValue = null;
		if ( !filterFlag && !autoFilterFlag ) {
	        returnValue = visibleDataIndexMap.get(object);
        } else {
        	returnValue = filteredDataIndexMap.get(object);
        }
    	if(returnValue == null) {
    		returnValue = -1;
    	}
    	return returnValue;
    }
    
    public int getMaximumRows() {
        return maximumRows;
    }

    /**
     * Zero or a negative value removes the cap. A lower cap is not applied here; rows are trimmed
     * on the next setSource or add.
     */
    public void setMaximumRows(final int maxRows) {
        if(maxRows <= 0) {
            maximumRows = Integer.MAX_VALUE;
        } else {
        	maximumRows = maxRows;
        }
    }
    
    /**
     * Formats the value of the given column for display.
     * @param value
     * @param col
     * @return
     */
   public String getDisplayString(final Object value, final int col) {
   	// Custom columns are formatted through their definition; fixed columns go through format()
   	// with the column's name and format type.
   	return col >= columnDefinitions.length ? ColumnSpecs.format(getCustomColumn(col), value, 0, 9999) : format(getBlotter().getPTSDataType(), columnDefinitions[col].getColumnName(), value, columnDefinitions[col].getColumnFormat());
   }
   
   /**
    * Adds the custom column to the blotter.
    * 
    * @param iCol CustomColumn 
    */
   public void addCustomColumn(final ICustomColumn iCol) {
   	 
	   if( !EventQueue.isDispatchThread() ) {
   		   EventQueue.invokeLater(new Runnable() {
   			   public void run() {
   				   addCustomColumn(iCol);
   			   }
   		   });
   		   return;
   	   }
	   
	   // The name is appended to columns only the first time; adding a column with an existing
	   // name replaces its definition without moving it.
	   if(!customColumns.containsKey(iCol.getColumnName())) {
   		   // The new column is just added to the end.
   		   columns.add(iCol.getColumnName());
   	   }
   	   customColumns.put(iCol.getColumnName(), iCol);
   	   // The search is cleared and the structure change fired so views and searches pick up the
   	   // new column.
   	   clearSearch();
   	   fireTableStructureChanged();
   }
   
   /**
    * Runs only when the blotter has a component and a title panel. With grouping on, the grouped
    * model clears its own search; otherwise a search with no searcher restores all non-hidden rows
    * and its completion refreshes the title.
    */
   public void clearSearch() {
	   if( blotter.getBlotterComponent() != null &&
	       (blotter.getCustomTitlePanel() != null) ) {
		   if(blotter.isGroupingOn()) {
			   blotter.getCustomTitlePanel().resetSearch();
			   final GroupedTableModel groupedTableModel = blotter.getGroupedTableModel();
			   if( groupedTableModel != null ) {
				   groupedTableModel.clearSearch();
			   }
		   } else {
			   blotter.getCustomTitlePanel().resetSearch();
			   quickSearch(null, new Runnable() {
				   public void run() {
					   blotter.setTitle();
				   }
			   });
		   }
	   }
   }

   public boolean containsColumn(final String colName) {
   	
   	// Matches names ignoring case, unlike getColumnNo, which matches exactly.
   	for(int i=0; i < columns.size(); i++) {
       	if(colName.equalsIgnoreCase((String)columns.get(i))) {
       		return true;
       	}
   	}
   	
   	return false;
   }
   
	/**
	 * Retruns the custom column for the given column number.
	 * 
	 * @param col int
	 * @return ICustomColumn
	 */
	public ICustomColumn getCustomColumn(final int col) {
		final short ptsDataType = blotter.getPTSDataType();
		final String columnName = (String) columns.get(col);
		final IColumnWrapper iColumnWrapper = ColumnFilterManagerSource.
			getColumnFilterManager().getColumnWrapper(ptsDataType, columnName);
		
		if(iColumnWrapper != null) {
			
        	if(iColumnWrapper instanceof CustomColumnWrapper) { 
        		final CustomColumnWrapper customColumnWrapper = (CustomColumnWrapper) iColumnWrapper;
    			return customColumnWrapper.getCustomColumn();
        	} else { 
        		return null;
        	}
		}
	        return null;
	}
	
	/**
	 * Builds a new map from the manager's current definitions for the names registered here; names
	 * whose wrapper is missing or not a custom column are left out.
	 */
	public HashMap getCustomColumnMap() {
	   	
		HashMap returnValue = new HashMap();	
		
		final short ptsDataType = blotter.getPTSDataType();
		final Set<String> columnNames = customColumns.keySet();
		
		for(String columnName: columnNames) {
			
			final IColumnWrapper iColumnWrapper = ColumnFilterManagerSource.
				getColumnFilterManager().getColumnWrapper(ptsDataType, columnName);
			
			if(iColumnWrapper != null) {
	        
				if(iColumnWrapper instanceof CustomColumnWrapper) { 
					
					final CustomColumnWrapper customColumnWrapper = (CustomColumnWrapper) iColumnWrapper;
					returnValue.put(columnName, customColumnWrapper.getCustomColumn());
	        	
				}
			}
		}
		return returnValue;
	}
	   
	public HashMap getCustomColumnMapOnStartup() {
		// Returns the field itself, so changes to the returned map change the model.
		return customColumns;
	}
	
	public String[] getCustomColumnNames() {
		final Set nameSet = customColumns.keySet();
		final String[] nameArray = new String[nameSet.size()];
		return (String[])nameSet.toArray(nameArray);
	}
	
	public int getColumnNo(final String colName) {
		return columns.indexOf(colName);
	}
	
	public void removeCustomColumn(final String colName) {
		// The index is taken before removal so the sorter can be told which column went away.
		final int columnIndex = columns.indexOf(colName);
		columns.remove(colName);
    	// Custom columns numbered after the removed one move down by one. Example: removing number
    	// 5 turns number 7 into 6.
    	final int colNo = ((ICustomColumn)customColumns.get(colName)).getColumnNo();
    	customColumns.remove(colName);
    	final Iterator ite = customColumns.values().iterator();
        while(ite.hasNext()) {
            final ICustomColumn icc = (ICustomColumn) ite.next();
            if(icc.getColumnNo() > colNo) {
            	icc.setColumnNo(icc.getColumnNo() - 1);
            }
        }
        clearSearch();
        // The structure change is fired before the sort indexes are reset.
        fireTableStructureChanged();
        resetSortingOnColumnRemove(columnIndex);
	}

	private void resetSortingOnColumnRemove(final int columnIndex) {
		// An index of -1 means the name was not in columns, so there is no sort index to reset.
		if( (columnIndex >= 0) &&
			blotter.getSortedTableModel() != null) {
			blotter.getSortedTableModel().resetIndexOnColumnDelete(columnIndex);
		}
	}
	
	/**
	 * remove algorithm column from table model
	 * @param colName name of algorithm
	 */
	public void removeAlgorithmColumn(final String colName) {
		final int columnIndex = columns.indexOf(colName);
		// Removed from the algorithm set as well as the column list.
		algoColumns.remove(colName);
		columns.remove(colName);
    	clearSearch();
    	fireTableStructureChanged();
        resetSortingOnColumnRemove(columnIndex);
	}
	
	/**
	 * adds new algorithm column to table model
	 * @param colName name of algorithm
	 */
	public void addAlgorithmColumn(final String colName) {
		
		if( !EventQueue.isDispatchThread() ) {
   		   EventQueue.invokeLater(new Runnable() {
   		  	public void run() {
   		  		addAlgorithmColumn(colName);
   		  	}
   		   	});
   		   	return;
   	   	}
		// Added once. The search is still cleared and the structure change fired when the name
		// already existed.
		if(!columns.contains(colName)) {
			columns.add(colName);
			algoColumns.add(colName);
		}
    	clearSearch();
    	fireTableStructureChanged();
	}
	
	/**
	 * checks if column is algorithm column
	 * @param colName name of column
	 * @return true if algorithm column
	 */
	public boolean isAlgorithmColumn(final String colName) {
		return algoColumns.contains(colName);
	}
	
	/**
	 * adds new quick control column to table model
	 * @param colName name of algorithm
	 */
	public void addQuickControlColumn(final String colName) {
		if( !EventQueue.isDispatchThread() ) {
	   		   EventQueue.invokeLater(new Runnable() {
	   		  	public void run() {
	   		  		addQuickControlColumn(colName);
	   		  	}
	   		   	});
	   		   	return;
	   	}
		// Only records the name; the column list is not changed here.
		quickControls.add(colName);
    	clearSearch();
    	fireTableStructureChanged();
	}
	
	/**
	 * checks if column is quick control column
	 * @param colName name of column
	 * @return true if quick control column
	 */
	public boolean isQuickControlColumn(final String colName) {
		return quickControls.contains(colName);
	}

	public ArrayList getUDFs() {
		// Returns the live list, not a copy.
		return udfColumns;
	}

	public boolean isUDFColumn(final String colName) {
		return udfColumns.contains(colName);
	}	

	public boolean isCustomColumn(final String name) {
		return customColumns.containsKey(name);
	}
	
	public void addUDFColumn(final String colName) {
    	if( !EventQueue.isDispatchThread() ) {
   		   EventQueue.invokeLater(new Runnable() {
   		  	public void run() {
   		  		addUDFColumn(colName);
   		  	}
   		   	});
   		   	return;
   	   	}		
		// The name is added to the UDF list and the column list, each only if missing.
		if (!udfColumns.contains(colName)) {
			udfColumns.add(colName);
		}

        if(!columns.contains(colName)) {
            columns.add(colName);
        }
		clearSearch();
    	fireTableStructureChanged();
	}

    public void removeUDFColumn(final String colName) {
		// Removed from the UDF list and the column list, then the sort index is reset.
		udfColumns.remove(colName);
		
		final int columnIndex = columns.indexOf(colName);
		columns.remove(colName);
    	clearSearch();
    	fireTableStructureChanged();
        resetSortingOnColumnRemove(columnIndex);
    }
    
	public String[] getUDFColumnNames() {
		
		// Sorts a copy, so the order of the live UDF list is unchanged.
		final ArrayList keys = new ArrayList(udfColumns);
		Collections.sort(keys);
		return (String[]) keys.toArray(new String[keys.size()]);
	}

	public boolean isColumnVisible(final int col) {
		return blotter.getBlotterLayout().getColumnVisible(getColumnName(col));
	}
	 
	public void invertBooleanColumn(final int col) {
		
		// Flips Boolean cells of every current row and leaves other values alone. Writes go
		// through setValueAt, so UDF edits are sent as commands.
		for(int i=getRowCount()-1; i >= 0; i--) {
			final Object value = getValueAt(i, col);
			if(value.getClass() == Boolean.class) {
				setValueAt(((Boolean) value).booleanValue() ? Boolean.FALSE : Boolean.TRUE, i, col);
			}
		}
		repaintColumn(col);
	}
    
    public void repaintColumn(final int columnIndex) {
    	
    	// Off the event thread the repaint is deferred.
    	if( !EventQueue.isDispatchThread() ) {
    		EventQueue.invokeLater(new Runnable() {
    			public void run() {
    				repaintColumn(columnIndex);
    			}
    		});
    		return;
    	}
        // One update event spanning rows 0 to getRowCount()-1, for the single column.
        fireTableChanged(new TableModelEvent(this, 0, getRowCount() - 1, columnIndex, TableModelEvent.UPDATE));
    }

    public AutofilterColumn[] getAutofilterColumns() {
    	return autofilterColumns;
    }

	public void setAutofilterColumns(final AutofilterColumn[] autofilterColumns) {
		blotter.stopEditing();
		this.autofilterColumns = autofilterColumns;
		// A null or empty array turns the autofilter off.
		autoFilterFlag = autofilterColumns != null && autofilterColumns.length > 0;
		// Re-filters even when the autofilter is now off, so filteredData stays current for the
		// custom filter.
		filter();
		blotter.setTitle(filterFlag || autoFilterFlag);
		fireTableDataChanged();
	}

	public BasicBlotter getBlotter() {
		return blotter;
	}
	
	/**
	 * Diagnostic dump of tier sizes, columns, filters and flags, one item per line.
	 */
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getName());
		sb.append(System.getProperty("line.separator"));
		sb.append("masterData size- ").append(masterData == null ? "" : masterData.size());
		sb.append(System.getProperty("line.separator"));
		sb.append("visibleData size- ").append(visibleData == null ? "" : visibleData.size());
		sb.append(System.getProperty("line.separator"));
		sb.append("filteredData size- ").append(filteredData == null ? "" : filteredData.size());
		sb.append(System.getProperty("line.separator"));
		sb.append("columnDefinitions - ").append(getColumnDefinitionsString());
		sb.append(System.getProperty("line.separator"));
		sb.append("columns - ").append(columns == null ? "" : columns);
		sb.append(System.getProperty("line.separator"));
		sb.append("customFilter - ").append(customFilter == null ? "" : customFilter.getClass().getName());
		sb.append(System.getProperty("line.separator"));
		// Prints the class of the blotter filter's formula rather than of the filter itself.
		sb.append("blotterFilter - ").append(blotterFilter == null ? "" : blotterFilter.getFormula().getClass().getName());
		sb.append(System.getProperty("line.separator"));
		sb.append("filterFlag - ").append(filterFlag);
		sb.append(System.getProperty("line.separator"));
		sb.append("autoFilterFlag - ").append(autoFilterFlag);
		sb.append(System.getProperty("line.separator"));
		sb.append("maximumRows - ").append(maximumRows);
		sb.append(System.getProperty("line.separator"));
		sb.append("customColumns - ").append(customColumns == null ? "" : customColumns.keySet());
		sb.append(System.getProperty("line.separator"));
		sb.append("algoColumns - ").append(algoColumns == null ? "" : algoColumns);
		sb.append(System.getProperty("line.separator"));
		sb.append("quickControls - ").append(quickControls == null ? "" : quickControls);
		sb.append(System.getProperty("line.separator"));
		sb.append("udfColumns - ").append(udfColumns == null ? "" : udfColumns);
		sb.append(System.getProperty("line.separator"));
		sb.append("autofilterColumns - ").append(autofilterColumns != null && autofilterColumns.length > 0 ? Arrays.toString(autofilterColumns) : "");
		return sb.toString();
	}

	private String getColumnDefinitionsString() {
		final StringBuilder sb = new StringBuilder();
		if(columnDefinitions != null) {
			for(int i=0; i<columnDefinitions.length; i++) {
				// Names are joined with a trailing comma, for example "A,B,".
				sb.append(columnDefinitions[i].getColumnName()).append(",");
			}
		}
		return sb.toString();
	}
	
    
	
	/**
	 * A custom column registered for the data type and column name takes precedence; otherwise the
	 * value is formatted by the type code.
	 */
	public static String format(final short iptsData , final String columnName, final Object obj, final int type) {
		
        final ICustomColumn customColumn = ImmutableColumnsManager.getInstance().getCustomColumn(iptsData, columnName);
        if(customColumn != null) {
        	return ColumnSpecs.format(customColumn, obj, 0, 9999);
        } else {
        	return ColumnSpecs.format(obj, type);
        }
	}

	
	/************** Start Filtered Data Modifying Methods **************/
	
	private void addToFilteredData(final Collection collection) {
		for(final Object obj : collection) {
			filteredData.add(obj);
			filteredDataIndexMap.put(obj, filteredData.size() - 1);
		}
	}
	
	private void addToFilteredData(final Object obj) {
		filteredData.add(obj);
		filteredDataIndexMap.put(obj, filteredData.size() - 1);
	}
		
	private void removeFromFilteredData(final Collection col) {
		
		// Batch removal drops the keys, orders the surviving rows by their old positions in a
		// TreeMap and renumbers them. Example: removing B and D from [A,B,C,D] leaves A at 0 and C
		// at 2, rebuilt as A at 0 and C at 1. A single row takes the cheaper single-row path.
		if( col != null && col.size() > 0 ) {
			
			if(col.size() == 1) {
				removeFromFilteredData(col.iterator().next());
				return;
			}
			
			for(final Object obj : col) {
				filteredDataIndexMap.remove(obj);
			}
			final Map<Integer, Object> indexToObjectMap = new TreeMap<Integer, Object>();
			for(final Map.Entry<Object, Integer> entry : filteredDataIndexMap.entrySet()) {
				indexToObjectMap.put(entry.getValue(), entry.getKey());
			}
			filteredData.clear();
			for(final Map.Entry<Integer, Object> entry: indexToObjectMap.entrySet()) {
				filteredData.add(entry.getValue());
			}
			filteredDataIndexMap.clear();
			for(int i = 0; i < filteredData.size(); i++) {
				filteredDataIndexMap.put(filteredData.get(i), i);
			}
		}
	}
		
	/**
	 * Removes the row and moves every later index down by one. Example: removing B at 1 from
	 * [A,B,C] moves C from 2 to 1.
	 */
	private void removeFromFilteredData(final Object obj) {
		final Integer index = filteredDataIndexMap.get(obj);
		if( index != null ) {
			filteredData.remove(index.intValue());
			filteredDataIndexMap.remove(obj);
			for(final Map.Entry<Object, Integer> entry: filteredDataIndexMap.entrySet()) {
				if(entry.getValue().intValue() > index.intValue()) {
					entry.setValue(Integer.valueOf(entry.getValue().intValue() - 1));
				}
			}
		}
	}

	private void removeAllFromFilteredData() {
		filteredData.clear();
		filteredDataIndexMap.clear();
	}
	
	private void removeAllAndaddToFilteredData(final Collection collection) {
		removeAllFromFilteredData();
		addToFilteredData(collection);
	}
		
	/**
	 * Keeps the old row's position when it is present; otherwise the new row is appended.
	 */
	private void replaceFilteredData(final Object oldObject, final Object newObject) {
		final Integer filteredDataIndex = filteredDataIndexMap.get(oldObject);
		if(filteredDataIndex != null) {
			filteredData.set(filteredDataIndex, newObject);
			filteredDataIndexMap.remove(oldObject);
			filteredDataIndexMap.put(newObject, filteredDataIndex);
		} else {
			addToFilteredData(newObject);
		}
	}

	/************** End Filtered Data Modifying Methods **************/



	/************** Start Visible Data Modifying Methods **************/
	
	private void addToVisibleData(final Collection collection) {
		for(final Object obj : collection) {
			visibleData.add(obj);
			visibleDataIndexMap.put(obj, visibleData.size() - 1);
		}
	}
	
	private void addToVisibleData(final Object obj) {
		visibleData.add(obj);
		visibleDataIndexMap.put(obj, visibleData.size() - 1);
	}
		
	/**
	 * Same batch rebuild as removeFromFilteredData(Collection), applied to visibleData.
	 */
	private void removeFromVisibleData(final Collection col) {
		
		if( col != null && col.size() > 0 ) {
			
			if(col.size() == 1) {
				removeFromVisibleData(col.iterator().next());
				return;
			}
			
			for(final Object obj : col) {
				visibleDataIndexMap.remove(obj);
			}
			final Map<Integer, Object> indexToObjectMap = new TreeMap<Integer, Object>();
			for(final Map.Entry<Object, Integer> entry : visibleDataIndexMap.entrySet()) {
				indexToObjectMap.put(entry.getValue(), entry.getKey());
			}
			visibleData.clear();
			for(final Map.Entry<Integer, Object> entry: indexToObjectMap.entrySet()) {
				visibleData.add(entry.getValue());
			}
			visibleDataIndexMap.clear();
			for(int i = 0; i < visibleData.size(); i++) {
				visibleDataIndexMap.put(visibleData.get(i), i);
			}
		}
	}
		
	/**
	 * Same shift-down as removeFromFilteredData(Object), applied to visibleData.
	 */
	private void removeFromVisibleData(final Object obj) {
		final Integer index = visibleDataIndexMap.get(obj);
		if( index != null ) {
			visibleData.remove(index.intValue());
			visibleDataIndexMap.remove(obj);
			for(final Map.Entry<Object, Integer> entry: visibleDataIndexMap.entrySet()) {
				if(entry.getValue().intValue() > index.intValue()) {
					entry.setValue(Integer.valueOf(entry.getValue().intValue() - 1));
				}
			}
		}
	}

	private void removeAllFromVisibleData() {
		visibleData.clear();
		visibleDataIndexMap.clear();
	}
	
	/**
	 * Keeps the old row's visible position when present; otherwise the new row is appended.
	 */
	private void replaceVisibleData(final Object oldObject, final Object newObject) {
		final Integer visibleDataIndex = visibleDataIndexMap.get(oldObject);
		if(visibleDataIndex != null) {
			visibleData.set(visibleDataIndex, newObject);
			visibleDataIndexMap.remove(oldObject);
			visibleDataIndexMap.put(newObject, visibleDataIndex);
		} else {
			addToVisibleData(newObject);
		}
	}

	private void removeAllAndaddToVisibleData(final Collection collection) {
		removeAllFromVisibleData();
		addToVisibleData(collection);
	}

	/************** End Visible Data Modifying Methods **************/



	/************** Start Master Data Modifying Methods **************/

	private void replaceMasterData(final Object oldObject, final Object newObject) {
		final Integer masterDataIndex = masterDataIndexMap.get(oldObject);
		if(masterDataIndex != null) {
			masterData.set(masterDataIndex, newObject);
			masterDataIndexMap.remove(oldObject);
			masterDataIndexMap.put(newObject, masterDataIndex);
			// The running search learns that the old row left and the new one arrived, so its
			// result matches current master data.
			if(searchCallable != null) {
				searchCallable.remove(oldObject);
				searchCallable.add(newObject);
			}
		} else {
			addToMasterData(newObject);
		}
	}
	
	private void removeAllAndaddToMasterData(final Collection collection) {
		removeAllFromMasterData();
		addToMasterData(collection);
	}

	private void addToMasterData(final Collection collection) {
		for(final Object obj : collection) {
			masterData.add(obj);
			masterDataIndexMap.put(obj, masterData.size() - 1);
		}
		if(searchCallable != null) {
			searchCallable.add(collection);
		}
	} 
	
	private void addToMasterData(final Object obj) {
		masterData.add(obj);
		masterDataIndexMap.put(obj, masterData.size() - 1);
		if(searchCallable != null) {
			searchCallable.add(obj);
		}
	}

	private void removeAllFromMasterData() {
		// The old rows are copied before clearing so they can be reported to the search as
		// removed.
		final Vector lmasterData = new Vector(masterData);
		masterData.clear();
		masterDataIndexMap.clear();
		if(searchCallable != null) {
			searchCallable.remove(lmasterData);
		}
	}
		
	/**
	 * Same batch rebuild as for filtered data; the search is told of the whole removed collection.
	 */
	private void removeFromMasterData(final Collection col) {
		
		if( col != null && col.size() > 0 ) {
			
			if(col.size() == 1) {
				removeFromMasterData(col.iterator().next());
				return;
			}
			
			for(final Object obj : col) {
				masterDataIndexMap.remove(obj);
			}
			final Map<Integer, Object> indexToObjectMap = new TreeMap<Integer, Object>();
			for(final Map.Entry<Object, Integer> entry : masterDataIndexMap.entrySet()) {
				indexToObjectMap.put(entry.getValue(), entry.getKey());
			}
			masterData.clear();
			for(final Map.Entry<Integer, Object> entry: indexToObjectMap.entrySet()) {
				masterData.add(entry.getValue());
			}
			masterDataIndexMap.clear();
			for(int i = 0; i < masterData.size(); i++) {
				masterDataIndexMap.put(masterData.get(i), i);
			}
			if(searchCallable != null) {
				searchCallable.remove(col);
			}
		}
	}
		
	private void removeFromMasterData(final Object obj) {
		final Integer index = masterDataIndexMap.get(obj);
		if( index != null ) {
			masterData.remove(index.intValue());
			masterDataIndexMap.remove(obj);
			for(final Map.Entry<Object, Integer> entry: masterDataIndexMap.entrySet()) {
				if(entry.getValue().intValue() > index.intValue()) {
					entry.setValue(Integer.valueOf(entry.getValue().intValue() - 1));
				}
			}
		}
		// The search is told of the removal even when the row was not in master.
		if(searchCallable != null) {
			searchCallable.remove(obj);
		}
	}

	/************** End Master Data Modifying Methods **************/
	

	private class SearchCallable implements Callable<Object> {
		
		private Future<Object> future;
		private Vector<Object> lmasterData;
		private Runnable completedListener;
		private QuickSearch searcher;
		/**
		 * Each row ends in at most one of these sets, because add and remove cancel an opposite
		 * entry before recording their own.
		 */
		private Set<Object> newlyAddedMasterDataWhensearchInProgress = new HashSet<Object>();
		private Set<Object> newlyRemovedMasterDataWhensearchInProgress = new HashSet<Object>();
		
		public SearchCallable(final Vector<Object> lmasterData, final QuickSearch searcher, final Runnable completedListener) {
			this.lmasterData = lmasterData;
			this.searcher = searcher;
			this.completedListener = completedListener;
		}
		
		@Override
		public Object call() {
			// Runs on the search executor's thread, over the snapshot taken when the search was
			// started.
			final Vector<Object> localVisibleData = TableSearcher.search(BasicTableModel.this, lmasterData , searcher);
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					// A search replaced by a newer one reaches this point with a different
					// searchCallable and is dropped.
					if(SearchCallable.this == searchCallable) {
						if(newlyRemovedMasterDataWhensearchInProgress.size() > 0) {
							// Rows removed during the search are taken out of the result, and rows
							// added during it are searched on their own and appended at the end.
							localVisibleData.removeAll(newlyRemovedMasterDataWhensearchInProgress);
						}
						if(newlyAddedMasterDataWhensearchInProgress.size() > 0) {
							localVisibleData.addAll(TableSearcher.search(BasicTableModel.this , new Vector<Object>(newlyAddedMasterDataWhensearchInProgress) , searcher));
						}
						// The merged result becomes visibleData and this search is cleared before
						// re-filtering, the table event, sorting, selection restore and the
						// listener run, in that order.
						removeAllAndaddToVisibleData(localVisibleData);
						cleanUp();
						if( filterFlag || autoFilterFlag ) {
				        	filter();
				        }
						fireTableDataChanged();
						blotter.sortTableWithoutReselection();
						blotter.setSelectedObjects(BlotterSelectionManager.getInstance().
								getSelectedRowInfo(blotter.getFrozenTable()));
						if(completedListener != null) {
							completedListener.run();
						}
					}
				}
				
			});
			return null;
		}
		
		/**
		 * cancel(true) also interrupts the worker thread if the search is running.
		 */
		public void cancel() {
			if(future != null) {
				future.cancel(true);
			}
		}
		
		private void cleanUp() {
			// Clears the field only if this run is still the current search.
			if(this == searchCallable) {
				searchCallable = null;
			}
		}

		
		public void setFuture(final Future<Object> future) {
			this.future = future;
		}

		public void add(final Collection<Object> collection) {
			for(final Object obj : collection) {
				add(obj);
			}
		}

		public void add(final Object obj) {
			// A row removed and then re-added during the search leaves both sets empty for it,
			// since the snapshot already holds it.
			if(!newlyRemovedMasterDataWhensearchInProgress.remove(obj)) {
				newlyAddedMasterDataWhensearchInProgress.add(obj);
			}
		}

		public void remove(final Collection<Object> collection) {
			for(final Object obj : collection) {
				remove(obj);
			}
		}

		public void remove(final Object obj) {
			// A row added and then removed during the search also leaves both sets empty for it,
			// since the snapshot never held it.
			if(!newlyAddedMasterDataWhensearchInProgress.remove(obj)) {
				newlyRemovedMasterDataWhensearchInProgress.add(obj);
			}
		}
	}

    /**
     * Returns the live vector itself, unlike getFilteredData's read-only view.
     */
    public Vector getFilterData(){
      return this.filteredData;
    }
    public boolean getAutoFilterFlag(){
      return this.autoFilterFlag;
    }
    /**
     * Returns the live vector itself.
     */
    public Vector getVisibleData(){
      return this.visibleData;
    }
    public AbstractAccessMethod[] getColumnDefinitions(){
      return this.columnDefinitions;
    }
    public void makeAllVisible(){
      // Resets visibleData to every master row, hidden ones included, and fires no table event.
      removeAllAndaddToVisibleData(masterData);
      if(filterFlag || autoFilterFlag) {
        filter();
      }
    }
}
