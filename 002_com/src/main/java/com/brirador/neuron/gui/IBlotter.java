package com.brirador.neuron.gui;

import com.brirador.neuron.gui.blotter.BlotterManager;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.search.QuickSearch;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 ** Interface to implement for the blotters
 ** of the Neuron client
 ** 
 **/

public interface IBlotter {

	//name of the blotter
	public String getBlotterName();
	//returns the modified name of the blotter
	public String getBlotterModifiedName();
	//set the title of the blotter
	public void setTitle(boolean flag);
	//file names used to load the resource bundle 
	public String getResourceBundleKey();
	//PTS datatype of Blotter
	public short getPTSDataType();

	//return the JTable in the Blotter
	public JTable getTable();	
	
	//return true if the blotter has the column
	public boolean containsColumn(String column) ;	
	//get the index of the column
	public int getColumnNo(String column) ;
	//get the type of the column
	public int getColumnType(String column);

	//methods to handle customer columns
	//return true if custom columns is supported
	public boolean isCustomColumnsSupported();
	//modify customer columns
	public void modifyCustomColumns(String columnName);
	//add a custom column
	public void addCustomColumn(ICustomColumn columnConfig);
	//return the names of all custom columns
	public String[] getCustomColumnNames();
	//return map of custom column names & ICustomColumns
	public Map getCustomColumnMap();
	//remove a custom column
	public void removeCustomColumn(String columnName);
	//set custom column in completion form into target object
	public void setCustomColumn(ICustomColumn cc); 

	//methods to handle udf column addition

	//return true if adding UDF columns is supported
	public boolean isAddUDFColumnsSupported();
	//add a UDF column with the column name
	public void addUDFColumn(String columnName);
	//add count UDF columns
	public void addUDFColumns(int count);

	//Get all UDF Column names
	public String[] getUDFColumnNames();
	//remove UDF column
	public void removeUDFColumn(String udfColumnName);




	//methods developed as default pop-up menu items

	//return true if save is supported
	public boolean isSaveSupported();
	//executes the save
	public void save();
	//return true if print is supported
	public boolean isPrintSupported();
	//executes the print
	public void print();
	//return true if copy is supported
	public boolean isCopySupported();
	//executes the copy
	public void copy();
	//return true if delete is supported
	public boolean isDeleteSupported();
	//executes the delete
	public void delete();
	//return true if select all is supported
	public boolean isSelectAllSupported();
	//executes the select all
	public void selectAll();
	//return true if invert selection is supported
	public boolean isInvertSelectionSupported();
	//executes the invert selection
	public void invertSelection();
	//return true if filters is supported
	public boolean isFiltersSupported();
	//modify the filters
	public void modifyFilters();
	//return true if filters enables filter tabs
	public boolean isFilterTabsSupported();
	//return true if sorting and grouping is supported
	public boolean isSortingAndGroupingSupported();
	//executes the sorting and grouping
	public void modifySortingAndGrouping();
	//return true if layouts is supported
	public boolean isLayoutsSupported();
	//executes the menu option to show the layouts pop-up
	public void modifyLayouts();
	//return true if quick search is supported
	public boolean isQuickSearchSupported();
	//search on a particular string
	public void quickSearch(QuickSearch search);
	//return true if row hiding is supported
	public boolean isRowHidingSupported();
	//execute hiding the selected rows
	public void hideSelectedRows();
	//execute hiding the checked rows
	public void hideCheckedRows();
	//execute showing of all hidden rows
	public void showAllHiddenRows();
	//return true if create wave is supported
	public boolean isCreateWaveSupported();
	//create a wave
	public void createWave();
	//returns true if Cancel is supported
	public boolean isCancelSupported();
	//returns true if auto-filtering is enabled
	public boolean isAutoFilteringEnabled();
	//execute cancel
	public void cancel();
	//returns true if replace is supported
	public boolean isReplaceSupported();
	//execute replace
	public void replace();
	//returns true if allocate is supported
	public boolean isAllocateSupported();
	//execute allocate
	public void allocate();
	//returns true if create indication is supported
	public boolean isIndicationSupported();
	//create indication
	public void createIndication();
	//returns true if menu driven algorithms is supported
	public boolean isMenuDrivenAlgorithmsSupported();
	//returns true if toolbar is supported
	public boolean isToolbarsSupported();
	//start the menu algorithm of the given name
	public void	startMenuAlgorithm(String algoName);
	//returns the menu algorithms as a list to build the
	//menu driven algorithms submenu
	public String[] getMenuAlgorithmNames();
	//to modify the algorithms displayed in the menu
	public void modifyMenuAlgorithms() ;
	//return an array of components which are displayed as toolbar components
	public JComponent[] getToolbarComponents();
	//returns true if archival is supported
	public boolean isArchivalSupported();
	//archive the selected record
	public void archive();
	//return true if charts are supported
	public boolean isChartsSupported();
	//show the charts pop-up
	public void showChartViewer(); 
	//returns whether alerts is supported or not
	public boolean isAlertsSupported();
	//returns whether summary report is supported or not
	public boolean isSummaryReportSupported();
	//create summary report
	public void  createSummaryReport();
	//returns whether execution report is supported or not
	public boolean isExecutionReportSupported();
	//create execution report
	public void createExecutionReport();
	//returns whether DPTR report is supported or not
	public boolean isDPTRSupported();
	//create DPTR report
	public void createDPTRReport();
	//returns whether OATS is supported or not
	public boolean isOATSSupported();
	//create OATS report
	public void createOATSReport();
	//returns whether NyseOTS is supported or not
	public boolean isNyseOtsSupported();
	//create NyseOTS report
	public void createNyseOtsReport();
	//returns whether summary panel is supported or not
	public boolean isSummaryPanelSupported();
	//returns wheteher summary table is supported or not
	public boolean isSummaryTableSupported();
	//display the summary table
	public void	displaySummaryTable(boolean displaySummaryTable);
	//returns whether we scroll the table to the last record
	public boolean isScrollTableSupported();
	//scroll the table
	public void	scrollTable(boolean scrollTable);	
	/**
	 * Gives callers the BlotterManager behind this blotter, so they can reach manager-level
	 * operations without knowing the concrete blotter class.
	 */
	public BlotterManager getBlotterManager();
	/**
	 * Ends any edit in progress on the blotter. This contract does not say whether a pending edit
	 * is kept or dropped, so callers should not assume either.
	 */
	public void stopEditing();

    /**
     * @return <code>boolean</code> Value indicating whether the Level II viewer menu item is supported.
     */
    public boolean isLevel2Supported();

    /**
     * Method called by MenuMediator to show a Level II viewer for baskets.
     */
    public void showLevel2Viewer();

    /**
     * @param displaySummaryPanel boolean.  Value indicating whether to display the summary panel or not.
     */
    public void displaySummaryPanel(boolean displaySummaryPanel);
}
