/*
 * Turns a user formula into a blotter filter: it writes Java source for an ICustomFilter, compiles
 * and loads it at runtime, and spreads it to the blotters of the same data type. createFilter
 * validates the name and the optional tab first. It then runs getFilterClassCode, createFilterFile
 * and loadFilter in turn, optionally adds a tab and applies the filter, registers it with the
 * column filter manager, and hands it to shareFilters. removeFilter runs the reverse path, ending
 * in removeFiltersFromAllInstances. Where a blotter has no blotter manager, the
 * FilterConfigManager singleton keyed by data type is used instead of the manager's own filter
 * store. The public mutating methods are static synchronized, so creation and removal never
 * interleave.
 */
package com.brirador.utils;

import com.brirador.neuron.client.FilterUtility;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.AccessMethodUtilities;
import com.brirador.neuron.filter.BasicFilter;
import com.brirador.neuron.filter.FilterConfigManager;
import com.brirador.neuron.filter.FilterTabBean;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.LayoutDialog;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.utils.customcolumn.CustomColumnSourceIO;
import com.aldavio.columnsfilters.ColumnFilterManagerSource;
import com.aldavio.columnsfilters.FilterWrapper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DynamicBlotterFilterUtil {
	/**
	 * Source tag passed to every Log call in this class.
	 */
	private static final String className = "DynamicBlotterFilterUtil";
	// Invalid Filter Name Characters
	private static final String INVALID_FILTER_NAME_CHARS = "\\/-:?\"<>| `~!@#$%^&*()-+={}[];',.";
	
	/**
	 * Returns true at the first failing check: a null or blank name, a name LayoutDialog reports
	 * as restricted, a name the blotter's FilterUtility reports as permanent, or any character
	 * from the invalid set. For example, "Big Trades" is rejected for its space, while
	 * "Big_Trades" passes because underscore is not in the set.
	 */
	public static boolean isFilterNameInvalid(BasicBlotter blotter, String filterName) {
		FilterUtility filterUtility = blotter.getFilter();
		if (filterName == null || filterName.trim().length() == 0) {
			return true;
		}
		String badName = LayoutDialog.checkAgainstRestrictedNames(filterName);
		if (badName != null) {
			return true;
		}
		String permName = filterUtility.checkAgainstPermanentNames(filterName);
		if (permName != null) {
			return true;
		} else if (validateFilterNameChars(filterName) == false) {
			return true;
		}
		return false;
	}
	
	/**
	 * Scans the characters and returns false at the first one found in the invalid set. An empty
	 * name returns true, so blank names must be caught by the caller, as isFilterNameInvalid does.
	 * A null name throws NullPointerException from toCharArray.
	 */
	public static boolean validateFilterNameChars(String filterName) {
		String invalidChars = getInvalidFilterCharString();
		char[] charArray = filterName.toCharArray();
		for (char ch : charArray) {
			if (invalidChars.indexOf(ch) >= 0) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Keeps only the characters absent from the invalid set, in their original order, and logs the
	 * name before and after. For example, "P&L-Day" becomes "PLDay".
	 */
	public static String removeInvalidFilterNameChars(String filterName) {
		String invalidChars = getInvalidFilterCharString();
		Log.notice(className, "removeInvalidFilterNameChars", "Old Filter Name : " + filterName);
		List<Character> validChars = new ArrayList<Character>();
		char[] charArray = filterName.toCharArray();
		for (char ch : charArray) {
			if (invalidChars.indexOf(ch) < 0) {
				validChars.add(ch);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Character c : validChars) {
			sb.append(c);
		}
		String newFilterName = sb.toString();
		Log.notice(className, "removeInvalidFilterNameChars", "New Filter Name : " + newFilterName);
		return newFilterName;
	}
	
	/**
	 * True when some other filter, compared by name ignoring case, already owns tabName, also
	 * ignoring case; filters with no tab are skipped. Excluding the filter's own name means a
	 * filter does not clash with its own tab. Example: filter "Big" owns tab "Large"; asking for
	 * tab "large" for filter "Small" returns true, but asking for it for "BIG" returns false.
	 */
	public static synchronized boolean isFilterTabNameExists(BasicBlotter blotter, String filterName, String tabName) {
		boolean exists = false;
		short ptsDataType = blotter.getPTSDataType();
		Collection<BasicFilter> c;
		if (blotter.getBlotterManager() == null) {
			c = FilterConfigManager.getInstance().getFilters(ptsDataType).values();
		} else {
			c = blotter.getBlotterManager().getBlotterFilterManager().getFilterMap().values();
		}
		Iterator<BasicFilter> i = c.iterator();
		while (i.hasNext()) {
			BasicFilter filter = i.next();
			String storedFilterName = filter.getName();
			String filterTabName = filter.getTabName();
			if (filterTabName != null && 
			   !storedFilterName.equalsIgnoreCase(filterName) &&
			   filterTabName.equalsIgnoreCase(tabName)) {
				exists = true;
				break;
			}
		}
		return exists;
	}	

	/**
	 * Delegates the existence check to the blotter's FilterUtility.
	 */
	public static synchronized boolean isFilterNameExists(BasicBlotter blotter, String filterName) {
		return blotter.getFilter().containsFilter(filterName);
	}	
	
	/**
	 * All three validations run before anything is written to disk, so a rejected name leaves no
	 * source file behind. Each rejection is logged and thrown as a plain Exception.
	 */
	public static synchronized void createFilter(BasicBlotter blotter, String filterName, String formula, String tabName, boolean applyFilter) throws Exception {
		boolean createTab = tabName != null && tabName.trim().length() != 0;
		if (isFilterNameInvalid(blotter, filterName)) {
			String msg = "Filter Name '" + filterName + "' is INVALID. Filter can't be created for " + blotter.getBlotterName();
			Log.error(className, "createFilter", msg);
			throw new Exception(msg);				
		}
		if (isFilterNameExists(blotter, filterName)) {
			String msg = "Filter '" + filterName + "' already exists. Filter can't be created for " + blotter.getBlotterName();
			Log.error(className, "createFilter", msg);
			throw new Exception(msg);				
		}
		// The tab clash is only checked when a non-blank tab name was supplied.
		if (createTab && isFilterTabNameExists(blotter, filterName, tabName)) {
			String msg = "Tab '" + tabName + "' already exists. Filter '" + filterName + "' can't be created for " + blotter.getBlotterName();
			Log.error(className, "createFilter", msg);
			throw new Exception(msg);				
		}

		short ptsDataType = blotter.getPTSDataType();
		FilterUtility filterUtility = blotter.getFilter();
		// The file path comes from the filters directory, the data-type subfolder and the
		// generated class name. The same subfolder becomes the package line of the generated
		// source and the prefix of the class that loadFilter loads, so these three must agree.
		String filterDir = Util.getFiltersDirectory();
		String subfolder = filterUtility.getSubFolder(ptsDataType);		
		String filterClassName = filterUtility.getClassName(ptsDataType, filterName);
		String filterFileName = filterUtility.getFileName(ptsDataType, filterDir, filterClassName);
		createFilterFile(blotter, filterFileName, filterClassName, formula);
		ICustomFilter filter = loadFilter(blotter, filterFileName, filterName, filterClassName, filterDir, subfolder);
		// Create Tab
		FilterTabBean filterTabBean = new FilterTabBean(filterName,tabName);
		// If FilterConfigManager already holds settings for this name, its font color, tab color,
		// layout and sort are copied onto the new tab bean.
		BasicFilter basicFilter = FilterConfigManager.getInstance().getFilters(ptsDataType).get(filterName);
		if(basicFilter != null) {
			filterTabBean.setFontColor(basicFilter.getFontColor());
			filterTabBean.setTabColor(basicFilter.getTabColor());
			filterTabBean.setTabLayout(basicFilter.getTabLayout());
			filterTabBean.setTabSort(basicFilter.getTabSort());
		}
		// Create a tab
		if(createTab) {
			createFilterTab(blotter, filterTabBean);
		}
		// Apply filter on the current blotter
		if (applyFilter){
			// A failure to apply the filter is only logged, so the filter is still registered
			// below and shared with the other blotters.
			try {
				filterUtility.startFiltering(filter);
			} catch (Exception e) {
				Log.notice(className, "createFilter", "ERROR in applying filter : " + filter + " to blotter : " + blotter.getBlotterName(), e);
			}
		}
		ColumnFilterManagerSource.getColumnFilterManager().addFilter(filterUtility.getPtsDataType(), new FilterWrapper(filterName, filter));
		// Share the filter and tab across other blotter of same type.	
		shareFilters(filter, createTab, filterTabBean, blotter, applyFilter);
	}

	/**
	 * Visits every BasicBlotter of the source blotter's data type. Blotters that share the
	 * source's FilterUtility object get the already loaded instance. All others get a fresh
	 * instance from the no-argument constructor, so per-instance fields in the generated class are
	 * not shared between them. Each visited blotter also gets a filter list update, a combo
	 * refresh and, when a tab is requested, the tab.
	 */
	private static void shareFilters(ICustomFilter filter, boolean createTab, FilterTabBean filterTabBean, BasicBlotter sourceBlotter, boolean applyFilter) {
		List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters(sourceBlotter.getPTSDataType());
		ICustomFilter sourceFilter = filter;
		for (Iterator<IBlotter> i= blotters.iterator(); i.hasNext(); ) {
			IBlotter currBlotter = i.next();
			if (currBlotter instanceof BasicBlotter) {
				BasicBlotter blotter = (BasicBlotter) currBlotter;
				String currentFilter =  blotter.getCustomTitlePanel().getCurrentFilter();
				if (blotter.getFilter() != sourceBlotter.getFilter()) {
					try {
						// If instantiation fails, the error is logged and the instance previously
						// held in filter is used for this blotter.
						filter = filter.getClass().newInstance();
					} catch(Throwable t) {
						Log.error(className, "updateBlotterFilters", "Error occured while creating instance of filter" + filter.getClass().getName(), t);
					}
				} else {
					filter = sourceFilter;
				}
				blotter.getFilter().updateFilterList(filterTabBean.getFilterName(), filter);
				blotter.getCustomTitlePanel().populateFilterCombo();
				// A blotter starts filtering when the caller asked to apply the filter, or when
				// the name its title panel shows as current equals the new filter's name.
				if (applyFilter || currentFilter.equals(filterTabBean.getFilterName())){
					try {
						blotter.getFilter().startFiltering(filter);
					} catch (Exception e) {
						Log.notice(className, "updateBlotterFilters", "ERROR in applying filter : " + filter + " to blotter : " + blotter.getBlotterName(), e);
					}
				}
				if(createTab){
					blotter.getTabbedFilterPane().addTab(filterTabBean);
					if (applyFilter || currentFilter.equals(filterTabBean.getFilterName())){
						blotter.getTabbedFilterPane().setActiveFilter(filterTabBean.getFilterName());
					}
				}
			}
		}
	}
	
	/**
	 * Writes the generated source to filterFileName. FileWriter truncates any existing file, so
	 * re-creating a filter replaces its old code. The writer is flushed and closed in finally, and
	 * a write failure is rethrown to createFilter.
	 */
	private static void createFilterFile(BasicBlotter blotter, String filterFileName, String filterClassName, String formula) throws Exception {
		Log.notice(className, "createFilterFile", "Creating filter code file : " + filterFileName);
		String strategyFilterCode = getFilterClassCode(blotter, filterClassName, formula);
		File filterFile = new File(filterFileName);
		if(!filterFile.exists()){
			filterFile.createNewFile();
		}
		BufferedWriter writer = null; 
		try {
			writer = new BufferedWriter(new FileWriter(filterFile));
			writer.write(strategyFilterCode);
		} catch (Exception e) {
			throw e;
		} finally {
			if(writer != null) {
				writer.flush();
				writer.close();
			}
		}
	}
	
	/**
	 * Compiles the source into filterDir and then loads subfolder plus "." plus class name from
	 * that directory. For example, subfolder "filters" and class "F1" load "filters.F1", which
	 * matches the package line written by getFilterClassCode. The new instance is announced
	 * through fireFilterAdded before it is returned.
	 */
	private static ICustomFilter loadFilter(BasicBlotter blotter, String filterFilePath, String filterName, String filterClassName, String filterDir, String subfolder) throws Exception {
		// Compile the Source Code
		Log.notice(className, "loadFilter", "Compiling filter code file : " + filterFilePath);
		DynamicCompiler.compile(filterFilePath,DynamicCompiler.getClasspath(),filterDir);
		// Load filter, it is necessary to set the dynamic class name
		Log.notice(className, "loadFilter", "Instantiating filter class '" + subfolder + "." + filterClassName + "' from : " + filterDir);
		ICustomFilter filter = (ICustomFilter)DynamicClassLoader.loadClassInstance(subfolder + "." + filterClassName, filterDir);
		FilterUtility filterUtility = blotter.getFilter();
		filterUtility.fireFilterAdded(filterName,filter);
		return filter;
	}

	/**
	 * Routes tab creation to FilterConfigManager when the blotter has no blotter manager;
	 * otherwise it goes to the manager's filter manager.
	 */
	private static void createFilterTab(BasicBlotter blotter, FilterTabBean filterTabBean) {
		short ptsDataType = blotter.getPTSDataType();
		Log.notice(className, "createFilterTab", "Creating tab '" + filterTabBean.getTabName() + "' for filter '" + filterTabBean.getFilterName() + "'");
		if (blotter.getBlotterManager() == null) {
			FilterConfigManager.getInstance().addTab(ptsDataType, blotter, filterTabBean, true);
		} else {
			blotter.getBlotterManager().getBlotterFilterManager().addTab(filterTabBean.getFilterName(), filterTabBean.getTabName(), blotter);
		}
	}
	
	/**
	 * Only names in the list returned by getNonPermanentFilterList can be removed. A null list or
	 * a missing name is logged as a notice and thrown as an Exception before anything changes.
	 */
	public static synchronized void removeFilter(BasicBlotter blotter, String filterName) throws Exception {
		List<String> existingFilters = getNonPermanentFilterList(blotter);
		if (existingFilters == null || existingFilters.contains(filterName) == false) {
			String msg = "Filter '"+ filterName + "' does not exist for : " + blotter.getBlotterName();
			Log.notice(className, "removeFilter", msg);
			throw new Exception(msg);
		}
		FilterUtility filterUtility = blotter.getFilter();
		// The one-element array is used both as an array for completeFilterRemoval and, via
		// Arrays.asList, as a list for removeFilters and the column filter manager.
		String[] filtersToRemove = {filterName};
		List<String> removeList = Arrays.asList(filtersToRemove);
		filterUtility.removeFilters(removeList);
		if (blotter.getBlotterManager() == null) {
			blotter.getCustomTitlePanel().completeFilterRemoval(filtersToRemove);
		} else {
			blotter.getBlotterManager().getBlotterFilterManager().completeFilterRemoval(blotter, filtersToRemove);
		}
		ColumnFilterManagerSource.getColumnFilterManager().removeFilters(filterUtility.getPtsDataType(), removeList);
		// Remove the filter and tab from all blotters of same type.	
		removeFiltersFromAllInstances(blotter, filtersToRemove);
	}
	
	/**
	 * Applies the per-blotter tab and combo cleanup to each BasicBlotter of the same data type as
	 * the source blotter.
	 */
	private static void removeFiltersFromAllInstances(BasicBlotter blotter, String[] removeList){
		List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters(blotter.getPTSDataType());
		for (Iterator<IBlotter> i= blotters.iterator(); i.hasNext(); ) {
			IBlotter currBlotter = i.next();
			if (currBlotter instanceof BasicBlotter) {
				removeFilters((BasicBlotter)currBlotter, Arrays.asList(removeList));
			}
		}
	}
	
	/**
	 * Removes each named filter's tab. It stops filtering only when the blotter's current filter
	 * is among the removed names, then refreshes the filter combo.
	 */
	private static void removeFilters(BasicBlotter blotter, List<String> removeList) {
	    String currentFilter = blotter.getCustomTitlePanel().getCurrentFilter();
		for (String filter : removeList) {
	   	 	blotter.getTabbedFilterPane().removeByFilterName(filter); 		    
		}
	    if (removeList.contains(currentFilter)){
	    	blotter.getFilter().stopFiltering();
	    }
	    blotter.getCustomTitlePanel().populateFilterCombo();
	}
	
	/**
	 * Returns FilterUtility.getFilterList for the blotter's data type, which removeFilter treats
	 * as the set of removable names.
	 */
	private static List<String> getNonPermanentFilterList(BasicBlotter blotter){
		short ptsDataType = blotter.getPTSDataType();
		FilterUtility filterUtility = blotter.getFilter();
		return filterUtility.getFilterList(ptsDataType);
	}	
	
	/**
	 * Builds the full source of an ICustomFilter class. getRowType returns the data type, and
	 * processCode stores the row, declares the local objects the formula may use, then evaluates
	 * the formula. Any exception inside processCode makes the row fail the filter (returns false).
	 * The accessor methods and local declarations come from AccessMethodUtilities when there is no
	 * blotter manager, otherwise from the manager.
	 */
	private static String getFilterClassCode(BasicBlotter blotter, String filterClassName, String formula) {
		short ptsDataType = blotter.getPTSDataType();
		FilterUtility filterUtility = blotter.getFilter();
		AbstractAccessMethod[] accessMethods = null;
		if (blotter.getBlotterManager() == null) {
			accessMethods = AccessMethodUtilities.getMethodsUsableInFormulas(ptsDataType);								
		} else if (blotter.getBlotterManager() != null) {
			accessMethods = blotter.getBlotterManager().getMethodsUsableInFormulas();								
		}	
		StringBuffer sb = new StringBuffer();
		sb.append("package ");
		sb.append(filterUtility.getSubFolder(ptsDataType));
		sb.append(";\n\n");
		sb.append("import java.util.Vector;\n");
		sb.append("import com.brirador.base.*;\n");
		sb.append("import com.brirador.message.*;\n");
		sb.append("import com.brirador.neuron.gui.GuiMediator;\n");
		sb.append("import com.brirador.utils.*;\n");
		sb.append("import com.brirador.utils.format.*;\n");
		sb.append("import com.brirador.sahara.quotefeed.Quote;\n");					
		sb.append("import com.brirador.neuron.client.*;\n");									
		sb.append("public class " + filterClassName + " implements ICustomFilter {\n");
		sb.append(" public short getRowType() {\n");
		sb.append("   return " + ptsDataType + ";\n");
		sb.append(" }\n");
		sb.append(" private long lastLoggingTime = 0;\n");
		sb.append(" private Object iptsData = null;\n");
		sb.append(" public boolean processCode(Object iptsData) {\n");
		sb.append("   this.iptsData = iptsData;\n");
		sb.append("   try {\n");
        // Data types whose rows are WaveSymbolStatus objects
        if (ptsDataType==15 || ptsDataType==4) {
            sb.append("   final String SYMBOL=((WaveSymbolStatus)iptsData).getSymbol();\n");
        }					
		sb.append("     ");
		String localDeclaration;
		if (blotter.getBlotterManager() == null) {
			localDeclaration = AccessMethodUtilities.getLocalObjectDeclaration(accessMethods, ptsDataType);
		} else {
			localDeclaration = blotter.getBlotterManager().getLocalObjectDeclaration();
		}				
		sb.append(localDeclaration);
		// For data types 16 and 17 the declaration block is appended a second time, with the first
		// "Position position" or "Quote quote" renamed to msg, so formulas can also refer to the
		// row object as msg.
		if(ptsDataType == 16) {
		   sb.append(localDeclaration.replaceFirst("Position position", "Position msg"));
		} else if(ptsDataType == 17) {
		   sb.append(localDeclaration.replaceFirst("Quote quote", "Quote msg"));
		}
		sb.append("\n");
		String filterCode = formula;
		// A formula without its own return statement, as judged by holdsReturn, is wrapped as an
		// expression. For example, "price > 10" becomes "return (price > 10);".
		if (!CustomColumnSourceIO.holdsReturn(filterCode)) {
			filterCode = "     return (" + filterCode + ");\n";
		} 
		sb.append(filterCode);
		sb.append("   } catch(Exception e) {\n");
		// Errors from the generated filter are logged at most once per 1000 ms per instance, so a
		// formula that fails on every row does not flood the log.
		sb.append("     long currentTime = TimeUtil.currentTimeMillis();\n");
		sb.append("     if (currentTime - lastLoggingTime > 1000) {\n");
		sb.append("       Log.error(\"ICustomFilter\", \"processCode()\", e);\n");
		sb.append("       lastLoggingTime = currentTime;\n");
		sb.append("     }\n");
		sb.append("     return false;\n");
		sb.append("   }\n");
		sb.append(" }\n");
		sb.append(" public String getFormula() {\n");
		// getFormula returns the formula embedded as a string literal, so the text it returns has
		// backticks where the original had double quotes.
		sb.append("   String formula = \"");
		String formulaText = formula;
		// Replace each line break with an escaped \n
		formulaText = formulaText.replaceAll("\n", "\\\\n");
		// Replace all the " in the formula definition with `
		sb.append(formulaText.replace('"', '`'));
		sb.append("\";\n");
		sb.append("   return formula;\n");
		sb.append(" }\n");
		// Helpers for formula code that read a custom column value of the current row. ccNumber
		// and cc are identical numeric readers, and ccText returns the text value.
		sb.append(" private double ccNumber(String columnName) {\n");
		sb.append("   return GuiMediator.getCustomColumnDoubleValue(" + ptsDataType + ", iptsData, columnName);\n");
		sb.append(" }\n");
		sb.append(" private double cc(String columnName) {\n");
		sb.append("   return GuiMediator.getCustomColumnDoubleValue(" + ptsDataType + ", iptsData, columnName);\n");
		sb.append(" }\n");
		sb.append(" private String ccText(String columnName) {\n");
		sb.append("   return GuiMediator.getCustomColumnValue(" + ptsDataType + ", iptsData, columnName);\n");
		sb.append(" }\n");
		sb.append("}\n");
		return sb.toString();
	}
	
	/**
	 * Returns the characters that validateFilterNameChars rejects and removeInvalidFilterNameChars
	 * strips.
	 */
	public static String getInvalidFilterCharString() {
		return INVALID_FILTER_NAME_CHARS;
	}
}
