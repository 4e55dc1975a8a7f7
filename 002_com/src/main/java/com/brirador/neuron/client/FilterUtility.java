package com.brirador.neuron.client;

import com.brirador.neuron.filter.BasicFilter;
import com.brirador.neuron.filter.FilterConfigManager;
import com.brirador.neuron.filter.FilterTabBean;
import com.brirador.neuron.filter.primaryfilter.IPrimaryFilter;
import com.brirador.neuron.gui.CustomFilterDialog;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.IFilterableBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ProgressComboBox;
import com.brirador.neuron.gui.StatusController;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.DynamicClassLoader;
import com.brirador.utils.DynamicCompiler;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.IFilterListener;
import com.brirador.utils.Log;
import com.brirador.utils.Util;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.utils.RestrictionManager;

import java.io.File;
import java.io.FilenameFilter;
import java.security.AccessControlException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import sun.security.util.SecurityConstants;

/**
 * Utility for managing PTSFilters
 */

public class FilterUtility {
  /**
   * Read once when the class loads, so a later change to the filters directory property is not
   * picked up.
   */
  private static final String FILTERS_DIR_PATH = Util.getFiltersDirectory();
  public static final int COLUMNTYPE_STRING = 0;
  public static final int COLUMNTYPE_BOOLEAN = 1;
  public static final int COLUMNTYPE_NUMERIC = 2;
  
  
  /**
   * Each column array lines up index for index with its types array, so both must keep the same
   * length and order.
   */
  private static final String[] StagingColumnsArray = {"Symbol","TotalShares", "StrikePrice","Sector", "Industry","UDF1","UDF2","Country","Currency","Side","Weight", "Origin","UserGroup","UserQty","UserPrice"};
  public static final List<String> StagingColumns = Collections.unmodifiableList(Arrays.asList(StagingColumnsArray));
  private static final int[] StagingTypes = {COLUMNTYPE_STRING,COLUMNTYPE_NUMERIC,COLUMNTYPE_NUMERIC, COLUMNTYPE_STRING,COLUMNTYPE_STRING,COLUMNTYPE_STRING,COLUMNTYPE_STRING,COLUMNTYPE_STRING,COLUMNTYPE_STRING,COLUMNTYPE_STRING,COLUMNTYPE_NUMERIC,COLUMNTYPE_STRING,COLUMNTYPE_STRING,COLUMNTYPE_NUMERIC,COLUMNTYPE_NUMERIC};
  
  private static final String[] ActivityColumnsArray = {"BasketID","WaveID","TicketID", "Direction", "MessageType","ActivityType","MessageID","Side","OrderQty","Symbol","OrderType","Price","Status", "ExecutedQty","ExecPx","SendingTime","SendingDate","Sender","Destination"}; 
  public static final List<String> ActivityColumns = Collections.unmodifiableList(Arrays.asList(ActivityColumnsArray));
  private static final int[] ActivityTypes = {COLUMNTYPE_STRING,COLUMNTYPE_STRING,COLUMNTYPE_STRING,COLUMNTYPE_STRING,COLUMNTYPE_STRING,COLUMNTYPE_STRING,COLUMNTYPE_STRING,COLUMNTYPE_STRING,COLUMNTYPE_NUMERIC,COLUMNTYPE_STRING,COLUMNTYPE_STRING,COLUMNTYPE_NUMERIC,COLUMNTYPE_STRING,COLUMNTYPE_NUMERIC,COLUMNTYPE_NUMERIC,COLUMNTYPE_STRING,COLUMNTYPE_STRING,COLUMNTYPE_STRING,COLUMNTYPE_STRING};
  
  private static final String[] TicketColumnsArray = {"ID","SendingTime","Status","Symbol","Side","OrderQty","CumQty","AvgPx","TotalPrice","SenderCompID","TargetCompID"};
  public static final List<String> TicketColumns = Collections.unmodifiableList(Arrays.asList(TicketColumnsArray));
  private static final int[] TicketTypes = {COLUMNTYPE_STRING, COLUMNTYPE_STRING, COLUMNTYPE_STRING, COLUMNTYPE_STRING,  COLUMNTYPE_STRING,  COLUMNTYPE_NUMERIC,  COLUMNTYPE_NUMERIC,  COLUMNTYPE_NUMERIC,  COLUMNTYPE_NUMERIC, COLUMNTYPE_STRING,  COLUMNTYPE_STRING};
  
  
  //Column types = 0 for String, 1 for boolean, 2 for Numeric

  private IFilterableBlotter parentBlotter;
  private IFilterableTableModel tableModel;
  private short ptsDataType;
  private CustomFilterDialog filterDialog;
  private List<IFilterListener> listeners = new ArrayList<IFilterListener>();
  /**
   * A null value means a filter file was found but its class is not loaded yet; getFilter treats
   * null as a cache miss and loads it.
   */
  private Map<String, ICustomFilter> filterMap = Collections.synchronizedMap(new HashMap<String, ICustomFilter>());
  /**
   * Every entry here is also put in filterMap, so permanent filters count for containsFilter too.
   */
  private Map<String, ICustomFilter> permanentFilters = Collections.synchronizedMap(new HashMap<String, ICustomFilter>());
  
 public FilterUtility(IFilterableBlotter parentBlotter, IFilterableTableModel tableModel, short ptsDataType) {
		this.parentBlotter = parentBlotter;
		this.tableModel = tableModel;
		this.ptsDataType = ptsDataType;

		// preload the filter list for all the filters under the current datatype
		List<String> filterNames = getFilterList(this.ptsDataType);
		// Names are registered with null instances so that containsFilter already knows them
		// before any class is loaded.
		for (String filterName : filterNames) {
			filterMap.put(filterName, null);
		}

	}//end of FilterUtility constructor
  
	/**
	 * Method to display the Filter Dialog.
	 */
	public void showFilterDialog () {
		// The dialog is created on first use and then reused for the life of this utility.
		if (this.filterDialog == null) {
			filterDialog = new CustomFilterDialog(this);
		}		
		filterDialog.showDialog(MainPTSFrame.getInstance(), "Filter");
	}//end of showFilterDialog method
	
	//Returns the table model for which this filter utility exists.
	public IFilterableTableModel getTableModel() {
		return this.tableModel;
	}//end of getTableModel method
	
	//Returns the ptsDataType of the data for which this filter utility exists. 
	public short getPtsDataType() {
		return this.ptsDataType;
	}//end of getPtsDataType method
	
	//Given the name of the filter this method checks if a filter with
	//the same name exists in filterMap.
	public boolean containsFilter(String filterName) {
		// "[None]" is the sentinel for no custom filter and is always reported as present.
		return "[None]".equals(filterName) || filterMap.containsKey(filterName);
	}//end of containsFilter method
	
	
/**
 * Loads the named filter, compiling it first if it cannot be loaded, and applies it.
 * A null or "[None]" name removes the custom filter.
 */
public boolean loadAndApplyFilter(String filterName) {
		if ((filterName != null) && !"[None]".equals(filterName)) {
			try {
				// Permanent filters are held in memory and are never compiled or loaded from disk.
				if (isPermanentFilter(filterName)) { // if permanent
					startFiltering(permanentFilters.get(filterName));
			        return true;
				} 
					else { // load the filter class dynamically
					String subfolder = getSubFolder(this.ptsDataType);
					// For subfolder "basket" and filter "test1" this gives "basketfiltertest1" and
					// the class "basket.basketfiltertest1".
					String fileName = subfolder + "filter" + filterName;
					String className = subfolder + "." + fileName;
					// Any Throwable from the first load, not only a missing class, leads to a
					// recompile from the .java source.
					try { // check if the filter class exists
						//Create Object of the filter
						startFiltering(getFilter(className, FILTERS_DIR_PATH));
					} catch (Throwable t) {

						// if the filter class does not exist, compile the filter and load to memory
						String errMsg = DynamicCompiler.compile(getFileName(filterName),DynamicCompiler.getClasspath(), FILTERS_DIR_PATH);
						// The compiler returns null on success and an error text otherwise.
						if (errMsg != null) {
							Log.warning(this.getClass().getName(), "loadAndApplyFilter", "Compilation failure: " + filterName + ". " + errMsg);
							return false;
						}

						// creating an instance of the filter object
						try {
							// Create Object of the filter
							startFiltering(getFilter(className,
									FILTERS_DIR_PATH));
						} catch (Throwable t1) {
							Log.warning(this.getClass().getName(), "loadFilter",
									t1);
							// {0} is the filter name and {1} the exception message. A refused
							// class loader permission gets fixed text instead of {1}.
							String lMessage = "Filter {0} is broken. "
									+ (t1 instanceof AccessControlException
											&& SecurityConstants.GET_CLASSLOADER_PERMISSION.equals(((AccessControlException) t1)
													.getPermission()) 
											? "Dynamic classloading is not allowed!"
														: "{1}");
							StatusController.getInstance().getProgressComboBox()
									.addMessage(MessageFormat.format(lMessage,	filterName,	t1.getMessage()),
											ProgressComboBox.MessageType.ERROR);
							return false;
						}
					}
					return true;
				}
			} catch (Exception ee) {
				// This also catches failures from applying a permanent filter.
				Log
						.warning(this.getClass().getName(),
								"loadAndApplyFilter",
								"Failed to load or apply filter: " + filterName + "\n");
				Log.warning(this.getClass().getName(), "loadAndApplyFilter", ee);
				return false;
			}

		} else {
			//if filterName is null or none remove the existing custom filter
			tableModel.setFilter(null);
			//If custom filter is null then get the Blotter filter
			if (tableModel instanceof BasicTableModel) {
				// When a blotter filter is still set, filtering stays on so that filter keeps
				// applying after the custom filter is cleared.
				if(((BasicTableModel)tableModel).getBlotterFilter() != null) { 
				try {
					setFilterFlag(true);
				} catch(Exception e) {
					Log.warning(this.getClass().getName(), "loadAndApplyFilter", e.getMessage());
					return false;
				}
				}else{
					stopFiltering();
				}
			}else{
				//If filter previously set then remove it
				stopFiltering();
			}
			return true;
		}
	}//end of loadAndApplyFilter method

  
	/**
	 * Loads filter class into memory, puts into map and returns
	 * instance of it
	 */
	public ICustomFilter load(String className, String filterDirName)
	throws Exception {

		// create instance of the filter
		ICustomFilter filter;
		// An empty restriction set loads the class without restrictions. Otherwise the user's
		// patterns go to the class loader.
		Set<Pattern> lRestrictionsSet = new RestrictionManager()
		.findFilterRestrictions(ZConnection.getInstance()
				.getUserProfile());

		if (lRestrictionsSet.isEmpty()) {
			filter = (ICustomFilter) DynamicClassLoader.loadClassInstance(
					className, filterDirName);
		} else { // load with the user's filter restrictions
			filter = (ICustomFilter) DynamicClassLoader.loadClassInstance(
					className, filterDirName, lRestrictionsSet);
		}

		// The instance is cached under the name taken from its class name, so later getFilter
		// calls reuse it.
		String filterName = getFilterName(filter);
		if (filterName != null) {
			// add to filter map
			filterMap.put(filterName, filter);
		}
		return filter;
	}//end of load method

	//Removes the filters which are selected by the user from the removeList,
	//delete the corresponding compiled java code. 
	public void removeFilters(List removeList) {
		// For subfolder "basket" and name "test1" the files are
		// <FiltersDir>/basket/basketfiltertest1.class and .java.
		String datafilePath = FILTERS_DIR_PATH + File.separator + getSubFolder(this.ptsDataType) + File.separator;
		Iterator filterNameIter = removeList.iterator();
		while (filterNameIter.hasNext()) {
			String filterName = (String) filterNameIter.next();
			// try file deletion
			String path = datafilePath + this.getSubFolder(this.ptsDataType) + "filter" + filterName;
			File classFile = new File(path + ".class");
			File javaFile = new File(path + ".java");
			// Delete results are ignored; the name is removed from filterMap and listeners are
			// told even if a file remains.
			classFile.delete();
			javaFile.delete();

			// sends updates
			fireFilterRemoved(filterName);
		}
	}//end of removeFilters method

	/**
	 *This method updates the active filter of the current view of the blotter and also updates the same to the listeners.
	 */
	public void updateActiveFilter(){
		String filterName = "[None]";
		// Reports "[None]" unless a custom filter is set and filtering is on.
		if(tableModel.getCustomFilter() != null && tableModel.isFiltered()) {
			filterName = getFilterName(tableModel.getCustomFilter());
		}
		fireSetActiveFilter(filterName);
	}//end of updateActiveFilter method
	
	//Sets the filter flag to false indicating there is no active filter.
	public void stopFiltering() {
		try {
			setFilterFlag(false);
		} catch (Exception e) {
			Log.error(getClass().getName(), "stopFiltering", e);
		}
	}// end of stopFiltering method
	
	//Set the custom filter of the tabel model to the given filter and sets the filter flag to true.
	public void startFiltering(ICustomFilter filter) throws Exception {
		// The filter must be set before the flag, because setFilterFlag filters the rows at once.
		tableModel.setFilter(filter);
		setFilterFlag(true);
	}//end of startFiltering method

	//Creates a new instance of the filter whose name is provided and sets it as the blotter filter for the table model.
	//After this filtering the table is done again.
	public void setBlotterFilter(String name) throws Exception{
		Log.info(getClass().getSimpleName(), "setBlotterFilter", "Setting blotter filter: " + name);
		// Needs a fully qualified name and a public no-argument constructor. The class is found
		// with Class.forName, not the dynamic filter loader.
		Class<?> clazz = Class.forName(name);
		ICustomFilter filter = (ICustomFilter)clazz.newInstance();
		setBlotterFilter(filter);
	}//end of setBlotterFilter method
	
	public void setBlotterFilter(ICustomFilter filter) throws Exception {
		if (tableModel instanceof BasicTableModel) {
			((BasicTableModel)tableModel).setBlotterFilter(filter);
		}
		setFilterFlag(true);
	}//end of setBlotterFilter method
	
	//If filtering is enabled, do the filtering again to refresh the table contents.
	public void  reapplyFilter() {
	  if(tableModel.isFiltered()) {
	    tableModel.filter();
	    tableModel.fireTableDataChanged();
	    tableModel.sortTable();
	  }
	}//end of reapplyFilter method
	
	/**
	 * Needs parentBlotter to be a BasicBlotter. Editing stops first so a pending cell edit is not
	 * applied to a row that filtering moves or hides. Rows are filtered before listeners and the
	 * table are told, and sorting comes last.
	 */
	private void setFilterFlag(boolean filter) throws Exception{
		((BasicBlotter)parentBlotter).stopEditing();
		tableModel.setFilterFlag(filter);
		tableModel.filter();
		updateActiveFilter();
		tableModel.fireTableDataChanged();
		tableModel.sortTable();
	}//end of setFilterFlag method

	//Adds a given filter to both the FilterMap and PermanentFilters Map
	//and, if a tab name is given, adds a tab for it.
	public void addPermanentFilter(ICustomFilter filter, String tabName) {
		String filterName = getFilterName(filter);
		// A filter with the same name as an existing entry replaces it in both maps.
		filterMap.put(filterName, filter);
		permanentFilters.put(filterName, filter);

		if (tabName != null) {
			// The stored configuration is null for a filter not saved before; the tab then keeps
			// the FilterTabBean defaults.
			BasicFilter basicFilter = FilterConfigManager.getInstance()
					.getFilters(this.ptsDataType).get(filterName);

			FilterTabBean filterTabBean = new FilterTabBean(filterName, tabName);

			if (basicFilter != null) {
				filterTabBean.setTabColor(basicFilter.getTabColor());
				filterTabBean.setFontColor(basicFilter.getFontColor());
				filterTabBean.setTabLayout(basicFilter.getTabLayout());
				filterTabBean.setTabSort(basicFilter.getTabSort());
			}

			// A parent that is not a BasicBlotter is passed on as null.
			BasicBlotter basicBlotter = (parentBlotter instanceof BasicBlotter) ? (BasicBlotter) parentBlotter
					: null;
			FilterConfigManager.getInstance().addTab(this.ptsDataType,
					basicBlotter, filterTabBean,
					isSaveToDatabaseRequired(basicFilter, tabName));

		}
	}//end of addPermanentFilter method
	
	//Checks whether the filter tab has to be saved to the database:
	//the filter is new or its tab name has changed.
	private boolean isSaveToDatabaseRequired(BasicFilter filter, String tabName) {

		// With no stored configuration the tab is always saved. Stored "Open" and new "Open" gives
		// false; stored null and new "Open" gives true.
		if (filter == null) {
			return true;
		}
		//If the filters tab name is null and the current tab name is not then add to database
		if (((filter.getTabName() == null) && (tabName != null)) ||
				//If the filters tab name is not equal to the current tab name add to database
				((filter.getTabName() != null) && (!filter.getTabName().equals(tabName)))) {
			return true;
		}
		return false;
	}//end of isSaveToDatabaseRequired method

	public Set<String> getPermanentFilterNameSet() {
		return Collections.unmodifiableSet(permanentFilters.keySet());
	}//end of getPermanentFilterNameSet method
	
	//Given a filter name checks if it is in the list of permanent filters
	public boolean isPermanentFilter(String filterName) {
		return permanentFilters.containsKey(filterName);
	}//end of isPermanentFilter method

	/**
	 * Returns the stored spelling of a permanent name that matches case-insensitively, or null.
	 * filterName must not be null.
	 */
	public String checkAgainstPermanentNames(String filterName) {
		Iterator nameIter = getPermanentFilterNameSet().iterator();
		while (nameIter.hasNext()) {
			String permName = (String) nameIter.next();
			if (filterName.equalsIgnoreCase(permName)) {
				return permName;
			}
		}
		return null;
	}//end of checkAgainstPermanentNames method
	
	//Add a listener to the listeners list
	public synchronized void addFilterListener(IFilterListener filterListener) {
		// The same listener is never added twice.
		if (!listeners.contains(filterListener)) {
			listeners.add(filterListener);
		}
	}//end of addFilterListener method
	
	//Remove the given filter listener from the listeners list
	public synchronized void removeFilterListener(IFilterListener filterListener){
		listeners.remove(filterListener);
	}//end of removeFilterListener method
	
	//Update both filterMap and listeners that a filter is added.
	public synchronized void fireFilterAdded(String filterName, ICustomFilter ifilter) {
		// Listeners are called on the caller's thread while this object's lock is held. A callback
		// that adds or removes a listener makes the iterator throw
		// ConcurrentModificationException.
		filterMap.put(filterName, ifilter);
		Iterator listenerIter = listeners.iterator();
		while (listenerIter.hasNext()) {
			IFilterListener listener = (IFilterListener) listenerIter.next();
			listener.filterAdded(filterName, ifilter);
		}
	}//end of fireFilterAdded method
	
	//Remove the given filter from the filterMap and notify the listeners of the removed filter.
	public synchronized void fireFilterRemoved(String filterName){
		filterMap.remove(filterName);
		Iterator listenerIter = listeners.iterator();
		while (listenerIter.hasNext()) {
			IFilterListener listener = (IFilterListener) listenerIter.next();
			listener.filterRemoved(filterName);
		}
	}//end of fireFilterRemoved method
	
	public synchronized void fireSetActiveFilter(String filterName){
		Iterator listenerIter = listeners.iterator();
		while (listenerIter.hasNext()) {
			IFilterListener listener = (IFilterListener) listenerIter.next();
			listener.setActiveFilter(filterName);
		}
	}//end of fireSetActiveFilter method
	
	//If the filter name is not already present in the filterMap then update the list.
	public synchronized void updateFilterList(String filterName){
		// Registers only the name and keeps any instance already loaded.
		if (!filterMap.containsKey(filterName)) {
			filterMap.put(filterName, null);
		}
	}//end of updateFilterList method
	
	public void updateFilterList(String filterName, ICustomFilter filter){
		filterMap.put(filterName, filter);
	}//end of updateFilterList method
	
	public static BasicBlotter getBlotter(ICustomFilter filter) {
		if (filter != null) {
			List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters(filter.getRowType());
			for (IBlotter blotter : blotters) {
				if (blotter instanceof BasicBlotter) {
					BasicBlotter basicBlotter = (BasicBlotter) blotter;

					// A blotter matches when the filter is its blotter or custom filter, or any
					// filter held by that blotter's FilterUtility. Returns null for a null filter
					// or no match.
					if (basicBlotter.isFiltersSupported() && basicBlotter.getFilter() != null) {
						BasicTableModel tableModel = (BasicTableModel) basicBlotter.getFilter().getTableModel();
						if (tableModel.getBlotterFilter() == filter || tableModel.getCustomFilter() == filter) {
							return basicBlotter;
						}
						if (basicBlotter.getFilter().containsFilter(filter)) {
							return basicBlotter;
						}
					}
				}
			}
		}
		return null;
	}//end of getBlotter method
	
	public boolean containsFilter(ICustomFilter filter) {
		return filterMap.containsValue(filter);
	}//end of containsFilter method
	
	//Get the blotter which has this primary filter
	public static BasicBlotter getBlotter(IPrimaryFilter primaryFilter) {
		if (primaryFilter != null) {
			List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters(primaryFilter.getBlotterType());
			for (IBlotter blotter : blotters) {
				if (blotter instanceof BasicBlotter) {
					BasicBlotter basicBlotter = (BasicBlotter) blotter;
					List<IPrimaryFilter> primaryFilterList = basicBlotter.getPrimaryFilter();
					if (primaryFilterList != null && primaryFilterList.contains(primaryFilter)) {
						return basicBlotter;
					}

				}
			}
		}
		return null;
	}//end of getBlotter method
	
	//Used to obtain the filter name given the full class name for the filter.
	public static String getFilterName(String className){
	    // The name runs from just after the first "filter" to the first '.', or to the end when
	    // that dot comes before it. "basketfiltertest1.java" gives start 12, end 17, "test1".
	    // "basket.basketfiltertest1" gives start 19, end 6, so it runs to the end: "test1".
	    int start = className.indexOf("filter") + 6;
	    int end = className.indexOf('.');
	    if (end < start) {
	        end = className.length();
	    }
	    return className.substring(start, end);
	  }//end of getFilterName method
	
	public static String getFilterName(ICustomFilter filter) {
		String className = filter.getClass().getName();
		// The text from the last '.' is passed on, for example ".basketfiltertest1". Its dot is at
		// 0, before the name start, so the name runs to the end.
		return getFilterName(className.substring(className.lastIndexOf('.')));
	}//end of getFilterName method
	
	//Used to obtain the filter java file name given the data type, filter dir path and filter name
	public String getFileName(short ptsDataType, String filterDirPath, String className){
	    return filterDirPath +
	                 File.separator + getSubFolder(ptsDataType) +
	                 File.separator + className + ".java";
	  }//end of getFileName method
	
	//used to get the filter java file name given the filter name
	private String getFileName(String filterName){
	    String className = getClassName(this.ptsDataType, filterName);
	    return getFileName(this.ptsDataType, FILTERS_DIR_PATH, className);
	  }//end of getFileName method
	
	/**
	 * This method returns the names of the filters that applies to the given
	 * datatype or an empty list if no filters exist for the given
	 * datatype. For example say there are two customfilters named "test1" and
	 * "test2" created on the "Basket" datatype. Then they would be found in <FiltersDir>/basket/basketfiltertest1.java
	 * and <FiltersDir>/basket/basketfiltertest2.java. Now this method given the
	 * basket datatype would return a List containing the strings "test1" and "test2".
	 */
	public List<String> getFilterList(short ptsData) {
		// A missing directory makes list return null, which gives an empty list.
		String path = FILTERS_DIR_PATH + File.separator + getSubFolder(ptsData) + File.separator;
		File f = new File(path);
		String[] fileNames = f.list(new FilenameFilter() {
			public boolean accept(File dir, java.lang.String name) {
				if (name.endsWith(".java")) {
					return true;
				}
				return false;
			}
		});

		ArrayList<String> filterList = new ArrayList<String>();
		if (fileNames != null) {
			for (int i = 0, len = fileNames.length; i < len; i++) {
				String filterName = FilterUtility.getFilterName(fileNames[i]);
				// Names matching a permanent filter, ignoring case, are skipped. From the
				// constructor permanentFilters is still empty, so nothing is skipped there.
				if (checkAgainstPermanentNames(filterName) == null) {
					// add unrestricted filters to list
					filterList.add(filterName);
				} else {
					Log.warning(this.getClass().getName(), "getFilterList", "Ignoring restricted filter: " + filterName);
				}
			}
		}
		Collections.sort(filterList, String.CASE_INSENSITIVE_ORDER);
		return filterList;
	}//end of getFilterList method
	
	//Return the class name which is a concatenation of the sub folder name and the filter name.
	//replace the white space if any in the filter name with underscore.
	public String getClassName(short ptsData, String filterName){
	    // Subfolder "basket" and name "my filter" give "basketfiltermy_filter".
	    return getSubFolder(ptsData) + "filter" + filterName.replace(' ', '_');
	 }//end of getClassName method
	  
	//Returns the folder name based on the data type provided.
	public String getSubFolder(short ptsDataType) {
		// A blotter manager's folder name takes precedence, and ptsDataType is then ignored.
		if (this.parentBlotter instanceof BasicBlotter) {
			if (((BasicBlotter)this.parentBlotter).getBlotterManager() != null) {
				return ((BasicBlotter)this.parentBlotter).getBlotterManager().getBlotterFilterManager().getFolderName();
			}
		}
		switch (ptsDataType) {
		case 1:
			return "basket";
		case 2:
			return "wave";
		case 3:
			return "basketdetail";
		case 4:
			return "wavedetail";
		case 5:
			return "order";
		case 8:
			return "index";
		case 9:
			return "indexwave";
		case 11:
			return "indexdetail";
		case 13:
			return "activity";
		case 14:
			return "staging";
		case 15:
			return "indexwavedetail";
		case 16:
			return "position";
		case 17:
			return "quote";
		case 19:
			return "inboundorder";
		case 20:
			return "outboundticket";
		case 21:
			return "inboundticket";
		case 22:
			return "indication";
		// Unknown types are logged and fall back to "basket", so they share that folder.
		default:
			Log.error(FilterUtility.class.getName(), "getSubFolder",
					"Unknown datatype: " + ptsDataType);
			return "basket";
		}
	}

	public String getSubFolder() {
		// Needs parentBlotter to be a BasicBlotter with a blotter manager.
		return ((BasicBlotter)this.parentBlotter).getBlotterManager().getBlotterFilterManager().getFolderName();
	}//end of getSubFolder method
	
	//Returns the columns list based on the data type provided.
	public static List<String> getColumns(short ptsData){
	    // Only types 5, 13, 14 and 19 have column lists; 5 and 19 share the ticket columns. Every
	    // other type returns null.
	    switch (ptsData){
	      case 5: return TicketColumns;
	      case 13: return ActivityColumns;
	      case 14: return StagingColumns;
	      case 19: return TicketColumns;
	      default:
	        Log.error(FilterUtility.class.getName(), "getColumns", "Unknown datatype: " + ptsData);
	        return null;
	    }
	  }//end of getColumns method
	
	//Returns the column type list based on the data type provided.
	public static int[] getTypes(short ptsData){
	    switch (ptsData){
	      case 5: return TicketTypes;
	      case 13: return ActivityTypes;
	      case 14: return StagingTypes;
	      case 19: return TicketTypes;
	      default:
	        Log.error(FilterUtility.class.getName(), "getTypes", "Unknown datatype: " + ptsData);
	        return null;
	    }
	  }//end of getTypes method
	
	public IFilterableBlotter getParentBlotter() {
	    return this.parentBlotter;
	  }

public void updateAndShowFilterDialog (String filterName) {
		boolean clearAll = false;
		if (filterDialog == null) {
			filterDialog = new CustomFilterDialog(this);
		}
		// Null, "[None]" and permanent filters open a cleared dialog instead of prefilling the
		// fields.
		if ((filterName == null) || isPermanentFilter(filterName) || filterName.equals("[None]")) {
			clearAll = true;
		}
		if (!clearAll) {
			filterDialog.updateFilterFields(filterName);
		}
		filterDialog.showDialog(MainPTSFrame.getInstance(),	"Filter", clearAll);
	}//end of updateAndShowFilterDialog method
	
	//Displays the re order tab in the filter dialog
	public void showReorderDialog () {
		if (this.filterDialog == null) {
			filterDialog = new CustomFilterDialog(this);
		}
		filterDialog.selectReorderTab();
		filterDialog.showDialog(MainPTSFrame.getInstance(), "Filter");
	}//end of showReorderDialog method
  /**
   * Get the filters directory
   * 
   * @return filters directory
   */
  public static String getFiltersDirectory() {
    String filtersDirPath = PropertyFile.getInstance().getFiltersDir();
    File filtersDir = new File(filtersDirPath);
    // A failed mkdirs is only logged, and the path is still returned.
    if (!filtersDir.exists() && !filtersDir.mkdirs()) {
      Log.warning(Util.class.getName(), "getFiltersDirectory", "Unable to create filters directory: " + filtersDir);
    }
    return filtersDirPath;
  }//end of getFiltersDirectory method
  
  //Returns a cached custom filter instance if it is found in the map,otherwise loads the filter class into memory and puts into map and return's instance of it.
  public ICustomFilter getFilter(String className, String filterDir) throws Exception {
		String filterName = getFilterName(className);
		// A null entry is a name-only placeholder, so it leads to a load, which caches the result.
		ICustomFilter cahcedFilter = filterMap.get(filterName);
		if(cahcedFilter!= null){
			return cahcedFilter;
		}else{
			return load(className,filterDir);
		}
	}//end of getFilter method
}//end of FilterUtility class
