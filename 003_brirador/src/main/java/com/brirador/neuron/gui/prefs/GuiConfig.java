package com.brirador.neuron.gui.prefs;

import java.util.HashMap;

/**
 * Per-user GUI settings: confirmation prompts, auto-completion, the volume spinner step, and
 * refresh frequencies by ID.
 */
public class GuiConfig
{

  private boolean askForConfirmation = true;
  private boolean autoCompleteTextFields = true;
  private int volumeSpinnerStepSize = 100;
  private HashMap frequencyMap = new HashMap();
  private boolean askForCancels = true;
  private int increaseTargetQuantityOption = 3;
  private boolean rememberLastUsedDestination = false;
  private boolean autoCreateChart = false;
  private boolean promptOnShutdown = true;
  private boolean saveCurrentViewOnShutdown = false;
  private boolean saveCurrViewChkBoxState = false;
  private boolean showRunningAlgosOnShutdown = true;
  private boolean rowSelectionsOnlyInFocusedBlotter = false;
  private int orderEntryQuotesDisplayed = 5;
  private ShowBaskets showBaskets;
  private ShowOutboundTickets showOutboundTickets;
  private HashMap summaryTableMap = new HashMap();
  private HashMap scrollingTableMap = new HashMap();

  /**
   * Which baskets the basket blotters show: all, only the selection, or the selection refreshed
   * while it is active.
   */
  public static enum ShowBaskets
  {
    ALL, BASKET_SELECTION, BASKET_SELECTION_WITH_ACTICE_REFRESH
  }

  /**
   * Which outbound tickets the ticket blotters show, with the same choices as for baskets.
   */
  public static enum ShowOutboundTickets
  {
    ALL, BASKET_SELECTION, BASKET_SELECTION_WITH_ACTICE_REFRESH
  }

  public GuiConfig()
  {
    super();
  }

  public boolean isAskForConfirmation()
  {
    return askForConfirmation;
  }

  public void setAskForConfirmation(boolean askForConfirmation)
  {
    this.askForConfirmation = askForConfirmation;
  }

  public int getVolumeSpinnerStepSize()
  {
    return volumeSpinnerStepSize;
  }

  public void setVolumeSpinnerStepSize(int volumeSpinnerStepSize)
  {
    // Zero or a negative step falls back to the default of 100.
    this.volumeSpinnerStepSize = (volumeSpinnerStepSize > 0) ? volumeSpinnerStepSize : 100;
  }

  public boolean isAutoCompleteTextFields()
  {
    return autoCompleteTextFields;
  }

  public void setAutoCompleteTextFields(boolean autoCompleteTextFields)
  {
    this.autoCompleteTextFields = autoCompleteTextFields;
  }

  public HashMap getFrequencyMap()
  {
    // Returns the live map, so changes made through it affect this config.
    return frequencyMap;
  }

  public void setFrequencyMap(HashMap frequencyMap)
  {
    this.frequencyMap = frequencyMap;
  }

  public void setRefreshFrequency(int id, int freq)
  {
    // Keys and values are stored as Integer objects. Reads must use Integer keys to match.
    frequencyMap.put(new Integer(id), new Integer(freq));
  }

  public int getRefreshFrequency(int id)
  {
    Integer freq = (Integer) frequencyMap.get(new Integer(id));
    // An ID with no stored frequency reads as 0.
    return (freq == null) ? 0 : freq.intValue();
  }

  public boolean isAskForCancels()
  {
    return askForCancels;
  }

  public void setAskForCancels(boolean askForCancels)
  {
    this.askForCancels = askForCancels;
  }

  /**
   * What to do when an order exceeds the open quantity of its basket: 1 never increase the target
   * quantity, 2 increase it automatically, 3 ask the user (the default).
   */
  public int getIncreaseTargetQuantityOption()
  {
    return increaseTargetQuantityOption;
  }

  public void setIncreaseTargetQuantityOption(int increaseTargetQuantityOption)
  {
    this.increaseTargetQuantityOption = increaseTargetQuantityOption;
  }

  public boolean isRememberLastUsedDestination()
  {
    return rememberLastUsedDestination;
  }

  public void setRememberLastUsedDestination(boolean rememberLastUsedDestination)
  {
    this.rememberLastUsedDestination = rememberLastUsedDestination;
  }

  public boolean isAutoCreateChart()
  {
    return autoCreateChart;
  }

  public void setAutoCreateChart(boolean autoCreateChart)
  {
    this.autoCreateChart = autoCreateChart;
  }

  public boolean isPromptOnShutdown()
  {
    return promptOnShutdown;
  }

  public void setPromptOnShutdown(boolean promptOnShutdown)
  {
    this.promptOnShutdown = promptOnShutdown;
  }

  public boolean isSaveCurrentViewOnShutdown()
  {
    return saveCurrentViewOnShutdown;
  }

  public void setSaveCurrentViewOnShutdown(boolean saveCurrentViewOnShutdown)
  {
    this.saveCurrentViewOnShutdown = saveCurrentViewOnShutdown;
  }

  /**
   * The last state of the "save current view" check box of the shutdown dialog.
   */
  public boolean isSaveCurrViewChkBoxState()
  {
    return saveCurrViewChkBoxState;
  }

  public void setSaveCurrViewChkBoxState(boolean saveCurrViewChkBoxState)
  {
    this.saveCurrViewChkBoxState = saveCurrViewChkBoxState;
  }

  public boolean isShowRunningAlgosOnShutdown()
  {
    return showRunningAlgosOnShutdown;
  }

  public void setShowRunningAlgosOnShutdown(boolean showRunningAlgosOnShutdown)
  {
    this.showRunningAlgosOnShutdown = showRunningAlgosOnShutdown;
  }

  public boolean isRowSelectionsOnlyInFocusedBlotter()
  {
    return rowSelectionsOnlyInFocusedBlotter;
  }

  public void setRowSelectionsOnlyInFocusedBlotter(boolean rowSelectionsOnlyInFocusedBlotter)
  {
    this.rowSelectionsOnlyInFocusedBlotter = rowSelectionsOnlyInFocusedBlotter;
  }

  /**
   * The number of quotes the order entry blotter shows.
   */
  public int getOrderEntryQuotesDisplayed()
  {
    return orderEntryQuotesDisplayed;
  }

  public void setOrderEntryQuotesDisplayed(int orderEntryQuotesDisplayed)
  {
    this.orderEntryQuotesDisplayed = orderEntryQuotesDisplayed;
  }

  /**
   * Null until the user has chosen; the GuiConfigManager then falls back to the property file.
   */
  public ShowBaskets getShowBaskets()
  {
    return showBaskets;
  }

  public void setShowBaskets(ShowBaskets showBaskets)
  {
    this.showBaskets = showBaskets;
  }

  public ShowOutboundTickets getShowOutboundTickets()
  {
    return showOutboundTickets;
  }

  public void setShowOutboundTickets(ShowOutboundTickets showOutboundTickets)
  {
    this.showOutboundTickets = showOutboundTickets;
  }

  public HashMap getSummaryTableMap()
  {
    return summaryTableMap;
  }

  public void setSummaryTableMap(HashMap summaryTableMap)
  {
    this.summaryTableMap = summaryTableMap;
  }

  /**
   * Whether the blotters of the given data type show their summary table; false until set.
   */
  public boolean getSummaryTable(short dataType)
  {
    Boolean visible = (Boolean) summaryTableMap.get(new Integer(dataType));
    return (visible == null) ? false : visible.booleanValue();
  }

  public void setSummaryTable(short dataType, boolean visible)
  {
    summaryTableMap.put(new Integer(dataType), Boolean.valueOf(visible));
  }

  public HashMap getScrollingTableMap()
  {
    return scrollingTableMap;
  }

  public void setScrollingTableMap(HashMap scrollingTableMap)
  {
    this.scrollingTableMap = scrollingTableMap;
  }

  /**
   * Whether the blotters of the given data type scroll to new rows as they arrive; false until
   * set.
   */
  public boolean getScrollingTable(short dataType)
  {
    Boolean active = (Boolean) scrollingTableMap.get(new Integer(dataType));
    return (active == null) ? false : active.booleanValue();
  }

  public void setScrollingTable(short dataType, boolean active)
  {
    scrollingTableMap.put(new Integer(dataType), Boolean.valueOf(active));
  }
}
