/*
 * Provides the shared base for blotter panels, giving defaults for the IBlotter capability queries
 * and empty action bodies for subclasses to override when they enable a capability. Copy, print
 * and save are on by default, and each hands the whole panel to BlotterWriter. Most other actions
 * are off here. Menu algorithm names, column grouping and the summary panel are built on abstract
 * hooks such as getMenuAlgorithmType and groupTable. The summary panel sits in one field, and
 * createSummaryPanel must fill it before any summary update or display method runs.
 */
package com.brirador.neuron.gui;

import com.brirador.main.PTSManager;
import com.brirador.neuron.client.Grouping;
import com.brirador.neuron.gui.blotter.BlotterManager;
import com.brirador.neuron.gui.blotter.BlotterSummaryPanel;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.neuron.gui.prefs.AlgorithmToolbarConfig;
import com.brirador.utils.Log;
import com.brirador.utils.search.QuickSearch;

import java.awt.Color;
import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public abstract class AbstractBlotter
    extends JPanel
    implements IBlotter {
  /**
   * Empty border shared by unselected cells, and the fallback from getSelectedCellBorder when no
   * selection color is set.
   */
  public static final Border CELL_BORDER_NOT_SELECTED = BorderFactory.createEmptyBorder();
  private BlotterSummaryPanel summaryPanel;

  /**
   * Builds a new border on each call from the current row selection color. The border is a
   * two-pixel line on the top and bottom edges and none on the sides, so a selected row reads as
   * one band across its cells.
   */
  public static Border getSelectedCellBorder() {
    final Color rowSelectionColor = TableColorChooser.rowSelection;
    if (rowSelectionColor != null) {
      return BorderFactory.createMatteBorder(2, 0, 2, 0,
                                             rowSelectionColor);
    }
    else {
      return CELL_BORDER_NOT_SELECTED;
    }
  }

  public abstract AbstractPopupMenu getPopupMenu();

  protected abstract AbstractPopupMenu createPopupMenu();

  /**
   * Null means the blotter has no button panel; subclasses that have buttons override this.
   */
  public javax.swing.JPanel getButtonPanel() {
    return null;
  }

  /**
   * Returns an empty array rather than null, so callers can loop over the result without a null
   * check.
   */
  public javax.swing.JComponent[] getToolbarComponents() {
    return new JComponent[] {};
  }

  public abstract int getMenuAlgorithmType();

  public abstract void addAlgorithmColumn(AlgorithmToolbarConfig.AlgoButton btn,
                                          boolean resetIfExists);

  public abstract void removeAlgorithmColumn(String algo);

  /**
   * Returns the names sorted, or an empty array when menu-driven algorithms are off, in which case
   * the available list is never fetched.
   */
  public String[] getMenuAlgorithmNames() {
    if (!isMenuDrivenAlgorithmsSupported()) {
      return new String[] {};
    }
    Vector list = PTSManager.getAvailableMenuAlgorithms(getMenuAlgorithmType());
    // Sorts the vector from PTSManager in place before copying it into a String array; the cast on
    // the next line needs every element to be a String.
    Collections.sort(list);
    String[] algorithms = (String[]) list.toArray(new String[] {});
    return algorithms;
  }

  /**
   * Copy, print and save work for any blotter through BlotterWriter, so they default to true; the
   * capability flags further down default to false.
   */
  public boolean isCopySupported() {
    return true;
  }

  public boolean isPrintSupported() {
    return true;
  }

  public boolean isSaveSupported() {
    return true;
  }

  /**
   * Save Blotter contents to a file.
   */
  public void save() {
    com.brirador.utils.reports.blotter.BlotterWriter.writeTable(this);
  }

  /**
   * Print Blotter contents.
   */
  public void print() {
    com.brirador.utils.reports.blotter.BlotterWriter.printReport(this);
  }

  /**
   * Copy Blotter contents to a clipboard.
   */
  public void copy() {
    com.brirador.utils.reports.blotter.BlotterWriter.copyTableToClipboard(this);
  }

  public boolean isAllocateSupported() {
    return false;
  }

  public boolean isArchivalSupported() {
    return false;
  }

  public boolean isCancelSupported() {
    return false;
  }

  public boolean isCreateWaveSupported() {
    return false;
  }

  public boolean isDeleteSupported() {
    return false;
  }

  public boolean isIndicationSupported() {
    return false;
  }

  public boolean isQuickSearchSupported() {
    return false;
  }

  public boolean isReplaceSupported() {
    return false;
  }

  /**
   * Empty defaults for the actions tied to the capability flags above; a subclass that turns a
   * flag on overrides the matching action.
   */
  public void allocate() {
  }

  public void archive() {
  }

  public void cancel() {
  }

  public void createWave() {
  }

  public void delete() {
  }

  public void createIndication() {
  }

  public void quickSearch(final QuickSearch quickSearch) {
  }

  public void replace() {
  }

  public boolean isRowHidingSupported() {
    return false;
  }

  public void hideCheckedRows() {
  }

  public void hideSelectedRows() {
  }

  public void showAllHiddenRows() {
  }

  public boolean isDPTRSupported() {
    return false;
  }

  public boolean isOATSSupported() {
    return false;
  }

  public boolean isNyseOtsSupported() {
    return false;
  }

  public boolean isSummaryReportSupported() {
    return false;
  }

  public boolean isExecutionReportSupported() {
    return false;
  }

  public void createDPTRReport() {
  }

  public void createOATSReport() {
  }

  public void createNyseOtsReport() {
  }

  public void createSummaryReport() {
  }

  public void createExecutionReport() {
  }

  public void startMenuAlgorithm(String name) {
  }

  public void modifyMenuAlgorithms() {
  }

  public boolean isAlertsSupported() {
    return false;
  }

  public boolean isFilterTabsSupported() {
    return false;
  }

  public void showChartViewer() {
  }

  public abstract void groupTable(Grouping[] grps, boolean add);

  public void regroupTable() {
  }

  public void ungroupTable() {
  }

  /**
   * Builds one Grouping per column name, in the order given, looking up each column number by
   * name. It then hands the groupings to groupTable with add set to false. An exception anywhere,
   * such as from a null array, is logged at level 4 and does not reach the caller.
   */
  public void groupByColumns(String[] cols) {
    try {
      int passedAttrsLength = cols.length;
      Grouping[] grps = new Grouping[passedAttrsLength];
      for (int i = 0; i < passedAttrsLength; i++) {
        String colName = cols[i];
        grps[i] = new Grouping(colName, getColumnNo(colName), true, true);
      }
      groupTable(grps, false);
    }
    catch (Exception e) {
      Log.logException(4, e);
    }
  }

  public boolean isSummaryPanelSupported() {
    return false;
  }

  public void setSummaryText(JLabel summaryLabel) {
  }

  public void setSummaryItems() {

  }

  /**
   * Throws NullPointerException unless createSummaryPanel has run first; the same holds for the
   * two methods below.
   */
  public void updateSummaryPanel() {
    summaryPanel.update();
  }

  public void updateSummaryPanel(String text, Color color) {
    summaryPanel.update(text, color);
  }

  /**
   * Creates a new summary panel for this blotter on each call, replacing any panel held before.
   */
  protected void createSummaryPanel() {
    summaryPanel = new BlotterSummaryPanel(this);
  }

  public void displaySummaryPanel(boolean show) {
    summaryPanel.setVisible(show);
  }

  public boolean isAddUDFColumnsSupported() {
    return false;
  }

  public void addUDFColumn(String name) {
  }

  public void addUDFColumns(int count) {
  }

  public String[] getUDFColumnNames() {
    return null;
  }

  public void removeUDFColumn(String name) {
  }

  /**
   * Returns type of column. The default is type 2.
   */
  public int getColumnType(String column) {
    return 2;
  }

  public boolean isLevel2Supported() {
    return false;
  }

  public void showLevel2Viewer() {
  }

  protected void showLevel2Viewer(Collection symbols) {
  }

  public BlotterManager getBlotterManager() {
    return null;
  }

  /**
   * Returns an empty string, not null, when no modified name applies.
   */
  public String getBlotterModifiedName() {
    return "";
  }

  public void stopEditing() {
  }

}
