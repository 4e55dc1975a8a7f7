/*
 * Collects connection and health status from the FIX engine, trading database, trade monitor,
 * system health monitor, quote feed and basket server, and shows each one as a clickable label in
 * a status bar with a history table per component. Every status change goes through setStatus,
 * which on the Swing event thread sets the label's level and inserts a row into that component's
 * StatusTableModel; clicking a label opens one shared StatusDialog on that model. State kept
 * across calls decides which events produce rows and at what level: the last FIX connection
 * snapshot, the most serious system health message per source, the database level and a trade
 * monitor flag. Configuration events about destinations for the logged in user are posted as
 * notices to the progress combo box. The single instance comes from getInstance; initMainPTSFrame
 * places its panel and tool bar into the main frame, and addConfigListener must be called before
 * configuration notices arrive.
 */
package com.brirador.neuron.gui;

import com.brirador.basketserver.BasketServerEvent;
import com.brirador.basketserver.BasketServerListener;
import com.brirador.basketserver.SystemHealthStatusMessage;
import com.brirador.neuron.client.StatusInfo;
import com.brirador.neuron.client.StatusTableModel;
import com.brirador.neuron.client.SystemHealthStatusTableModel;
import com.brirador.neuron.dest.DestinationMediator;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.QuoteEngineListener;
import com.brirador.sahara.quotefeed.QuoteFeedStatusController;
import com.brirador.server.FixConnectionStatus;
import com.brirador.server.FixConnectionStatusType;
import com.brirador.server.IFixConnectionStatus;
import com.brirador.server.IFixConnectionStatusListener;
import com.brirador.server.SystemHealthStatusListener;
import com.brirador.server.TradeMonitorHeartbeatListener;
import com.brirador.utils.DBEngineEvent;
import com.brirador.utils.DBEngineListener;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.RemoteTable;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.ConfigPath;
import com.aldavio.configuration.event.AssignConfigEvent;
import com.aldavio.configuration.event.ConfigListener;
import com.aldavio.configuration.event.DeleteConfigEvent;
import com.aldavio.configuration.event.RenameConfigEvent;
import com.aldavio.configuration.event.SaveConfigEvent;
import com.aldavio.configuration.event.UnassignConfigEvent;
import com.aldavio.library.util.OneToManyMap;
import com.aldavio.library.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/******************************************************************************
 * The status controller
 **
 *****************************************************************************/
public final class StatusController implements
    IFixConnectionStatusListener,
    DBEngineListener,
    TradeMonitorHeartbeatListener,
    SystemHealthStatusListener,
    QuoteEngineListener,
    BasketServerListener,
    ConfigListener {

  private static final long serialVersionUID = 1L;

  /**
   * Component ids accepted by setStatus, getStatus and getStatusLabel; each id selects one label
   * and one table model.
   */
  public static final int BASKET_SERVER = 0;
  public static final int TRADE_MONITOR = 1;
  public static final int FIX_ENGINE = 2;
  public static final int DATABASE = 3;
  public static final int QUOTE_FEED = 4;
  public static final int SYSTEM_HEALTH = 5;

  /**
   * Created lazily by getInstance under its lock.
   */
  private static volatile StatusController singleton = null;
  /**
   * Platform line separator, placed before each conflict in the resourceConflict log text.
   */
  private static final String EOL = System.getProperty("line.separator");

  private ButtonStatusLabel systemHealthStatusLabel;
  private ButtonStatusLabel basketServerStatusLabel;
  private ButtonStatusLabel tradeMonitorStatusLabel;
  private ButtonStatusLabel fixEngineStatusLabel;
  private ButtonStatusLabel databaseStatusLabel;
  private ButtonStatusLabel quoteFeedStatusLabel;

  /**
   * One history table per component; setStatus inserts rows into the matching model and getStatus
   * reads its first cell back.
   */
  private StatusTableModel systemHealthTableModel;
  private StatusTableModel basketServerTableModel;
  private StatusTableModel tradeMonitorTableModel;
  private StatusTableModel fixEngineTableModel;
  private StatusTableModel databaseTableModel;
  private StatusTableModel quoteFeedTableModel;
  /**
   * Shared by all labels and created on the first label click; each click re-initialises it with
   * that label's title, model and optional tab.
   */
  private StatusDialog statusDialog;
  private ConnectionStatusPanel connectionStatusPanel;
  private JToolBar toolBar;
  private ProgressComboBox progressComboBox;
  private JPanel statusPanel;

  /**
   * Last known database level, set by onDBEngineStatusEvent and read by exceptionThrown so that an
   * error never lifts a DOWN database to WARNING.
   */
  private int dbState = StatusInfo.DOWN;

  /**
   * Set by both trade monitor connection callbacks; selects the wording of their later messages.
   */
  boolean tmConnectionLostPreviously;

  /**
   * Most serious system health message last seen per source (client, basket server, trade monitor,
   * database); statusUpdate replaces them and updateSystemHealthStatus ranks across all four.
   */
  private SystemHealthStatusMessage worstClientMessage;
  private SystemHealthStatusMessage worstBasketServerMessage;
  private SystemHealthStatusMessage worstTradeMonitorMessage;
  private SystemHealthStatusMessage worstDatabaseMessage;

  /**
   * Snapshot of the previous FIX state; statusChanged compares each new report with it so only
   * changes produce rows, then copies the new report into it.
   */
  private FixConnectionStatus cachedFixConnectionStatus = new FixConnectionStatus();

  private QuoteFeedStatusController quoteFeedStatusController;

  /**
   * Level from the last basket server status event.
   */
  int serverStatus;

  /**
   * StatusController
   */
  private StatusController() {
    // Supplies the quote feed timeout and which optional labels go into the status panel.
    PropertyFile propertyFile = PropertyFile.getInstance();

    this.systemHealthStatusLabel = new ButtonStatusLabel("System");
    this.basketServerStatusLabel = new ButtonStatusLabel("Basket Server");
    this.tradeMonitorStatusLabel = new ButtonStatusLabel("Trade Monitor");
    this.fixEngineStatusLabel = new ButtonStatusLabel("FIX Engine");
    this.databaseStatusLabel = new ButtonStatusLabel("Database");
    this.quoteFeedStatusLabel = new ButtonStatusLabel("Quote Feed");

    // The system health table uses its own model subclass; the other five share the plain
    // StatusTableModel.
    this.systemHealthTableModel = new SystemHealthStatusTableModel();
    this.basketServerTableModel = new StatusTableModel();
    this.tradeMonitorTableModel = new StatusTableModel();
    this.fixEngineTableModel = new StatusTableModel();
    this.databaseTableModel = new StatusTableModel();
    this.quoteFeedTableModel = new StatusTableModel();

    // Every model except the FIX engine one starts with a WARNING 'Connecting...' row stamped with
    // the current time.
    this.insertStartupStatus(this.systemHealthTableModel,
                             "Connecting to System Health Monitor...");
    this.insertStartupStatus(this.basketServerTableModel,
                             "Connecting to Basket Server...");
    this.insertStartupStatus(this.tradeMonitorTableModel,
                             "Connecting to Trade Monitor...");
    this.insertStartupStatus(this.databaseTableModel,
                             "Connecting to Database...");
    this.insertStartupStatus(this.quoteFeedTableModel,
                             "Connecting to Quote Feed...");

    // Built before the listeners because the FIX engine label's dialog carries this panel as an
    // extra tab.
    connectionStatusPanel = getConnectionStatusPanel();

    // Each label opens the shared dialog on its own table; only the FIX engine label adds a
    // 'Status' tab holding the connection status panel.
    addWindowListener(this.systemHealthStatusLabel,
                      this.systemHealthTableModel,
                      "System Status");
    addWindowListener(this.basketServerStatusLabel,
                      this.basketServerTableModel,
                      "Basket Server Status");
    addWindowListener(this.tradeMonitorStatusLabel,
                      this.tradeMonitorTableModel,
                      "Trade Monitor Status");
    addWindowListener(this.fixEngineStatusLabel,
                      this.fixEngineTableModel, "Status",
                      this.connectionStatusPanel, "FIX Engine Status");
    addWindowListener(this.databaseStatusLabel,
                      this.databaseTableModel,
                      "Database Status");
    addWindowListener(this.quoteFeedStatusLabel,
                      this.quoteFeedTableModel,
                      "Quote Feed Status");

    // The database is shown UP at once: its history gets an UP row after the startup warning, and
    // its label is set directly rather than through setStatus, so this happens on the constructing
    // thread.
    StatusInfo statusInfo = new StatusInfo();

    statusInfo.setDescription("Database connection established.");
    statusInfo.setStatus(StatusInfo.UP);
    statusInfo.setTime(new Date());
    this.databaseTableModel.insertStatusInfo(statusInfo);
    this.databaseStatusLabel.setStatus(StatusInfo.UP);

    // create the quote feed status controller
    this.quoteFeedStatusController = new QuoteFeedStatusController(
        propertyFile.getQuoteFeedTimeout());

    this.progressComboBox = new ProgressComboBox();

    // Labels are right-aligned with 5 pixel gaps and a 1 pixel top margin.
    this.statusPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
    this.statusPanel.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
    this.statusPanel.add(systemHealthStatusLabel);

    // The basket server label is shown only in multi-user basket server mode and the trade monitor
    // label only when the trade monitor is enabled; their models and listeners exist either way,
    // so setStatus still updates them.
    if (propertyFile.isBasketServerMode_MULTIUSER()) {
      this.statusPanel.add(basketServerStatusLabel);
    }

    if (propertyFile.getTradeMonitorEnabled()) {
      this.statusPanel.add(tradeMonitorStatusLabel);
    }

    this.statusPanel.add(fixEngineStatusLabel);
    this.statusPanel.add(databaseStatusLabel);
    this.statusPanel.add(quoteFeedStatusLabel);

    // A fixed tool bar holding the progress combo box; initMainPTSFrame places it at the bottom of
    // the main frame.
    this.toolBar = new JToolBar();
    this.toolBar.setFloatable(false);
    this.toolBar.add(progressComboBox);
  }

  /**
   * Adds the ConfigListener for tracking config changes
   */
  public void addConfigListener() {
    // Registers this object with the configuration manager so the config callbacks below receive
    // destination events; a failure is logged, not thrown, and those notices then never arrive.
    try {
      Log.info(this.getClass().getName(),
                    "addConfigListener",
                    "Adding ConfigListener");
      ConfigManagerFactory.getInstance().getConfigManager().addConfigListener(this);
    }
    catch (Exception e) {
      Log.error(this.getClass().getName(),
              "init",
              "Unable to add ConfigListener : " + e.getMessage());

      Log.logException(5, e);
    }
  }

  /**
   * Removes the ConfigListener
   */
  public void removeConfigListener() {
    try {
      // Failures are logged and swallowed, as in addConfigListener.
      ConfigManagerFactory.getInstance().getConfigManager().removeConfigListener(this);
    }
    catch (Exception e) {
      Log.error(this.getClass().getName(),
              "init",
              "Unable to remove ConfigListener : " + e.getMessage());
      Log.logException(5, e);
    }
  }

  /**
   * This is an singleton
   *
   * @return status controller
   */
  public static synchronized StatusController getInstance() {
    // Synchronized so that concurrent first calls build only one instance, and with it only one
    // set of the Swing components made in the constructor.
    if (singleton == null) {
      singleton = new StatusController();
    }
    return singleton;
  }

  /**
   * Opens the status dialog without an extra tab when the label is clicked.
   *
   * @param statusLabel
   * @param tableModel
   * @param title
   */
  private void addWindowListener(ButtonStatusLabel statusLabel,
                                 final StatusTableModel tableModel,
                                 final String title) {
    // Passes a null tab name and panel, so the dialog shows only the status table.
    addWindowListener(statusLabel, tableModel, null, null, title);
  }

  /**
   * @param statusLabel
   *          status label
   * @param tableModel
   *          table model
   * @param tabName
   *          tab name
   * @param tabPanel
   *          tab panel
   * @param title
   *          window title
   */
  private void addWindowListener(ButtonStatusLabel statusLabel,
                                 final StatusTableModel tableModel,
                                 final String tabName, final JPanel tabPanel,
                                 final String title) {
    // The dialog is created lazily and reused; whichever label was clicked last decides its title
    // and content.
    statusLabel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (statusDialog == null) {
          statusDialog = new StatusDialog();
        }
        statusDialog.init(title, tableModel, tabName, tabPanel);
      }
    });
  }

  /**
   * @param tableModel
   *          table model
   * @param message
   *          message
   */
  private void insertStartupStatus(StatusTableModel tableModel, String message) {
    // Startup rows always carry WARNING and the current time.
    StatusInfo statusInfo = new StatusInfo();

    statusInfo.setDescription(message);
    statusInfo.setStatus(StatusInfo.WARNING);
    statusInfo.setTime(new Date());
    tableModel.insertStatusInfo(statusInfo);
  }

  /**
   * Gets the connection status panel for this controller
   *
   * @return JPanel
   */
  public ConnectionStatusPanel getConnectionStatusPanel() {
    // Lazy, so the constructor and outside callers get the same panel.
    if (connectionStatusPanel == null) {
      this.connectionStatusPanel = new ConnectionStatusPanel();
    }
    return connectionStatusPanel;
  }

  /**
   * Sets the status label with the given status info.
   *
   * @param component
   *          component
   * @param statusInfo
   *          status information
   */
  public void setStatus(final int component, final StatusInfo statusInfo) {

      // Label and table updates are deferred to the Swing event thread, so this may be called from
      // any thread; it returns before the change is visible, and posted updates run in the order
      // they were posted.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          StatusTableModel tableModel = null;
          ButtonStatusLabel statusLabel = null;

          int newButtonStatus = statusInfo.getStatus();

          // Maps the component id to its model and label.
          switch (component) {
            case BASKET_SERVER:
            {
              tableModel = basketServerTableModel;
              statusLabel = basketServerStatusLabel;
              break;
            }

            case TRADE_MONITOR:
            {
              tableModel = tradeMonitorTableModel;
              statusLabel = tradeMonitorStatusLabel;
              break;
            }

            case FIX_ENGINE:
            {
              tableModel = fixEngineTableModel;
              statusLabel = fixEngineStatusLabel;
              break;
            }

            case DATABASE:
            {
              tableModel = databaseTableModel;
              statusLabel = databaseStatusLabel;
              break;
            }

            case QUOTE_FEED:
            {
              tableModel = quoteFeedTableModel;
              statusLabel = quoteFeedStatusLabel;
              break;
            }

            case SYSTEM_HEALTH:
            {
              tableModel = systemHealthTableModel;
              statusLabel = systemHealthStatusLabel;
              break;
            }
          }

          // The label takes the new level and the history gets the row, both from the same
          // StatusInfo.
          statusLabel.setStatus(newButtonStatus);
          tableModel.insertStatusInfo(statusInfo);
        }
      });
  }

  /**
   * @param component
   *          component
   *
   * @return status
   */
  public int getStatus(int component) {
    StatusTableModel tableModel = null;

    // Same id-to-model mapping as setStatus.
    switch (component) {
      case BASKET_SERVER: {
        tableModel = basketServerTableModel;
        break;
      }

      case TRADE_MONITOR: {
        tableModel = tradeMonitorTableModel;
        break;
      }

      case FIX_ENGINE: {
        tableModel = fixEngineTableModel;
        break;
      }

      case DATABASE: {
        tableModel = databaseTableModel;
        break;
      }

      case QUOTE_FEED: {
      	tableModel = quoteFeedTableModel;
      	break;
      }

      case SYSTEM_HEALTH: {
        tableModel = systemHealthTableModel;
        break;
      }
    }

    // Reads the cell at row 0, column 0 of the component's model as an Integer; this runs on the
    // caller's thread, so a status passed to setStatus moments earlier may not be in the table
    // yet.
    return ((Integer) tableModel.getValueAt(0, 0)).intValue();
  }

  /**
   * @param component
   *          component
   *
   * @return button status label
   */
  public ButtonStatusLabel getStatusLabel(int component) {
    // Returns the label for a component id, or null for any id outside 0 to 5.
    switch (component) {
      case BASKET_SERVER: {
        return basketServerStatusLabel;
      }

      case TRADE_MONITOR: {
        return tradeMonitorStatusLabel;
      }

      case FIX_ENGINE: {
        return fixEngineStatusLabel;
      }

      case DATABASE: {
        return databaseStatusLabel;
      }

      case QUOTE_FEED: {
      	return quoteFeedStatusLabel;
      }

      case SYSTEM_HEALTH: {
        return systemHealthStatusLabel;
      }

      default: {
        return null;
      }
    }
  }

  /**
   * Gets the progress combo box
   *
   * @return progress combo box
   */
  public ProgressComboBox getProgressComboBox() {
    return this.progressComboBox;
  }

  /**
   * Gets the tool bar
   *
   * @return tool bar
   */
  public JToolBar getToolBar() {
    return this.toolBar;
  }

  /**
   * Gets the status panel
   *
   * @return the status panel
   */
  public JPanel getStatusPanel() {
    return statusPanel;
  }

  /**
   * Gets the quote feed status controller
   *
   * @return the quote feed status controller
   */
  public QuoteFeedStatusController getQuoteFeedStatusController() {
    return quoteFeedStatusController;
  }

  /**
   * Computes the worst status when iterating thru all the FIX sessions.
   * Status hierarchy is UP > DOWN
   * @param fixConnectionStatus
   * @return the overall status of the FIX engine
   */
  public int getOverallFixEngineStatus(IFixConnectionStatus fixConnectionStatus) {
    // Starts at UP; any DOWN session whose destination the user has gives WARNING, and a DOWN
    // engine overrides both with DOWN. Example: session A up and session B down with B assigned,
    // engine up, gives WARNING; the same sessions with the engine down give DOWN.
    int overallStatus = StatusInfo.UP;

    // Holds the lock of the session status map for the whole iteration, the same lock
    // statusChanged takes on it.
    synchronized (fixConnectionStatus.getFixSessionStatuses()) {
      for (Iterator i = fixConnectionStatus.getFixSessionStatuses().entrySet().iterator(); i.hasNext(); ) {
        Map.Entry entry = (Map.Entry) i.next();
        String destinationName = (String) entry.getKey();
        FixConnectionStatusType status = (FixConnectionStatusType) entry.getValue();

        if (status == FixConnectionStatusType.DOWN && destinationAssignedToUser(destinationName)) {
          overallStatus = StatusInfo.WARNING;
          // The first assigned DOWN session settles WARNING, so the remaining sessions are not
          // checked.
          break;
        }
      }
    }

    // Checked after the loop so a DOWN engine reports DOWN whatever the sessions say.
    if (fixConnectionStatus.getFixEngineStatus() == FixConnectionStatusType.DOWN) {
      overallStatus = StatusInfo.DOWN;
    }

    return overallStatus;
  }

  /**
   * checks if the user is assigned to the given destination
   */
  private boolean destinationAssignedToUser(String destinationName) {
    // A destination counts as the user's when the remote table knows it either as outbound or as
    // inbound.
    RemoteTable remoteTable = ZConnection.getInstance().getRemoteTable();
    if (remoteTable != null) {
      return (remoteTable.getOutboundDestination(destinationName) != null ||
             remoteTable.getInboundDestination(destinationName) != null);
    }
    else {
      // Without a remote table every destination counts as assigned, so all of them affect the FIX
      // status and get rows.
      return true;
    }
  }

  /**
   * when status of fixConnection is changed value in GUI
   */
  public void statusChanged(IFixConnectionStatus fixConnectionStatus) {

    // Computed once and used as the level of every row posted below, so the label shows the
    // overall FIX state even for a row about one destination.
    int overallStatus = getOverallFixEngineStatus(fixConnectionStatus);

    // An engine row is added only when the engine state differs from the cached one; repeated
    // reports of the same state add nothing.
    if (fixConnectionStatus.getFixEngineStatus() !=
        cachedFixConnectionStatus.getFixEngineStatus()) {
      switch (fixConnectionStatus.getFixEngineStatus()) {
        case UP:
          setStatus(FIX_ENGINE,
                    new StatusInfo(overallStatus,
                                   "Connection to FIX Engine up."));
          break;
        case DOWN:
          setStatus(FIX_ENGINE,
                    new StatusInfo(overallStatus,
                                   "Connection to FIX Engine down."));
          break;
        default: // UNKNOWN
          setStatus(FIX_ENGINE,
                    new StatusInfo(overallStatus,
                                   "Connection to FIX Engine unknown."));
      }
    }

    // iterate over destinations

    synchronized (fixConnectionStatus.getFixSessionStatuses()) {
      // Same lock on the session status map as getOverallFixEngineStatus takes.
      for (Iterator j = fixConnectionStatus.getFixSessionStatuses().entrySet().iterator();
           j.hasNext(); ) {
        Map.Entry entry = (Map.Entry) j.next();
        String destinationName = (String) entry.getKey();

        // validate if destination should be updated
        if ((cachedFixConnectionStatus.getFixSessionStatus(
            destinationName) != entry.getValue()) &&
            destinationAssignedToUser(destinationName)) {
          // Only destinations whose state changed since the cached snapshot and that belong to the
          // user get a row, worded by their new state.
          switch ( (FixConnectionStatusType) entry.getValue()) {
            case UP:
              setStatus(FIX_ENGINE,
                        new StatusInfo(overallStatus,
                                       "Destination " + destinationName +
                                       " is up."));
              break;
            case DOWN:
              setStatus(FIX_ENGINE,
                        new StatusInfo(overallStatus,
                                       "Destination " + destinationName +
                                       " is down."));
              break;
            default: // UNKNOWN
              setStatus(FIX_ENGINE,
                        new StatusInfo(overallStatus,
                                       "Status of destination " +
                                       destinationName +
                                       " is unknown."));
          }
        }
      }
    }

    // then update the cached status
    this.cachedFixConnectionStatus.update(fixConnectionStatus);

  }

  /**
   * @param e
   *          event
   */
  @Override
  public void exceptionThrown(DBEngineEvent e) {
    // Builds the text from the trimmed event message. Example: ' Timeout ' gives 'A database error
    // has occurred: Timeout. See logs for details.'; a null or blank message gives 'A database
    // error has occurred. See logs for details.'
    String errorMsg = "A database error has occurred";

    String msg = e.getMessage();
    if (msg != null) {
      msg = msg.trim();
    }

    if (msg == null || msg.length() == 0) {
      errorMsg += ". ";
    }
    else {
      errorMsg += ": " + msg;
      // Adds a period only when the text lacks one, so 'Lost.' does not become 'Lost..'.
      if (!msg.endsWith(".")) {
        errorMsg += ".";
      }
      errorMsg += " ";
    }

    errorMsg += "See logs for details.";

    // A database already DOWN stays DOWN; UP or WARNING becomes WARNING. The new level is stored
    // so later errors see it.
    this.dbState = dbState == StatusInfo.DOWN ? StatusInfo.DOWN : StatusInfo.WARNING;

    setStatus(DATABASE, new StatusInfo(this.dbState, errorMsg));
  }

  /**
   * The trading database reports its connection lost: the database is shown down.
   *
   * @param e
   *          event
   */
  @Override
  public void connectionLost(DBEngineEvent e) {
    // Goes through onDBEngineStatusEvent so dbState is updated along with the row.
    onDBEngineStatusEvent(new StatusInfo(StatusInfo.DOWN, "Connection to the Database is down."));
  }

  /**
   * The trading database reports its connection back: the database is shown up.
   *
   * @param e
   *          event
   */
  @Override
  public void connectionRestored(DBEngineEvent e) {
    onDBEngineStatusEvent(new StatusInfo(StatusInfo.UP, "Database connection established."));
  }

  /**
   * @param statusInfo
   *          status info
   */
  @Override
  public void onDBEngineStatusEvent(StatusInfo statusInfo) {
    // Recording the level here is what lets exceptionThrown keep a DOWN database at DOWN.
    this.dbState = statusInfo.getStatus();
    setStatus(DATABASE, statusInfo);
  }

  /**
   * Both branches post DOWN; before any earlier trade monitor connection callback the text says a
   * connection cannot be established, after one it says the connection was lost.
   */
  public void connectionToTradeMonitorLost() {
    try {
      if (tmConnectionLostPreviously) {
        setStatus(TRADE_MONITOR,
                  new StatusInfo(StatusInfo.DOWN,
                                 "Connection to Trade Monitor lost. The process may no longer be running."));
      }
      else {

        setStatus(TRADE_MONITOR, new StatusInfo(StatusInfo.DOWN,
            "Cannot establish connection to Trade Monitor. The process may not be running."));
      }
      // Set after posting, so the first call still gets the 'cannot establish' text.
      tmConnectionLostPreviously = true;
    }
    catch (Throwable t) {
      // Any Throwable is logged, not passed back to the caller.
      Log.error("StatusController", "connectionToTradeMonitorLost", t);
    }
  }

  /**
   * Posts UP, saying 'restored' if a trade monitor connection callback came before and
   * 'established' otherwise.
   */
  public void connectionToTradeMonitorReestablished() {
    try {
      if (tmConnectionLostPreviously) {
        setStatus(TRADE_MONITOR, new StatusInfo(StatusInfo.UP,
            "Connection to trade monitor restored."));
      }
      else {
        setStatus(TRADE_MONITOR, new StatusInfo(StatusInfo.UP,
            "Connection to trade monitor established."));
      }
      tmConnectionLostPreviously = true;
    }
    catch (Throwable t) {
      Log.error("StatusController", "connectionToTradeMonitorReestablished", t);
    }
  }

  /**
   * Status 1 posts WARNING, using the given text plus a pointer to the Trade Monitor log or a
   * generic text when none is given; status 0 posts UP with the given text or a resolved message;
   * any other status posts nothing.
   */
  public void heartbeatStatusChanged(int status, String errorMsg) {
    try {
      if (status == 1) {
        if (errorMsg != null) {
          setStatus(TRADE_MONITOR,
                    new StatusInfo(StatusInfo.WARNING,
                                   errorMsg + " See Trade Monitor log for details."));
        } else {
          setStatus(TRADE_MONITOR,
                    new StatusInfo(StatusInfo.WARNING,
                    "An error has occurred in the Trade Monitor. See Trade Monitor log for details."));
        }
      }
      else if (status == 0) {
        if (errorMsg == null) {
          setStatus(TRADE_MONITOR,
                    new StatusInfo(StatusInfo.UP,
                                   "Trade Monitor error has been resolved."));
        } else{
          setStatus(TRADE_MONITOR, new StatusInfo(StatusInfo.UP, errorMsg));
        }
      }
    }

    catch (Throwable t) {
      Log.error("StatusController", "heartbeatStatusChanged", t);
    }
  }

  /**
   * Only logs: the full list at error level and a short notice at emergency level, with no label
   * or table change. Example: two conflicts give the header line followed by each conflict on its
   * own line.
   */
  public void resourceConflict(String[] conflicts) {
    try {
      // handle conflicts
      StringBuffer sb = new StringBuffer();
      sb.append("Resource conflicts detected:");
      for (int i = 0; i < conflicts.length; i++) {
        sb.append(EOL);
        sb.append(conflicts[i]);
      }

      // Write to log
      Log.error("StatusController", "resourceConflict", sb.toString());
      Log.emergency("StatusController",
                    "resourceConflict",
                    "Trade Monitor Status: Software version conflict detected. See log for details.");
    }
    catch (Throwable t) {
      // A null array throws inside the try and ends here as a logged error.
      Log.error("StatusController", "resourceConflict", t);
    }
  }

  /**
   * Gets the worst SystemHealthStatusMessage for the given source
   * @param source int
   * @return SystemHealthStatusMessage
   */
  private SystemHealthStatusMessage getWorstSystemHealthStatusMessage(int source) {
    // Source 0 is the client, 1 the basket server, 2 the trade monitor; every other number,
    // negative ones included, maps to the database slot.
    switch (source) {
      case 0:
        return worstClientMessage;
      case 1:
        return worstBasketServerMessage;
      case 2:
        return worstTradeMonitorMessage;
      default:
        return worstDatabaseMessage;
    }
  }

  /**
   * Sets the worst SystemHealthStatusMessage for the given source
   * @param source
   * @param value
   */
  private void setWorstSystemHealthStatusMessage(int source, SystemHealthStatusMessage value) {
    // Same source mapping as getWorstSystemHealthStatusMessage, so any source outside 0 to 2
    // overwrites the database slot.
    switch (source) {
      case 0:
        worstClientMessage = value;
        break;
      case 1:
        worstBasketServerMessage = value;
        break;
      case 2:
        worstTradeMonitorMessage = value;
        break;
      default:
        worstDatabaseMessage = value;
    }
  }

  /**
   * Gets the message with the lowest rank out of the 2 SystemHealthStatusMessages
   * @param a SystemHealthStatusMessage
   * @param b SystemHealthStatusMessage
   * @return SystemHealthStatusMessage
   */
  private SystemHealthStatusMessage min(SystemHealthStatusMessage a, SystemHealthStatusMessage b) {
    // A null side loses, so a missing message never hides a present one; two nulls give null.
    if (a == null) {
      return b;
    } else if (b == null) {
      return a;
    }

    int aRank = getRank(a);
    int bRank = getRank(b);
    if (aRank <= bRank) {
      return a;
    } else {
      return b;
    }
  }

  /**
   * Gets the ranking of the message type. The lower rank indicates a more
   * serious condition.
   * @param message
   * @return rank of the message type
   */
  private int getRank(SystemHealthStatusMessage message) {
    // Types 3, 4 and 5 rank 0; types 1, 2 and 6 rank 1; type 0 ranks 2; any other type gets
    // Integer.MAX_VALUE and so loses to every known type.
    switch (message.getMessageType()) {
      case 0:
        return 2;
      case 1:
      case 2:
      case 6:
        return 1;
      case 3:
      case 4:
      case 5:
        return 0;
      default:
        return Integer.MAX_VALUE;
    }
  }

  /**
   * Updates the status based on the messages from the System Health Monitor
   */
  @Override
  public void statusUpdate(Map messages) {
    // Each entry maps a source number to that source's current most serious message; a null value
    // clears the source.
    for (Iterator it = messages.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry entry = (Map.Entry) it.next();

      // The source is taken from each map key.
      int src = (Integer) entry.getKey();

      SystemHealthStatusMessage newMessage = (SystemHealthStatusMessage) entry.getValue();
      SystemHealthStatusMessage originalMessage = getWorstSystemHealthStatusMessage(src);

      // A change counts only when one side is null and the other is not, or both are present with
      // different types. The same type with new text is ignored, so client type 1 followed by
      // client type 1 with other text posts nothing.
      if (originalMessage == null && newMessage != null ||
          originalMessage != null && newMessage == null ||
          originalMessage != null && newMessage != null &&
          originalMessage.getMessageType() != newMessage.getMessageType()) {

        // The slot is replaced first so the ranking in updateSystemHealthStatus sees the new
        // message.
        setWorstSystemHealthStatusMessage(src, newMessage);
        updateSystemHealthStatus(newMessage);
      }
    }
  }

  /**
   * Updates the System Health Status
   * @param newMessage
   */
  private void updateSystemHealthStatus(SystemHealthStatusMessage newMessage) {
    // The level comes from the most serious message across the four sources, while the text comes
    // from newMessage, the one just received, or from that most serious message when a source was
    // cleared. If the database holds a type 3 message and the
    // client now sends type 0, the system label goes to 0 with the client's text. On equal rank
    // the earlier argument wins, so client beats basket server, then trade monitor, then database.
    SystemHealthStatusMessage worstMessage =
        min(worstClientMessage,
        min(worstBasketServerMessage,
            min(worstTradeMonitorMessage,
                worstDatabaseMessage)));

    // With all four slots empty nothing is posted, and the labels keep their last level.
    if (worstMessage == null) {
      return;
    }
    // A cleared source passes null, so the text comes from the most serious remaining message.
    if (newMessage == null) {
      newMessage = worstMessage;
    }

    // Types 0 to 3 drive the system label (UP, WARNING, WARNING, DOWN); types 4, 5 and 6 drive the
    // database label instead (UP, DOWN, WARNING) and leave the system label as it was; unknown
    // types post nothing.
    switch (worstMessage.getMessageType()) {
      case 0:
        setStatus(SYSTEM_HEALTH,
                  new StatusInfo(StatusInfo.UP,
                                 newMessage.getMessage()));
        break;

      case 1:
      case 2:
        setStatus(SYSTEM_HEALTH,
                  new StatusInfo(StatusInfo.WARNING,
                                 newMessage.getMessage()));
        break;

      case 3:
        setStatus(SYSTEM_HEALTH,
                  new StatusInfo(StatusInfo.DOWN,
                                 newMessage.getMessage()));
        break;

      case 4:
        setStatus(DATABASE,
                  new StatusInfo(StatusInfo.UP,
                                 newMessage.getMessage()));
        break;

      case 5:
        setStatus(DATABASE,
                  new StatusInfo(StatusInfo.DOWN,
                                 newMessage.getMessage()));
        break;

      case 6:
        setStatus(DATABASE,
                  new StatusInfo(StatusInfo.WARNING,
                                 newMessage.getMessage()));
        break;

      default:
    }
  }

  /**
   * Updates the quote feed status.
   *
   * @param statusInfo
   *          status information
   */
  public void onQuoteEngineStatusEvent(StatusInfo statusInfo) {
	  // Quote feed events go straight to the QUOTE_FEED label and table.
	  this.setStatus(QUOTE_FEED, statusInfo);
  }

  @Override
  public void handleMessage(BasketServerEvent basketServerEvent) {

  }

  public void onBasketServerStatusEvent(StatusInfo statusInfo) {
      // Keeps the level in serverStatus, then posts it to the basket server label and table.
      this.serverStatus = statusInfo.getStatus();
      this.setStatus(BASKET_SERVER, statusInfo);
  }

  public void initFixEngineStatus() {

  }

  public void initMainPTSFrame(){
    // Needs the main frame to exist: the status panel joins its menu bar and takes the menu bar's
    // background, and the tool bar goes to the bottom of the content pane.
    MainPTSFrame parent = MainPTSFrame.getInstance();
    parent.getJMenuBar().add(this.statusPanel);
    this.statusPanel.setBackground(parent.getJMenuBar().getBackground());
    parent.getContentPane().add(StatusController.getInstance().getToolBar(),
                                BorderLayout.SOUTH);

  }

  /*
   * (non-Javadoc)
   * @see
   * com.aldavio.configuration.event.ConfigListener#configSaved(com.aldavio.configuration
   * .event.SaveConfigEvent)
   */
  @Override
  public void configSaved(SaveConfigEvent saveEvent) {
    // do nothing
  }

  /*
   * (non-Javadoc)
   * @see
   * com.aldavio.configuration.event.ConfigListener#configDeleted(com.aldavio.configuration
   * .event.DeleteConfigEvent)
   */
  @Override
  public void configDeleted(DeleteConfigEvent deleteEvent) {

    // Notice text for the progress combo box, left empty when nothing concerns this user.
    StringBuffer message = new StringBuffer();

    Set<ConfigPath> configPaths = deleteEvent.getConfigPaths();
    Map<ConfigPath, Set<String>> unassignedUsersMap = deleteEvent.getUnassignedUsersMap();

    // Without per-path unassigned users, only a debug line is written and no notice is shown.
    if (unassignedUsersMap == null || unassignedUsersMap.isEmpty()) {
      Log.debug(this.getClass().getName(),
                "onConfigEvent",
                "No unassigned user info available");
    }
    else {
      // Check if the logged in user is among the unassigned users,
      // if so and the config path corresponds to
      // /Destination/[instance] then we display a
      // message in the combo box
      List<String> destinationsDeleted = new ArrayList<String>();
      for (ConfigPath path : configPaths) {
        String configDescPath = path.getConfigDescriptionPath();
        // Only destination paths count, and only when this user's sub id is among the users
        // unassigned by deleting that path.
        if (configDescPath.equals("/Destination")) {
          Set<String> unassignedUsers = unassignedUsersMap.get(path);
          if (unassignedUsers != null
              && unassignedUsers.contains(ZConnection.getInstance().getUserProfile().getSubId())) {
            destinationsDeleted.add(path.getInstanceName());
          }
        }
      }

      StringBuffer buffer = new StringBuffer();
      if (!destinationsDeleted.isEmpty()) {
        buffer.append("Destinations deleted : ");
        for (String d : destinationsDeleted) {
          buffer.append(d).append(", ");
        }
      }

      // Example: destinations A and B give 'Destinations deleted : A, B, ', which trim turns into
      // text ending in a comma; the substring then drops that comma to leave 'Destinations deleted
      // : A, B'.
      String bufferToStr = buffer.toString().trim();
      if (StringUtils.notNullOrEmpty(bufferToStr)) {
        // get rid of the ",", so trim at the size of the trimmed string - 1
        message.append(bufferToStr.substring(0, bufferToStr.length() - 1));
      }

      // An empty message means no deleted destination concerned this user, so nothing is posted.
      if (message.length() != 0) {
        this.getProgressComboBox().addMessage(message.toString(),
                                              ProgressComboBox.MessageType.NOTICE);
      }
    }
  }

  /*
   * (non-Javadoc)
   * @see
   * com.aldavio.configuration.event.ConfigListener#configRenamed(com.aldavio.configuration
   * .event.RenameConfigEvent)
   */
  @Override
  public void configRenamed(RenameConfigEvent renameEvent) {
    // check if current user should be notified about rename

    StringBuffer message = new StringBuffer();

    ConfigPath oldPath = renameEvent.getOldPath();
    ConfigPath newPath = renameEvent.getNewPath();

    String oldConfigDescriptionPath = oldPath.getConfigDescriptionPath();
    String newConfigDescriptionPath = newPath.getConfigDescriptionPath();

    // if a destination is renamed, we display a message

    if (oldConfigDescriptionPath.equals("/Destination") &&
        oldConfigDescriptionPath.equals(newConfigDescriptionPath)) {

      // A notice is posted only for a rename within /Destination that
      // DestinationMediator.shouldUpdate accepts for the old name, e.g. 'Destination : A renamed
      // to B'.
      if (DestinationMediator.shouldUpdate(oldPath.getInstanceName())) {
        message.append("Destination : ")
               .append(oldPath.getInstanceName())
               .append(" renamed to ")
               .append(newPath.getInstanceName());
      }
    }

    if (message.length() != 0) {
      this.getProgressComboBox().addMessage(message.toString(),
                                            ProgressComboBox.MessageType.NOTICE);
    }
  }

  /*
   * (non-Javadoc)
   * @see
   * com.aldavio.configuration.event.ConfigListener#configAssigned(com.aldavio.configuration
   * .event.AssignConfigEvent)
   */
  @Override
  public void configAssigned(AssignConfigEvent assignEvent) {
    StringBuffer message = new StringBuffer();

    // Maps each user to the config paths assigned to them; only the logged in user's entry, keyed
    // by sub id, is read.
    OneToManyMap<String, ConfigPath> userConfigPathMap = assignEvent.getUserToConfigPathMap();
    String user = ZConnection.getInstance().getUserProfile().getSubId();

    Set<String> users = userConfigPathMap.keySet();
    if (users.contains(user)) {
      // render the configPaths as a String key
      // so we can put it into the message string
      Set<ConfigPath> configPaths = userConfigPathMap.get(user);
      StringBuffer destinations = new StringBuffer();
      // Destination names are joined with ', ' placed before every name but the first, e.g.
      // 'Destinations assigned : D1, D2'; paths of other config kinds are skipped.
      for (ConfigPath path : configPaths) {
        if ("/Destination".equals(path.getConfigDescriptionPath())) {
          if (StringUtils.notNullOrEmpty(destinations.toString())) {
            destinations.append(", ");
          }
          destinations.append(path.getInstanceName());
        }
      }

      if (StringUtils.notNullOrEmpty(destinations.toString())) {
        message.append("Destinations assigned : " + destinations.toString());
      }
    }

    // Nothing is posted when the user is not in the map or got no destinations.
    if (message.length() != 0) {
      this.getProgressComboBox().addMessage(message.toString(),
                                            ProgressComboBox.MessageType.NOTICE);
    }
  }

  /*
   * (non-Javadoc)
   * @see
   * com.aldavio.configuration.event.ConfigListener#configUnassigned(com.aldavio.configuration
   * .event.UnassignConfigEvent)
   */
  @Override
  public void configUnassigned(UnassignConfigEvent unassignEvent) {
    StringBuffer message = new StringBuffer();

    // Same steps as configAssigned with 'unassigned' wording, e.g. 'Destinations unassigned : D1'.
    OneToManyMap<String, ConfigPath> userConfigPathMap = unassignEvent.getUserToConfigPathMap();
    String user = ZConnection.getInstance().getUserProfile().getSubId();

    Set<String> users = userConfigPathMap.keySet();
    if (users.contains(user)) {
      Set<ConfigPath> configPaths = userConfigPathMap.get(user);
      StringBuffer destinations = new StringBuffer();
      for (ConfigPath path : configPaths) {
        if ("/Destination".equals(path.getConfigDescriptionPath())) {
          if (StringUtils.notNullOrEmpty(destinations.toString())) {
            destinations.append(", ");
          }
          destinations.append(path.getInstanceName());
        }
      }

      if (StringUtils.notNullOrEmpty(destinations.toString())) {
        message.append("Destinations unassigned : " + destinations.toString());
      }
    }

    if (message.length() != 0) {
      this.getProgressComboBox().addMessage(message.toString(),
                                            ProgressComboBox.MessageType.NOTICE);
    }
  }

} // end status controller
