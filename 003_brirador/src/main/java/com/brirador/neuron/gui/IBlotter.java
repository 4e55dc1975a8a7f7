package com.brirador.neuron.gui;

import com.brirador.utils.ICustomColumn;
import com.brirador.utils.search.QuickSearch;

import javax.swing.JTable;

/**
 * Common interface of the blotters.
 *
 */
public interface IBlotter {

    /**
     * @return Value of the name property.
     */
    public java.lang.String getBlotterName();

    /**
     * Custom columns are handled as ICustomColumn objects when added or set. The lookup and
     * removal methods below identify them by column name.
     */
    public void addCustomColumn(ICustomColumn column);

    /**
     * Takes a column name, as do getColumnNo, getColumnType and removeCustomColumn. Callers can
     * check presence here before relying on the others.
     */
    public boolean containsColumn(String columnName);

    /**
     * Returns the names as Object[], not String[]. Callers that need strings must cast each
     * element.
     */
    public Object[] getCustomColumnNames();

    /**
     * Raw HashMap: this interface does not declare its key and value types. Code reading it must
     * know what the implementing blotter stores.
     */
    public java.util.HashMap getCustomColumnMap();

    /**
     * Removes by name. It is separate from removeUDFColumn, which is documented for user defined
     * columns.
     */
    public void removeCustomColumn(String columnName);

    /**
     * Takes the whole ICustomColumn object, unlike the removal method, which takes only a name.
     */
    public void setCustomColumn(ICustomColumn column);

    /**
     * Column position for a name, as an int. This interface does not define the result for a name
     * that is not present, so check containsColumn first where that matters.
     */
    public int getColumnNo(String columnName);

    /**
     * @param showToolTips <code>boolean</code>.  Value indicating whether to show Internal Frame tool tips.
     */
    public void setTitle(boolean showToolTips);

    /**
     * Key identifying this blotter in resource bundle lookups. It is separate from getBlotterName,
     * which returns the name property.
     */
    public java.lang.String getResourceBundleKey();

    /**
     * @return <code>boolean</code> Value indicating whether the add udf columns menu item is supported.
     */
    public boolean isAddUDFColumnsSupported();

    /**
     * @param numColumns <code>int</code>.  The number of UDF columns to add to a basket.
     */
    public void addUDFColumns(int numColumns);

    /**
     * Method called by MenuMediator to remove user defined columns.
     *
     * @return String[].  The user defined column names of the basket blotter.
     */
    public String[] getUDFColumnNames();

    /**
     * Method called by Table to remove user defined columns.
     *
     * @param columnName String.  The name of the column to remove from a basket.
     */
    public void removeUDFColumn(String columnName);

    /**
     * Column type is an int per column name. The blotter's own data type below is a short, so the
     * two are different kinds of value.
     */
    public int getColumnType(String columnName);

    /**
     * One data type for the whole blotter, returned as a short.
     */
    public short getPTSDataType();

    /**
     * The Swing table this blotter shows, returned directly rather than wrapped.
     */
    public JTable getTable();

    /**
     * @return <code>boolean</code> Value indicating whether the save menu item is supported.
     */
    public boolean isSaveSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the print menu item is supported.
     */
    public boolean isPrintSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the copy menu item is supported.
     */
    public boolean isCopySupported();

    /**
     * @return <code>boolean</code> Value indicating whether the delete menu item is supported.
     */
    public boolean isDeleteSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the select all menu item is supported.
     */
    public boolean isSelectAllSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the invert selection menu item is supported.
     */
    public boolean isInvertSelectionSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the custom columns table header popup menu item is supported.
     */
    public boolean isCustomColumnsSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the filter table header popup menu item is supported.
     */
    public boolean isFiltersSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the filter tabs menu item is supported.
     */
    public boolean isFilterTabsSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the sorting and grouping table header popup menu item is supported.
     */
    public boolean isSortingAndGroupingSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the layouts table header popup menu item is supported.
     */
    public boolean isLayoutsSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the quick search table header popup menu item is supported.
     */
    public boolean isQuickSearchSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the hide selected rows table header popup menu item is supported.
     */
    public boolean isRowHidingSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the create wave menu item is supported.
     */
    public boolean isCreateWaveSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the cancel menu item is supported.
     */
    public boolean isCancelSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the replace menu item is supported.
     */
    public boolean isReplaceSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the allocate menu item is supported.
     */
    public boolean isAllocateSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the create indication menu item is supported.
     */
    public boolean isIndicationSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the summary report menu item is supported.
     */
    public boolean isSummaryReportSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the execution report menu item is supported.
     */
    public boolean isExecutionReportSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the menu driven algorithms menu item is supported.
     */
    public boolean isMenuDrivenAlgorithmsSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the archive menu item is supported.
     */
    public boolean isArchivalSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the charts viewer menu item is supported.
     */
    public boolean isChartsSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the alerts menu item is supported.
     */
    public boolean isAlertsSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the DPTR menu item is supported.
     */
    public boolean isDPTRSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the OATS menu item is supported.
     */
    public boolean isOATSSupported();

    /**
     * @return <code>boolean</code> Value indicating whether the Level II viewer menu item is supported.
     */
    public boolean isLevel2Supported();

    /**
     * @return <code>boolean</code> Value indicating whether the summary panel is supported.
     */
    public boolean isSummaryPanelSupported();

    /**
     * Method called by MenuMediator to save a blotter.
     */
    public void save();

    /**
     * Method called by MenuMediator to print an basket blotter.
     */
    public void print();

    /**
     * Method called by MenuMediator to copy an basket blotter.
     */
    public void copy();

    /**
     * Method called by MenuMediator to delete an basket blotter.
     */
    public void delete();

    /**
     * Method called by MenuMediator to select all baskets.
     */
    public void selectAll();

    /**
     * Method called by MenuMediator to invert the selection.
     */
    public void invertSelection();

    /**
     * Method called by Table to modify custom columns.
     *
     * @param columnTitle String.  The title of the column to add to a basket.
     */
    public void modifyCustomColumns(String columnTitle);

    /**
     * Method called by MenuMediator to modify filters.
     */
    public void modifyFilters();

    /**
     * Method called by MenuMediator to modify sorting and grouping.
     */
    public void modifySortingAndGrouping();

    /**
     * Method called by MenuMediator to create layouts.
     */
    public void modifyLayouts();

    /**
     * Method called by Table to initiate a quick search.
     *
     * @param qs QuickSearch.  The quick search information.
     */
    public void quickSearch(QuickSearch qs);

    /**
     * Method called by MenuMediator to hide rows.
     */
    public void hideSelectedRows();

    /**
     * Method called by MenuMediator to undo visible rows.
     */
    public void showAllHiddenRows();

    /**
     * Method called by MenuMediator to create a wave for baskets.
     */
    public void createWave();

    /**
     * Method called by MenuMediator to cancel baskets.
     */
    public void cancel();

    /**
     * Method called by MenuMediator to replace baskets.
     */
    public void replace();

    /**
     * Method called by MenuMediator to allocate an basket blotter.
     */
    public void allocate();

    /**
     * Method called by MenuMediator to create a basket indication.
     */
    public void createIndication();

    /**
     * Method called by MenuMediator to create a summary report for an basket blotter.
     */
    public void createSummaryReport();

    /**
     * Method called by MenuMediator to create an execution report for an basket blotter.
     */
    public void createExecutionReport();

    /**
     * Method called by MenuMediator to create a DPTR report for an basket blotter.
     */
    public void createDPTRReport();

    /**
     * Method called by MenuMediator to create an OATS report for an basket blotter.
     */
    public void createOATSReport();

    /**
     * Method called by MenuMediator to create a charts viewer for baskets.
     */
    public void showChartViewer();

    /**
     * Method called by MenuMediator to archive baskets.
     */
    public void archive();

    /**
     * Method called by MenuMediator to start an algorithm.
     *
     * @param String.  The name of the algorithm to start.
     */
    public void startMenuAlgorithm(String algorithm);

    /**
     * Method called by MenuMediator to get the list of menu algorithms.
     */
    public String[] getMenuAlgorithmNames();

    /**
     * Method called by MenuMediator to modify menu algorithms.
     */
    public void modifyMenuAlgorithms();

    /**
     * Method called by MenuMediator to show a Level II viewer for baskets.
     */
    public void showLevel2Viewer();

    /**
     * @param displaySummaryPanel boolean.  Value indicating whether to display the summary panel or not.
     */
    public void displaySummaryPanel(boolean displaySummaryPanel);

    /**
     * Updates the button panel.
     */
    public void updateButtonPanel();
}
