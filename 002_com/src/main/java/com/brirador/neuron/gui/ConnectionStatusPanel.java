/*
 * Shows a table of FIX session statuses and lets the user retry sessions that are down. Each event
 * from FixEngineStateInfo is passed to the Swing event thread, where statusChanged rebuilds the
 * rows from the remote table's destinations. It also records the engine status and the down rows
 * that have a target comp ID, and the reconnect button reads both later. The reconnect dialog
 * lists those rows under an "[ALL]" entry. Confirming starts one thread per chosen target that
 * calls ZConnection.connectID, and posts a progress message for each.
 */
package com.brirador.neuron.gui;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.server.CompIDPair;
import com.brirador.server.Destination;
import com.brirador.server.FixConnectionStatusType;
import com.brirador.server.FixEngineException;
import com.brirador.server.IFixConnectionStatus;
import com.brirador.server.IFixConnectionStatusListener;
import com.brirador.ui.SimpleComboBoxModel;
import com.brirador.ui.SwingUtil;
import com.brirador.ui.action.BasicAction;
import com.brirador.utils.FixEngineStateInfo;
import com.brirador.utils.Log;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.brirador.zclasses.RemoteTable;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ConnectionStatusPanel extends JPanel {

  private static final ResourceBundleUtility resourceBundleUtility =
      ResourceBundleUtility.getInstance("connectionstatus");

  /** serialVersionUID */
  private static final long serialVersionUID = 0;

  /**
   * Put at index 0 of the reconnect list. handleReconnectAttempt spots it by equality and then
   * takes every listed target instead.
   */
  private static final String TEXT_ALL_TARGETS = "[ALL]";
  
  /**
   * StatusCellRenderer paints a status cell red only when its rendered text equals this string
   * exactly.
   */
  private static final String TEXT_DOWN = "DOWN";

  /**
   * Starts as DOWN, so handleShowReconnect refuses to reconnect until a status event reports
   * another engine state.
   */
  private FixConnectionStatusType fixEngineStatus = FixConnectionStatusType.DOWN;

  private final Action ACTION_SHOW_RECONNECT =
      new BasicAction("connectionstatus.action.show_reconnect") {
        public void actionPerformed(ActionEvent ae) {
          handleShowReconnect();
        }
      };

  private final Action ACTION_RECONNECT_ATTEMPT =
      new BasicAction("connectionstatus.action.reconnect_attempt") {
        public void actionPerformed(ActionEvent ae) {
          handleReconnectAttempt();
        }
      };

  private ListSelectionListener listSelectionListener = new ListSelectionListener() {
    public void valueChanged(ListSelectionEvent lse) {
      handleListSelectionChanged();
    }
  };

  private JDialog reconnectDialog;

  private JButton showReconnectButton;

  private JButton reconnectAttemptButton;

  private JList targetJList;

  private SimpleComboBoxModel targetListModel;

  private JTable connectionStatusTable;

  private ConnectionStatusTableModel statusTableModel;

  /**
   * Rows from the latest status event whose session is DOWN and that have a target comp ID, sorted
   * by destination. handleShowReconnect copies them into the reconnect list.
   */
  private ArrayList<ConnectionStatusTableModelRow> downRows =
      new ArrayList<ConnectionStatusTableModelRow>();

  /**
   * One table row. toString returns the destination so that JList shows rows by name. equals
   * compares only the destination, so list lookups and removals match rows by name alone.
   */
  private static class ConnectionStatusTableModelRow implements Comparable<ConnectionStatusTableModelRow> {
    private String destination;
    private String compIDs;
    private String direction;
    private String status;
    private CompIDPair compIDPair;

    public ConnectionStatusTableModelRow(String destination,
        String compIDs, String direction, String status) {
      this.destination = destination;
      this.compIDs = compIDs;
      this.direction = direction;
      this.status = status;
    }
        
    /**
     * Only rows built through this constructor carry a CompIDPair. The engine row uses the string
     * constructor, so getCompIDPair is null for it, and runConnectTargets must never receive it.
     */
    public ConnectionStatusTableModelRow(String destination,
                                         CompIDPair compIDPair, 
                                         String direction, 
                                         String status) {
      this(destination, compIDPair.toString(), direction, status);
      this.compIDPair = compIDPair;
    } 
        
    public String getDestination() {
      return destination;
    }
            
    public String getCompIDs() {
      return compIDs;
    }
            
    public String getDirection() {
      return direction;
    }
 
    public String getStatus() {
      return status;
    }
 
    public CompIDPair getCompIDPair() {
      return compIDPair;
    }
             
    public String toString() {
      return destination;
    }

    /**
     * Orders rows case-insensitively by destination, but a row named "FIX Engine" always reports
     * itself as smaller than the other row.
     */
    public int compareTo(ConnectionStatusTableModelRow row) {
      if ("FIX Engine".equals(destination)) {
        return -1;
      }
      return destination.toLowerCase().compareTo(row.destination.toLowerCase());
    }

    public boolean equals(Object obj) {
      ConnectionStatusTableModelRow row = (ConnectionStatusTableModelRow) obj;
      return row.destination.equals(destination);
    }
  }

  /**
   * Shows or hides the reconnect button rather than enabling or disabling it.
   */
  void enableReconnectButton(boolean enable) {
    showReconnectButton.setVisible(enable);
  }

  /**
   * Clears downRows before anything else. If the remote table is null, the method returns with
   * downRows empty and the table and fixEngineStatus left as they were, so the reconnect button
   * then reports that all targets are connected.
   */
  private void statusChanged(IFixConnectionStatus fixConnectionStatus) {
    downRows.clear();
    ArrayList<ConnectionStatusTableModelRow> rows =
        new ArrayList<ConnectionStatusTableModelRow>();

    Map<String,FixConnectionStatusType> sessionStatuses =
      fixConnectionStatus.getFixSessionStatuses();

    RemoteTable remoteTable = ZConnection.getInstance().getRemoteTable();
    if (remoteTable == null) {
      return;
    }

    // iterate over the knows destinations and look up the status of each
    String[] destinations = remoteTable.getAllDestinations();
    for (int i=0; i<destinations.length; i++) {
      String destinationName = destinations[i];
      // Null when the event holds no session under this destination name, and the row then shows
      // UNKNOWN.
      FixConnectionStatusType status = sessionStatuses.get(destinationName);
      Destination destination = remoteTable.getDestination(destinationName);
      if (destination != null) {
        String senderCompID = destination.getSenderCompId();
        String targetCompID = destination.getCompId();
        // With both IDs present, a pair the event does not know forces the status to null. The row
        // then shows UNKNOWN and stays out of downRows, even if the name lookup said DOWN.
        if (senderCompID != null && targetCompID != null) {
          FixConnectionStatusType compIDPairStatus =
            fixConnectionStatus.getFixSessionStatus(senderCompID, targetCompID);
          if (compIDPairStatus == null) { // compIdPair is not found
            status=null;
          }
        }
        // Missing IDs become "NA", e.g. sender null and target "X" gives the pair ("NA", "X"). A
        // reconnect goes by the target ID, so a row without one is not offered for reconnect.
        ConnectionStatusTableModelRow row = new ConnectionStatusTableModelRow(destinationName, 
                                                                              new CompIDPair(
                                                                              senderCompID != null ? senderCompID : "NA",
                                                                              targetCompID != null ? targetCompID : "NA"),
                                                                              destination.isOrderDirectionInbound() ? "IN" : "OUT", 
                                                                              status != null ? status.toString() : FixConnectionStatusType.UNKNOWN.toString());
        rows.add(row);
        if (status == FixConnectionStatusType.DOWN && targetCompID != null) {
          downRows.add(row);
        }
      } 
    }
    // Sorting happens before the engine row is added, so the engine row does not take part in the
    // sort and stays at index 0.
    Collections.sort(rows);
    Collections.sort(downRows);

    // Saved for handleShowReconnect, which runs later on the same event thread.
    fixEngineStatus = fixConnectionStatus.getFixEngineStatus();

    // show the engine status first
    rows.add(0, new ConnectionStatusTableModelRow("FIX Engine", "NA", "NA", fixConnectionStatus
        .getFixEngineStatus().toString()));

    // The model copies the list, so the local rows list is not shared with the table.
    statusTableModel.update(rows);
  }

  private static class StatusCellRenderer extends NoSelectRenderer {
    /** serialVersionUID */
    private static final long serialVersionUID = 0;

    static final Color downBgColor = new Color(255, 50, 50);

    static final Color downFgColor = Color.white;

    public StatusCellRenderer() {
      super();
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
      JLabel label =
          (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
              column);
      label.setHorizontalAlignment(SwingConstants.CENTER);
      // The label text comes from the value the superclass renderer set, so this compares the
      // status string in the cell.
      if (label.getText().equals(TEXT_DOWN)) {
        label.setBackground(downBgColor);
        label.setForeground(downFgColor);
      } else {
        // The renderer component is reused for every cell, so cells that are not DOWN must reset
        // the colours, or they would keep the red of an earlier DOWN cell.
        label.setBackground(UIManager.getColor("Table.background"));
        label.setForeground(UIManager.getColor("Table.foreground"));
      }
      // Without opaque painting the background colour set above would not show.
      label.setOpaque(true);
      return label;
    }
  }

  private static class ConnectionStatusTableModel extends AbstractTableModel {
    /** serialVersionUID */
    private static final long serialVersionUID = 0;

    private final ArrayList<ConnectionStatusTableModelRow> rows =
        new ArrayList<ConnectionStatusTableModelRow>();

    private final static String[] columnNames = {
      "Destination", "CompIDs", "Direction", "Status"
    };

    /**
     * Replaces the contents in place and fires a full data change, so the JTable re-reads both the
     * row count and every cell.
     */
    public void update(ArrayList<ConnectionStatusTableModelRow> rows) {
      this.rows.clear();
      this.rows.addAll(rows);
      fireTableDataChanged();
    }

    public String getColumnName(int col) {
      return columnNames[col];
    }

    public int getRowCount() {
      return rows.size();
    }

    public int getColumnCount() {
      return columnNames.length;
    }

    public boolean isCellEditable(int row, int col) {
      return false;
    }

    /**
     * Column indexes follow columnNames: 0 destination, 1 comp IDs, 2 direction, 3 status. Any
     * other column gives an empty string.
     */
    public String getValueAt(int row, int col) {
      ConnectionStatusTableModelRow tableRow = rows.get(row);

      switch (col) {
        case 0:
          return (tableRow).getDestination();
        case 1:
          return (tableRow).getCompIDs();
        case 2:
          return (tableRow).getDirection();
        case 3:
          return (tableRow).getStatus();
        default:
          return "";
      }
    }
  }

  /**
   * createGUI must run before layoutGUI, which adds the buttons it creates.
   */
  public ConnectionStatusPanel() {
    super();

    createGUI();
    layoutGUI();

    // register with the engine
    FixEngineStateInfo.getInstance().addFixConnectionStatusListener(new IFixConnectionStatusListener() {

      @Override
      public void statusChanged(final IFixConnectionStatus fixConnectionStatus)
      {
        // Run on the swing thread
        EventQueue.invokeLater(new Runnable() {
          @Override
          public void run()
          {
            ConnectionStatusPanel.this.statusChanged(fixConnectionStatus);
          }
        });
      }
    });
  }

  // ===============================
  // private methods for the gui
  // ===============================

  private void createGUI() {
    // create the table
    statusTableModel = new ConnectionStatusTableModel();
    connectionStatusTable = new JTable(statusTableModel);
    connectionStatusTable.setOpaque(true);
    connectionStatusTable.setGridColor(Color.LIGHT_GRAY);
    // With both kinds of selection off, the table is display only.
    connectionStatusTable.setRowSelectionAllowed(false);
    connectionStatusTable.setCellSelectionEnabled(false);

    // setup the renderers
    TableColumnModel columnModel = connectionStatusTable.getColumnModel();
    
    TableColumn column0 = columnModel.getColumn(0);
    TableColumn column1 = columnModel.getColumn(1);
    TableColumn column2 = columnModel.getColumn(2);
    TableColumn column3 = columnModel.getColumn(3);

    // setup the renderers
    column0.setCellRenderer(new NoSelectRenderer());
    column1.setCellRenderer(new NoSelectRenderer());
    column2.setCellRenderer(new NoSelectRenderer());
    // Only the status column gets the red DOWN highlight.
    column3.setCellRenderer(new StatusCellRenderer());

    // setup the reconnect dialog components

    // setup the etarget entry components
    targetListModel = new SimpleComboBoxModel();

    targetJList = new JList(targetListModel);
    // Single selection means a reconnect picks either "[ALL]" or one target.
    targetJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The listener enables the reconnect attempt action only while an entry is selected.
    targetJList.addListSelectionListener(listSelectionListener);

    showReconnectButton = new JButton(ACTION_SHOW_RECONNECT);
    reconnectAttemptButton = new JButton(ACTION_RECONNECT_ATTEMPT);
  }

  private void layoutGUI() {
    // setup the main gui

    JScrollPane scrollPane = new JScrollPane(connectionStatusTable);

    JPanel buttonPanel = new JPanel();
    buttonPanel.add(showReconnectButton);

    setLayout(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);
    add(buttonPanel, BorderLayout.SOUTH);
  }

  /**
   * Builds a new panel on each call and places the shared targetJList into a new scroll pane.
   */
  private JPanel getConnectPanel() {
    JScrollPane scrollPane = new JScrollPane(targetJList);

    JPanel buttonPanel = new JPanel();
    buttonPanel.add(reconnectAttemptButton);

    JPanel reconnectPanel = new JPanel();
    reconnectPanel.setLayout(new BorderLayout(5, 15));
    reconnectPanel.add(scrollPane, BorderLayout.CENTER);
    reconnectPanel.add(buttonPanel, BorderLayout.SOUTH);
        
    return reconnectPanel;
  }

  /**
   * The dialog is modal, so setVisible at the end blocks until it closes. Disposing it fires
   * windowClosed, which clears the reconnectDialog field.
   */
  private void showReconnectDialog(Component parent) {
    JPanel statusPanel = getConnectPanel();
    // get the parent frame for the dialog
    Frame frame = SwingUtil.getAncestorFrame(parent);
        
    reconnectDialog = new AldavioJDialog(frame, "Reconnect Targets", true);
    reconnectDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    reconnectDialog.addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent we) {
        closeReconnectDialog();
      }
    });

    reconnectDialog.setContentPane(statusPanel);
    reconnectDialog.pack();
    reconnectDialog.setLocationRelativeTo(frame);
    reconnectDialog.setVisible(true);
  }

  /**
   * The null check lets this run twice without error: once from handleReconnectAttempt, then again
   * from windowClosed once dispose has closed the window.
   */
  private void closeReconnectDialog() {
    if (reconnectDialog != null) {
      reconnectDialog.dispose();
      reconnectDialog = null;
    }
  }

  private void showAllConnectedDialog(Component parent) {
    JOptionPane.showMessageDialog(parent, "All targets are connected.", "Targets Connected",
        JOptionPane.INFORMATION_MESSAGE);
  }
    
  private void handleListSelectionChanged() {
    // enable and disable the reconnect attempt button as selections change
    ACTION_RECONNECT_ATTEMPT.setEnabled(targetJList.getSelectedIndex() >= 0);
  }

  /**
   * When the engine is DOWN or UNKNOWN, the user gets a message and no dialog. Otherwise the list
   * is refilled from downRows with "[ALL]" first and selected, which also enables the attempt
   * action. For example, down rows B and A give the list [ALL], A, B. With no down rows, only the
   * all-connected message appears.
   */
  private void handleShowReconnect() {
    if (fixEngineStatus==FixConnectionStatusType.DOWN || fixEngineStatus==FixConnectionStatusType.UNKNOWN) {
      JOptionPane.showMessageDialog(this,
                                    "Unable to reconnect sessions because the FIX engine is unavailable.",
                                    "FIX engine unavailable", 
                                    JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    if (downRows.size() > 0) {
      targetListModel.replaceAll(downRows);
      targetListModel.insertElementAt(TEXT_ALL_TARGETS, 0);
      targetJList.setSelectedIndex(0);

      showReconnectDialog(this);
    } else {
      showAllConnectedDialog(this);
    }
  }

  /**
   * Gathers the selected entries into a set. If "[ALL]" is among them, the model's full element
   * list, without the marker, is connected instead. For example, the list [ALL], A, B with [ALL]
   * selected starts connections to A and B. With nothing selected no connection starts, but the
   * dialog still closes.
   */
  private void handleReconnectAttempt() {
    // get all of the selected values
    Object[] selectedValues = targetJList.getSelectedValues();
    HashSet<Object> selectedSet = new HashSet<Object>(Arrays.asList(selectedValues));

    // if they selected all, we want to reconnect using the full list one at a time
    if (selectedSet.contains(TEXT_ALL_TARGETS)) {
      List allTargetList = targetListModel.getElementList();
      // remove one reference to the all string
      allTargetList.remove(TEXT_ALL_TARGETS);
      runConnectTargets(allTargetList);
    } else {
      if (selectedSet.size() > 0) {
        runConnectTargets(selectedSet);
      }
    }

    // Closes the dialog right after the threads start. It does not wait for any connection to
    // finish.
    closeReconnectDialog();
  }

  /**
   * Casts every element to a table row, so the collection must hold only rows that carry a
   * CompIDPair. For each row it posts the "connect.running" message with the destination name as
   * its argument, then starts its own thread. Failures show up only in the log, never in the GUI.
   */
  private void runConnectTargets(final Collection<Object> targetColl) {
  // as an initial step we want to attempt to connect to everything we
  // pull down the list with one thread per rather than issuing a batch
  // we don't interact with the gui to fire off connections
    // need a reference to the ZConnection to launch reconnects
    final ZConnection zconn = ZConnection.getInstance();        
    Iterator targetIter = targetColl.iterator();
    // needs to be final to be used in the Runnable
    while (targetIter.hasNext()) {
      final ConnectionStatusTableModelRow target = (ConnectionStatusTableModelRow) targetIter.next();
      Object[] replace = {target.toString()};
      String runningMsg = resourceBundleUtility.getMessage("connect.running", replace);
      Thread thread = new Thread() {
        public void run() {
          try {
            // The pair was built as (sender comp ID, target comp ID), so its local and remote IDs
            // are the destination's sender and target IDs.
            zconn.connectID(target.getCompIDPair().getLocalCompID(), target.getCompIDPair().getRemoteCompID());
          } catch (FixEngineException fee) {
            Log.error(this.getClass().getName(), "runConnectTargets", 
                      "Unable to connect to target: " + target, fee);
          }
        }
      };
      addProgressMessage(runningMsg, ProgressComboBox.MessageType.NORMAL);
      thread.start();
    } 
  }
    
  /**
   * Sends the message to the progress box that StatusController's shared instance returns.
   */
  private static void addProgressMessage(String msg, ProgressComboBox.MessageType msgType) {
    ProgressComboBox pcb = 
      StatusController.getInstance().getProgressComboBox();
    pcb.addMessage(msg, msgType);
  }
}
