/*
 * Connects a filterable table model and its blotter to custom filter classes that are found by
 * name, and tells registered IFilterListeners when filters are added, removed or made active.
 * loadAndApplyFilter resolves a name to a permanent in-memory filter or to a dynamically loaded
 * class, compiling its source with DynamicCompiler if the first load fails, then hands it to
 * startFiltering. startFiltering and changeFilter set the filter and flag on the model, re-filter,
 * report the active name, refresh and sort. Static tables pair column names with
 * STRING/BOOLEAN/NUMERIC codes per data type code, and getAccessorMethods builds the same kind of
 * name/type pairs by reflecting on a class's getters.
 */
package com.brirador.neuron.client;

import com.brirador.neuron.filter.FilterConfigManager;
import com.brirador.neuron.gui.CustomFilterDialog;
import com.brirador.neuron.gui.IFilterableBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.utils.DynamicClassLoader;
import com.brirador.utils.DynamicCompiler;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.IFilterListener;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class FilterUtility
{	

  /**
   * Resolved once at class initialisation and used only by getFilterList; loading, compiling and
   * deleting filters use the instance field filterDir instead.
   */
  private static final String FILTER_DIR = CustomFilterDialog.getFiltersDirectory(); 
  
	/**
	 * "[None]" is the sentinel for "no filter", so it counts as present even though it is never
	 * put into filterList; the lookup for other names is case-sensitive.
	 */
	public boolean containsFilter(String filterName)
	{
		return "[None]".equals(filterName) || filterList.contains(filterName);
	}
  
  
  /**
   * IFilterListener instances in registration order; addFilterListener keeps out entries that are
   * equal to one already held.
   */
  private List listeners = new ArrayList();
  private IFilterableTableModel tableModel;
  private IFilterableBlotter parentBlotter;
  /**
   * Names of known filters. The constructor replaces this empty Vector with the sorted result of
   * getFilterList, and later changes come from fireFilterAdded, fireFilterRemoved and
   * addPermanentFilter.
   */
  private List filterList = new Vector();
  /**
   * Data type code that picks the filter subfolder and class names through CustomFilterDialog and
   * is passed on to the dialog and FilterConfigManager.
   */
  private short ptsDataType;
  /**
   * Created on the first showFilterDialog call and then reused for the life of this object.
   */
  private CustomFilterDialog filterDialog;
  private String filterDir = PropertyFile.getInstance().getFiltersDir();
  /**
   * Filters that live only in memory, keyed by the name getFilterName derives from their class;
   * loadAndApplyFilter checks here before it tries any class loading.
   */
  private Map permanentFilters = new HashMap();
  
  /**
   * Type codes stored in the column type tables and in MethodTypePair.type.
   */
  public static final int STRING = 0;
  public static final int BOOLEAN = 1;
  public static final int NUMERIC = 2;
  
  /**
   * Each columns array has a types array of the same length, matched by index. For example, index
   * 24 "NumWaves" maps to NUMERIC and index 25 "ActionHeld" maps to BOOLEAN in RegularBasketTypes.
   */
  private static String[] RegularBasketColumnsArray = {"ID","CustomerName", "AccountNO", 
      "Strategy","TotalSymbols",  "TotalShares",
      "PercentCommited", "PercentSent", "OpenShares",    
      "OpenMV", "ExecShares", "ExecMV", 
      "ExecStrikeValue","LeavesSh","LeavesMV", 
      "GenMV","ExpectedMV","StrikeValue", 
      "RealPL","UnrealPL", "PercentExec",
      "PercentExecOfSent","PriorDaysCloseMV", "RelatedIndex", "NumWaves", "ActionHeld",
      "DateLoaded","TimeLoaded","Archived","StatusString"};  
  /**
   * Arrays.asList returns a fixed-size list backed by the array, so set() on this public list
   * would write through to RegularBasketColumnsArray.
   */
  public static List RegularBasketColumns = Arrays.asList(RegularBasketColumnsArray);
  private static int[] RegularBasketTypes = {STRING,STRING,STRING,STRING,
                                              NUMERIC,NUMERIC,NUMERIC,NUMERIC,NUMERIC,
                                              NUMERIC,NUMERIC,NUMERIC,NUMERIC,NUMERIC,
                                              NUMERIC,NUMERIC,NUMERIC,NUMERIC,NUMERIC,
                                              NUMERIC,NUMERIC,NUMERIC,NUMERIC,NUMERIC,
                                              NUMERIC,BOOLEAN,STRING,STRING,BOOLEAN,STRING};
  
  private static String[] IndexBasketColumnsArray = {"ID", "WeightingIndex", "IndexSymbol", "CustomerName", 
      "AccountNO", "Strategy", "OpeningPosition", "BuyBaskets", 
      "BuyDeltas", "BuyAvgIndexPrice", "BuyExecShares", 
      "BuyExpectedValue", "BuyExecutedValue", "BuyLeavesNames", 
      "BuyLeavesShares", "BuyLeavesValue", "SellBaskets", 
      "SellDeltas", "SellAvgIndexPrice", "SellExecShares", 
      "SellExpectedValue", "SellExecutedValue", "SellLeavesNames", 
      "SellLeavesShares", "SellLeavesValue", "NetBaskets", 
      "NetDeltas", "NetAvgIndexPrice", "NetExpectedValue", 
      "NetExecutedValue", "NetLeavesNames", "NetLeavesShares", 
      "NetLeavesValue", "BuyResidualSh", "BuyResidualValue", 
      "SellResidualSh", "SellResidualValue", "NetResidualSh", 
      "NetResidualValue", "IndexImpactValue", "CurrentPosition", 
      "RelatedIndex", "CommoditySymbol", "RelatedIndexLevel", 
      "CalculatedIndexBid", "CalculatedIndexAsk", "CalculatedIndexLast", 
      "CalculatedIndexPriorClose", "IndexLast", "IndexPriorClose", 
      "FutureBid", "FutureAsk", "FutureLast", "FutureAskSize", 
      "FutureBidSize", "NoOfSharesPerBasket", "NoOfSharesPerDelta", 
      "FairValue", "ActionHeld","Archived","IndexRealPL","IndexUnrealPL","StatusString"};
  public static List IndexBasketColumns = Arrays.asList(IndexBasketColumnsArray);
  private static int[] IndexBasketTypes = {
      STRING,NUMERIC,STRING,STRING,
      STRING,STRING,NUMERIC,NUMERIC,
      NUMERIC,NUMERIC,NUMERIC,NUMERIC,
      NUMERIC,NUMERIC,NUMERIC,NUMERIC,
      NUMERIC,NUMERIC,NUMERIC,NUMERIC,
      NUMERIC,NUMERIC,NUMERIC,NUMERIC,
      NUMERIC,NUMERIC,NUMERIC,NUMERIC,
      NUMERIC,NUMERIC,NUMERIC,NUMERIC,
      NUMERIC,NUMERIC,NUMERIC,NUMERIC,
      NUMERIC,NUMERIC,NUMERIC,NUMERIC,
      NUMERIC,NUMERIC,STRING,STRING,
      NUMERIC,NUMERIC,NUMERIC,NUMERIC,
      NUMERIC,NUMERIC,NUMERIC,NUMERIC,
      NUMERIC,NUMERIC,NUMERIC,NUMERIC,
      NUMERIC,NUMERIC,
      BOOLEAN,BOOLEAN, NUMERIC,NUMERIC,STRING
  };  
  
  private static String[] IndexWaveColumnsArray = {"ID","CustomerName", "AccountNO", 
      "Strategy","Side", "WeightingIndex", "NoOfBaskets","NoOfDeltas","TotalShares",
      "CommitedShares", "ExecShares","ExecMarketValue","LeavesSh",
      "LeavesMarketValue", "ExpectedValue", "percentExecuted",
      "SentIndexBid","SentIndexAsk","ExpectedIndexLevelFill","UserIndexLevelFill",
      "DateSent","TimeSent","QuoteStatus","StatusString"};
  public static List IndexWaveColumns = Arrays.asList(IndexWaveColumnsArray);
  private static int[] IndexWaveTypes = {
      STRING,STRING,
      STRING,STRING,
      STRING,NUMERIC,
      NUMERIC,NUMERIC,
      NUMERIC,NUMERIC,NUMERIC,
      NUMERIC,NUMERIC,
      NUMERIC,NUMERIC,NUMERIC,
      NUMERIC,NUMERIC,NUMERIC,
      NUMERIC,STRING,STRING,
      STRING,STRING
  };
  
  
  private static String[] RegularWaveColumnsArray = {"ID","CustomerName", "AccountNO", 
      "Strategy","Side", "TotalSymbols", "TotalShares",
      "CommitedShares", "ExecShares","ExecMarketValue","LeavesSh",
      "LeavesMarketValue", "ExpectedValue", "percentExecuted", "DateSent", "TimeSent", "QuoteStatus","ExpectedPL","StatusString"};
  public static List RegularWaveColumns = Arrays.asList(RegularWaveColumnsArray);
  private static int[] RegularWaveTypes = { STRING,STRING,STRING,STRING,STRING,
      NUMERIC,NUMERIC,NUMERIC,NUMERIC,NUMERIC,NUMERIC,NUMERIC,
      NUMERIC,NUMERIC,STRING,STRING,STRING, NUMERIC,STRING };
  
  
  /**
   * The trailing numbers give each entry's index, which must stay aligned with the same index in
   * IndexBasketVectorTypes.
   */
  private static String[] IndexBasketVectorColumnsArray = {"Ask", //0
      "Bid", //1
      "BuyBaskets", //2
      "BuyDeltas", //3
      "BuyExecShares", //4
      "BuyExpectedValue", //5
      "BuyLeavesShares", //6
      "BuyLeavesValue", //7 
      "BuyResidualSh", //8
      "BuyResidualValue",//9
      "CurrentPosition",//10
      "IndexImpactValue",//11
      "Last",//12
      "MidMkt",//13
      "SellBaskets",//14
      "SellDeltas", //15
      "SellExecShares",//16
      "SellExecutedValue",//17
      "SellExpectedValue",//18
      "SellLeavesShares", //19
      "SellLeavesValue", //20
      "SellResidualSh",//21
      "SellResidualValue",//22
      "NetBaskets",//23
      "NetDeltas", //24
      "NetExecutedValue",//25
      "NetExpectedValue",//26
      "NetLeavesShares", //27
      "NetLeavesValue", //28
      "NetResidualSh",//29
      "NetResidualValue",//30
      "QuoteAsNumber",//31
      "QuoteAsString"};//32
  public static List IndexBasketVectorColumns = Arrays.asList(IndexBasketVectorColumnsArray);
  private static int[] IndexBasketVectorTypes = {
      NUMERIC,//0
      NUMERIC,//1
      NUMERIC,//2
      NUMERIC,//3
      NUMERIC,//4
      NUMERIC,//5
      NUMERIC,//6 
      NUMERIC,//7
      NUMERIC,//8
      NUMERIC,//9 
      NUMERIC,//10
      NUMERIC,//11
      NUMERIC,//12
      NUMERIC,//13
      NUMERIC,//14
      NUMERIC,//15
      NUMERIC,//16
      NUMERIC,//17
      NUMERIC,//18
      NUMERIC,//19
      NUMERIC,//20
      NUMERIC,//21
      NUMERIC,//22
      NUMERIC,//23
      NUMERIC,//24
      NUMERIC,//25
      NUMERIC,//26
      NUMERIC,//27
      NUMERIC,//28
      NUMERIC,//29
      NUMERIC,//30
      NUMERIC,//31
      STRING};//32
  
  private static String[] RegularBasketVectorColumnsArray = {"Customer","Account","Strategy","Side",
      "NoOfBaskets","TotalShares","PercentCommitedToTotal",
      "PercentSentToTotal","OpenShares","OpenMV","ExecShares",
      "ExecValue","ExecStrikeVal","LeavesShares",
      "LeavesMV","SentMV",
      "ExpectedVal","StrikeVal","RealizedPL",
      "UnrealizedPL","PercentExecuted","PercentExecToSent",
      "PriorDaysCloseMV","QuoteStatus"};
  
  public static List RegularBasketVectorColumns = Arrays.asList(RegularBasketVectorColumnsArray);
  private static int[] RegularBasketVectorTypes = {STRING,STRING,STRING,STRING,
                             NUMERIC, NUMERIC,
                             NUMERIC,NUMERIC,NUMERIC,NUMERIC,NUMERIC,
                             NUMERIC,NUMERIC,NUMERIC,NUMERIC,
                             NUMERIC,NUMERIC,NUMERIC,NUMERIC,
                             NUMERIC,NUMERIC,NUMERIC,NUMERIC,
                             STRING};
  private static String[] StagingColumnsArray = {"Symbol", "TotalShares", "StrikePrice", "Sector", "Industry", "UDF1", "UDF2", "Country", "Currency", "Side", "Weight", "Origin", "UserGroup", "UserQty", "UserPrice" };
  public static List StagingColumns = Arrays.asList(StagingColumnsArray);
  private static int[] StagingTypes = {STRING, NUMERIC, NUMERIC, STRING, STRING, STRING, STRING, STRING, STRING, STRING, NUMERIC, STRING, STRING, NUMERIC, NUMERIC };
  private static String[] ActivityColumnsArray = {"BasketID", "WaveID", "TicketID", "Direction", "MessageType", "ActivityType", "MessageID", "Side", "OrderQty", "Symbol","OrderType", "Price","Status","ExecutedQty", "ExecPx","SendingTime","SendingDate","Sender","Destination"};
  public static List ActivityColumns = Arrays.asList(ActivityColumnsArray);
  private static int[] ActivityTypes = {STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, NUMERIC, STRING, STRING, NUMERIC, STRING,NUMERIC, NUMERIC, STRING, STRING, STRING,STRING};
  private static String[] TicketColumnsArray = {"ID","SendingTime","Status","Symbol","Side","OrderQty","CumQty", "AvgPx","TotalPrice","SenderCompID","TargetCompID"};
  public static List TicketColumns = Arrays.asList(TicketColumnsArray);
  private static int[] TicketTypes = {STRING,STRING,STRING, STRING, STRING,NUMERIC,NUMERIC,NUMERIC,NUMERIC, STRING, STRING};

  
  public IFilterableTableModel getTableModel()
  {
    return tableModel;
  }
  
  /**
   * Synchronized with the fire methods, so a listener cannot be added while a notification loop is
   * running.
   */
  public synchronized void addFilterListener(IFilterListener listener)
  {
    if (!listeners.contains(listener))
      listeners.add(listener);
  }
  
  /**
   * Registers the name before notifying listeners, so a listener that calls containsFilter during
   * its callback already sees the new name. Callbacks run while this object's lock is held.
   */
  public synchronized void fireFilterAdded(String filterName, ICustomFilter customFilter)
  {
    if (!filterList.contains(filterName)) filterList.add(filterName);
    for (int x=0; x < listeners.size(); x++)
      ((IFilterListener)listeners.get(x)).filterAdded(filterName,customFilter);    
  }
  
  /**
   * Removes the first matching entry only; listeners are notified even when the name was not in
   * the list.
   */
  public synchronized void fireFilterRemoved(String filterName)
  {
    filterList.remove(filterName);
    for (int x=0; x < listeners.size(); x++)
      ((IFilterListener)listeners.get(x)).filterRemoved(filterName);    
  }
  
  /**
   * Only broadcasts the name; it does not change filterList or the table model.
   */
  public synchronized void fireSetActiveFilter(String filterName)
  {
    for (int x=0; x < listeners.size(); x++)
      ((IFilterListener)listeners.get(x)).setActiveFilter(filterName);    
  }
  
  
  /**
   * Reports "[None]" unless the model both holds a custom filter and reports itself filtered.
   * Otherwise it reports the display name derived from the filter's class name.
   */
  public void setFilterName(){
    String currentFilter = "[None]";
    if (tableModel.getCustomFilter() != null)
    {
      if (tableModel.isFiltered()){
        currentFilter = FilterUtility.getFilterName(tableModel.getCustomFilter());
      }
    }
    fireSetActiveFilter(currentFilter);
  }
  
  /**
   * The dialog is built with this utility and the data type, so its actions can call back into
   * this object.
   */
  public void showFilterDialog()
  {
    if (filterDialog == null)
      filterDialog = new CustomFilterDialog(this, ptsDataType);
    filterDialog.showDialog(MainPTSFrame.getInstance(), "Filter");
  }

  /**
   * Catches Throwable so that class-loading errors such as a missing class file become a false
   * return instead of propagating. The error flag decides whether the failure is logged at level
   * 4.
   */
  private boolean loadFilter(String filterName, String filterClass, String path, boolean error)
  {
    try
    {
      ICustomFilter customFilter = (ICustomFilter)DynamicClassLoader.loadClassInstance(filterClass, path);
      startFiltering(customFilter);
      return true;
    } catch (Throwable t)
    {
      if (error)
        Log.logException(4, t);
      return false;
    }
  }
  
  /**
   * Takes the text after the first "filter" up to the first '.', then turns underscores into
   * spaces. For example, "filterBig_Orders.java" gives begin 6 and end 16, so the result is "Big
   * Orders". If the '.' comes before the start, the name runs to the end of the string.
   */
  public static String getFilterName(String filename)
  {
    int beginIndex = filename.indexOf("filter")+6;
    int endIndex = filename.indexOf('.');
    if (endIndex < beginIndex) endIndex = filename.length();
    String filterName = filename.substring(beginIndex, endIndex);
    return filterName.replace('_',' ');
  }
  
  public static String getFilterName(ICustomFilter customFilter)
  {
    String className = customFilter.getClass().getName();
    // substring keeps the leading '.' from the package separator, which the end-index check in the
    // String overload handles. For example, ".subfilterBig_Orders" gives indexOf("filter") 4,
    // begin 10, and '.' at 0 < 10, so the result is "Big Orders".
    return getFilterName(className.substring(className.lastIndexOf('.')));
  }
  
  /**
   * Maps a display name to its source file path under filterDir, which DynamicCompiler.compile
   * receives as the file to compile.
   */
  private String getFileName(String filterName)
  {
    String filterClassName = CustomFilterDialog.getClassName(ptsDataType, filterName);
    return CustomFilterDialog.getFileName(ptsDataType, filterDir, filterClassName);
  }
  
  private String getClassPath() throws FileNotFoundException, IOException {
    return DynamicCompiler.getClasspath();   
  }
  
  /**
   * Returns true after stopping filtering when the name is null or "[None]". For other names it
   * returns true only when a filter was applied, and false on compile failure or exception.
   */
  public boolean loadAndApplyFilter(String filterName)
  {
    if (filterName != null && !"[None]".equals(filterName))
    {
      try
      {
        if (isPermanentFilter(filterName))
        {
          // Permanent filters are applied directly and never go through class loading or
          // compilation.
          startFiltering((ICustomFilter)permanentFilters.get(filterName));
          return true;
        }
        
        String filterPackage = CustomFilterDialog.getSubFolder(ptsDataType);
        // The simple class name is the subfolder, then "filter", then the name with spaces turned
        // into underscores. For example, subfolder "sub" and name "Big Orders" give class
        // "sub.subfilterBig_Orders", which getFilterName maps back to "Big Orders".
        String filterClassname = filterPackage+"filter"+(filterName.replace(' ','_'));
        String filterClass = filterPackage+'.'+filterClassname;
        
        // The first attempt is silent, because a missing compiled class is the normal case before
        // the source has been compiled.
        if (loadFilter(filterName, filterClass, filterDir, false))
          return true;
        
        // compile the filter source into the filters directory
        String errorText = DynamicCompiler.compile(getFileName(filterName), getClassPath(), filterDir); 
        // A non-null result is treated as the compiler's error text, and nothing is loaded.
        if (errorText != null)
        {
          Log.warning(this.getClass().getName(), "loadAndApplyFilter", "Compilation failure: "+filterName+". "+errorText);
          return false;
        }
        
        // reload it
        return loadFilter(filterName,filterClass, filterDir, true);
      } catch (Exception ex)
      {
        // Also reached when getClassPath fails or when startFiltering throws for a permanent
        // filter; the exception itself is not logged here.
        Log.warning(this.getClass().getName(), "loadAndApplyFilter", "Compilation failure: "+filterName+"\n");
        return false;
      }
      
    } else
    {
      stopFiltering();
    }
    return true;
  }
  
  /**
   * For each name, listeners are notified first, then the .class and .java files under
   * filterDir/subfolder/ are deleted. The path repeats the subfolder as a class-name prefix, as in
   * filterDir/sub/subfilterBig_Orders.java. The results of delete are ignored, and
   * permanentFilters is not touched.
   */
  public void removeFilters(List filterNames){
    String filterDir2 = filterDir + File.separator + CustomFilterDialog.getSubFolder(ptsDataType) + File.separator;
    for (int x=0; x < filterNames.size(); x++){
      String filterName = (String)filterNames.get(x);

      fireFilterRemoved(filterName);
      
      String filterPackage = CustomFilterDialog.getSubFolder(ptsDataType);
      String filterClassname = "filter"+(filterName.replace(' ','_'));
      filterClassname = filterDir2 + filterPackage + filterClassname;
      File classFile = new File (filterClassname + ".class"); 
      File sourceFile = new File (filterClassname + ".java"); 
      if(classFile != null)
        classFile.delete();
      if(sourceFile != null)
        sourceFile.delete();
    }
  }
  
  // turn off filtering
  public void stopFiltering() {
    // Exceptions from changeFilter are logged and not rethrown, so callers such as
    // loadAndApplyFilter always go on to return.
    try
    {
      changeFilter(false);
    } catch (Exception ex)
    {
      Log.error(this.getClass().getName(), "stopFiltering", ex);
    }
    
  }
  
  /**
   * Order matters: the model must hold the new filter before changeFilter(true) calls filter() on
   * it. Exceptions from the model propagate to the caller.
   */
  public void startFiltering(ICustomFilter filter) throws Exception {
    getTableModel().setFilter(filter);
    parentBlotter.setTitle(true);
    changeFilter(true);
  }
  
  /**
   * Re-runs the current filter only when the model is filtered, then refreshes and re-sorts.
   * Listeners are not notified, because the active filter name has not changed.
   */
  public void reapplyFilter() {
    if (tableModel.isFiltered()) {
      tableModel.filter();
      tableModel.fireTableDataChanged();
      tableModel.sortTable();
    }
  }
  
  /**
   * The flag is set before setFilterName, because that method checks isFiltered() to choose
   * between the filter's name and "[None]". When deactivating, filter() is skipped, and the table
   * is still refreshed and sorted.
   */
  private void changeFilter(boolean active) throws Exception {
    tableModel.setFilterFlag(active);
    if (active)
      tableModel.filter();
    setFilterName();
    tableModel.fireTableDataChanged();
    tableModel.sortTable();
      
  }
  
  /**
   * Unlike fireFilterAdded, this does not check for duplicates or notify listeners. Adding a
   * second filter with the same class name lists the name twice, and the map keeps the later
   * instance. A null dataName skips tab registration with FilterConfigManager.
   */
  public void addPermanentFilter(ICustomFilter customFilter, String dataName){
    String filterName = getFilterName(customFilter);
    filterList.add(filterName);
    permanentFilters.put(filterName, customFilter);
    if (dataName != null)
      FilterConfigManager.getInstance().addTab(ptsDataType, filterName, dataName);
  }
  
  public Iterator getPermanentFilterNames(){return permanentFilters.keySet().iterator();}
  
  public boolean isPermanentFilter(String filterName){return permanentFilters.containsKey(filterName);}
  
  /**
   * Case-insensitive match against the permanent names. It returns the stored spelling, or null if
   * there is no match; getFilterList uses it to keep file-based filters from shadowing permanent
   * ones.
   */
  public String checkAgainstPermanentNames(String filterName){
    Iterator ii = getPermanentFilterNames();
    while (ii.hasNext()){
      String perm = (String)ii.next();
      if (filterName.equalsIgnoreCase(perm))
        return perm;
    }
    return null;
  }
  
  /**
   * Pairs a property name (the getter name without "get" or "is") with a type code. compareTo
   * orders by name only, while equals and hashCode also use type, so a set can hold two pairs with
   * the same name and different types, and sorting places them next to each other.
   */
  private static final class MethodTypePair implements Comparable
  {
    String name;
    int type;
    
    public int compareTo(Object o)
    {
      MethodTypePair p = (MethodTypePair)o;
      return name.compareTo(p.name);
    }
    
    public int hashCode()
    {
      return name.hashCode() ^ type;
    }
    
    public boolean equals(Object o)
    {
      // Requires the exact runtime class, looked up once and cached in methodTypePairClass.
      if (o == null || o.getClass() != (methodTypePairClass == null
          ? (methodTypePairClass = classForName("com.brirador.neuron.client.FilterUtility$MethodTypePair"))
          : methodTypePairClass)) return false;
      MethodTypePair p = (MethodTypePair)o;
      return p.name.equals(name) && p.type == type;
    }
  }
  
  /**
   * Walks objClass and each superclass up to, but not including, Object, and merges the results
   * into existingPairs. A public, non-static, no-argument "get" method that returns String, char,
   * int, long, short, float, double or boolean becomes a pair, and any such "is" method becomes
   * BOOLEAN whatever it returns. For example, getPrice():double gives ("Price", NUMERIC) and
   * isActive() gives ("Active", BOOLEAN). Other return types, including byte and wrapper classes,
   * are skipped. objClass must be a class, because for an interface getSuperclass() returns null
   * before Object is reached.
   */
  public static MethodTypePair[] getAccessorMethods(Class objClass, MethodTypePair[] existingPairs)
  {
    Set pairs = new HashSet();
    if (existingPairs != null)
      for (int i=0; i < existingPairs.length; i++)
        pairs.add(existingPairs[i]);
    // Stopping at Object keeps inherited methods such as getClass() out of the result.
    while (objClass != (objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass))
    {
      Method[] methods = objClass.getDeclaredMethods();
      for (int i=0; i < methods.length; i++)
      {
        int modifiers = methods[i].getModifiers();
        if (Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers) && methods[i].getParameterTypes().length <= 0)
        {
          String methodName = methods[i].getName();
          if (methodName.startsWith("get"))
          {
            // An overriding getter in a subclass yields a pair equal to the superclass one, so the
            // set keeps only one of them.
            MethodTypePair p = new MethodTypePair();
            p.name = methodName.substring(3);
            Class returnClass = methods[i].getReturnType();
            if (returnClass == (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass))
            {
              p.type = STRING;
              pairs.add(p);
            }
            else if (returnClass == char.class || returnClass == int.class || returnClass == long.class ||
                returnClass == short.class || returnClass == float.class || returnClass == double.class)
            {
              p.type = NUMERIC;
              pairs.add(p);
            }
            else if (returnClass == boolean.class)
            {
              p.type = BOOLEAN;
              pairs.add(p);
            }
          }
          else if (methodName.startsWith("is"))
          {
            MethodTypePair p = new MethodTypePair();
            p.name = methodName.substring(2);
            p.type = BOOLEAN;
            pairs.add(p);
          }
        }
      }
      objClass = objClass.getSuperclass();
    }
    // The set has no defined order, so sorting by name gives callers a stable, alphabetical column
    // order.
    MethodTypePair[] result = new MethodTypePair[0];
    result = (MethodTypePair[])pairs.toArray(result);
    Arrays.sort(result);
    return result;
  }
  
  /**
   * The result is parallel to the array given, so getTypes(pairs)[i] describes getNames(pairs)[i].
   */
  public static int[] getTypes(MethodTypePair[] pairs)
  {
    int[] types = new int[pairs.length];
    for (int i=0; i < types.length; i++)
      types[i] = pairs[i].type;
    return types;
  }
  
  public static String[] getNames(MethodTypePair[] pairs)
  {
    String[] names = new String[pairs.length];
    for (int i=0; i < names.length; i++)
      names[i] = pairs[i].name;
    return names;
  }
  
  
  /**
   * Codes 5 and 19 share the ticket columns. Any other code not listed is logged and returns null,
   * so callers must handle null.
   */
  public static List getColumns(short ptsDataType ){
    switch (ptsDataType){
      case 8 : 
        return IndexBasketColumns;
      case 1 : 
        return RegularBasketColumns;
      case 9 : 
        return IndexWaveColumns;
      case 6 : 
        return RegularBasketVectorColumns;
      case 10 : 
        return IndexBasketVectorColumns;
      case 5 : 
      case 19 : 
        return TicketColumns;
      case 14 : 
        return StagingColumns;
      case 2 : 
        return RegularWaveColumns;
      case 13 : 
        return ActivityColumns;
      default : 
        Log.error("FilterUtility", "getColumns", "Unknown datatype: "+ptsDataType);
    }
    return null;
  }
  
  /**
   * Uses the same code-to-table mapping as getColumns, so that for a known code, index i of the
   * result gives the type of column i from getColumns.
   */
  public static int[] getTypes(short ptsDataType ){
    switch (ptsDataType){
      case 8 : 
        return IndexBasketTypes;
      case 1 : 
        return RegularBasketTypes;
      case 9 : 
        return IndexWaveTypes;
      case 6 : 
        return RegularBasketVectorTypes;
      case 10 : 
        return IndexBasketVectorTypes;
      case 5 : 
      case 19 : 
        return TicketTypes;
      case 14 : 
        return StagingTypes;
      case 2 : 
        return RegularWaveTypes;
      case 13 : 
        return ActivityTypes;
      default : 
        Log.error("FilterUtility", "getTypes", "Unknown datatype: "+ptsDataType);
    }
    return null;
  }
  
  /**
   * Lists the .java files in FILTER_DIR/subfolder/ and derives a display name from each one. Names
   * matching a permanent filter, ignoring case, are left out, and the rest are sorted
   * case-insensitively. If the directory is missing or unreadable, list() returns null and the
   * result is empty.
   */
  public Vector getFilterList(short datatype){

    String filterDir2 = FILTER_DIR + File.separator + CustomFilterDialog.getSubFolder(datatype) + File.separator;
    File tmpDir = new File(filterDir2);
    String[] files = tmpDir.list(new FilenameFilter(){ 
      public boolean accept(File dir, String name){
        if (name.endsWith(".java"))
          return true;

        return false;
      }     
    });
    Vector filters = new Vector();
    if (files != null){
      for (int x=0; x < files.length; x++){
        String filter = getFilterName(files[x]);
        if (checkAgainstPermanentNames(filter) == null)
          filters.add(filter);
        else
          Log.warning(this.getClass().getName(), "getFilterList", "Ignoring restricted filter: "+filter);
      }
    }
    // Sorts the derived names, not the file names, so "Big Orders" and "big orders" sit next to
    // each other in the list.
    Collections.sort(filters, String.CASE_INSENSITIVE_ORDER);
    return filters;
  }
  
  /**
   * getFilterList runs here while permanentFilters is still empty, so at construction time no
   * file-based name is excluded as restricted.
   */
  public FilterUtility(IFilterableBlotter parentBlotter, IFilterableTableModel tableModel, short ptsDataType){
    super();
    this.parentBlotter = parentBlotter;
    this.tableModel = tableModel;
    this.ptsDataType = ptsDataType;
    filterList = getFilterList(ptsDataType);
  }
  
  /**
   * Class objects are looked up lazily on first use through classForName and then reused.
   */
  static Class methodTypePairClass;
  static Class objectClass;
  static Class stringClass;
  
  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the cached
   * lookups can be used inside expressions.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
