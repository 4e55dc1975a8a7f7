/*
 * Shows the connection state of every target in a three-column table (connection, direction,
 * UP/DOWN) and lets the user reconnect targets that are down. initialize() loads the target list
 * from FixEngineStateInfo into a private table model, which keeps that list as its rows.
 * notifyStatus, the IConnectionStatus callback, only makes the table reread those rows. A status
 * of 2 is shown as UP and any other value as DOWN. The refresh button builds a list of down
 * targets by comp id, puts an "[ALL]" entry in front, and a modal dialog then calls
 * ZConnection.connectID for the choice.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.TargetStatusInfo;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.server.FixEngineException;
import com.brirador.utils.FixEngineStateInfo;
import com.brirador.utils.IConnectionStatus;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonIconLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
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
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ConnectionStatusPanel
  extends JPanel
  implements IConnectionStatus
{
  private static final String FIX_ENGINE = "FIX_ENGINE";
  private static final String UP="UP";
  private static final String DOWN="DOWN";

  private JTable connectionStatusTable;
  private ConnectionStatusTableModel tableModel;
  private static final String ALL_TARGETS="[ALL]";


  /**
   * createComponents must run before addCellRenderers, because the latter reads the table that
   * createComponents creates. Until initialize() is called the table shows no rows.
   */
  public ConnectionStatusPanel()
  {
    createComponents();
    addCellRenderers();
    setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
    setVisible(true);
  }


  public void initialize(){
    // Replaces every row of the model with the current list and fires a full data-changed event.
    tableModel.initialize(FixEngineStateInfo.getInstance().getAllTargetStatusInfo());
  }

  public void createComponents()
  {

    setLayout(new BorderLayout(5,5));

    JPanel connectionStatusTablePanel= new JPanel(new BorderLayout());


    tableModel=new ConnectionStatusTableModel(this);
    connectionStatusTable= new JTable(tableModel);
    connectionStatusTable.setOpaque(true);
    connectionStatusTable.setBackground(Color.WHITE);
    connectionStatusTable.setGridColor(Color.LIGHT_GRAY);
    connectionStatusTable.setRowSelectionAllowed(false);
    connectionStatusTable.setCellSelectionEnabled(false);


    // getColumn finds columns by the header names the model returns from getColumnName, so these
    // strings must match columnNames exactly, or getColumn throws IllegalArgumentException.
    TableColumn column= connectionStatusTable.getColumn("Connection");
    column.setMaxWidth(250);
    column.setMinWidth(150);
    TableColumn direction = connectionStatusTable.getColumn("Direction");
    direction.setMaxWidth(150);
    direction.setMinWidth(50);
    TableColumn statusColumn=connectionStatusTable.getColumn("Status");
    statusColumn.sizeWidthToFit();

    connectionStatusTablePanel.add(new JScrollPane(connectionStatusTable));

    add(connectionStatusTablePanel, BorderLayout.CENTER);

    JButton refreshButton = ButtonIconLoader.createButton("refresh.gif", "Reconnect Targets");

    refreshButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
          showReconnectDialog();
      }
    });

    JPanel refreshButtonPanel=new JPanel();
    refreshButtonPanel.add(refreshButton);
    add(refreshButtonPanel,BorderLayout.SOUTH);
  }

  private void addCellRenderers(){
    TableColumnModel columnModel = this.connectionStatusTable.getColumnModel();
    // Renderers are attached by position, 0 to 2, which matches the model's column order of
    // connection, direction and status.
    TableColumn connectionColumn=columnModel.getColumn(0);
    connectionColumn.setCellRenderer(new NoSelectRenderer());

    TableColumn locationColumn=columnModel.getColumn(1);
    locationColumn.setCellRenderer(new NoSelectRenderer());

    TableColumn statusColumn=columnModel.getColumn(2);
    statusColumn.setCellRenderer(new BlinkCellRenderer());

  }


  /**
   * Both arguments are ignored; the table simply repaints from the row objects the model already
   * holds.
   */
  public void notifyStatus(String status, int direction) {
    tableModel.fireTableDataChanged();
  }


  public static void showReconnectDialog(){

    final ZConnection zConnection=ZConnection.getInstance();
    final Vector reconnectVector=new Vector();

    // Only rows with status 0 are collected, and each description is mapped to a comp id through
    // the remote table. The HashSet drops duplicates, so two down rows with the same id give one
    // entry. Set order is unspecified, so the list order can vary.
    ArrayList data=FixEngineStateInfo.getInstance().getAllTargetStatusInfo();
    HashSet set= new HashSet();

    for(int ii=0;ii<data.size();ii++){
      TargetStatusInfo info=(TargetStatusInfo)data.get(ii);
      if(info.getStatus()==0){
        set.add(zConnection.getRemoteTable().getCompId(info.getDescription()));
      }
    }
    reconnectVector.addAll(set);

    if (reconnectVector.size()>0){
      // "[ALL]" sits at index 0, which is why the dialog's reconnect-all loop starts at 1.
      reconnectVector.add(0,ALL_TARGETS);
      showReconnectDialog(reconnectVector);
    }
    else {
      JOptionPane.showMessageDialog(MainPTSFrame.getInstance(),"All targets are connected.", "Targets Connected", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  private static void showReconnectDialog(final Vector v){
    // The dialog is modal, so show() below blocks until one of the buttons disposes it.
    final JDialog dialog=new JDialog(MainPTSFrame.getInstance(),"Reconnect Targets",true);
    JPanel dialogPanel=new JPanel();
    dialogPanel.setLayout(new BorderLayout(5,15));

    final JList list= new JList(v);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION );
    dialogPanel.add(BorderLayout.CENTER,new JScrollPane(list));

    JPanel buttonPanel = new JPanel();

    JButton reconnectButton = ButtonIconLoader.createButton("refresh.gif", "Reconnect");
    reconnectButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ZConnection zConnection=ZConnection.getInstance();
        // With nothing selected the button does nothing and the dialog stays open.
        if (list.getSelectedIndex()!=-1){
          try{
            String toReconnect=(String)list.getSelectedValue();
            if (toReconnect.equals(ALL_TARGETS)){
              //connect to all
              for(int ii=1;ii<v.size();ii++)
                zConnection.connectID((String)v.elementAt(ii));
            }else{
              zConnection.connectID(toReconnect.trim());
            }
          }catch(FixEngineException ex){
             Log.logException(4, ex);
             JOptionPane.showMessageDialog(MainPTSFrame.getInstance(),ex.getMessage(),"Fix Engine Failure", JOptionPane.ERROR_MESSAGE);
          }finally{
            // Runs whether the connect succeeded or failed, so the dialog always closes after an
            // attempt.
            dialog.dispose();
          }

        }
      }
    });

    JButton cancelButton = ButtonIconLoader.createCancelButton();
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dialog.dispose();
      }
    });

    buttonPanel.add(reconnectButton);
    buttonPanel.add(cancelButton);
    dialogPanel.add(buttonPanel,BorderLayout.SOUTH);

    dialog.setContentPane(dialogPanel);
    dialog.pack();
    dialog.setLocationRelativeTo(dialog.getParent());
    dialog.show();
  }

  /**
   * Keeps TargetStatusInfo rows in statusInfoList and maps them to three read-only string columns.
   * Every mutator fires the matching table event so the JTable refreshes.
   */
  private static class ConnectionStatusTableModel extends AbstractTableModel{

    ArrayList statusInfoList;
    String columnNames[];

    private final ConnectionStatusPanel connectionStatusPanel;
    public ConnectionStatusTableModel(ConnectionStatusPanel connectionStatusPanel){
      this.connectionStatusPanel=connectionStatusPanel;
      columnNames=new String[3];
      columnNames[0]="Connection";
      columnNames[1]="Direction";
      columnNames[2]="Status";
      statusInfoList=new ArrayList();
    }

     /**
      * Uses the given list directly as its rows instead of copying it.
      */
     public ConnectionStatusTableModel(ConnectionStatusPanel connectionStatusPanel,ArrayList connectionStatusInfoList){
      this.connectionStatusPanel=connectionStatusPanel;
      columnNames=new String[3];
      columnNames[0]="Connection";
      columnNames[1]="Direction";
      columnNames[2]="Status";
      statusInfoList=connectionStatusInfoList;
    }

    /**
     * Add a new row to the model and notify the Jtable.
     * @param row
     */
    public void addRow(TargetStatusInfo row){
      // The size read before the add is the index of the new row. For example, with 3 rows the new
      // row lands at index 2+1 = 3.
      int rowIndex=statusInfoList.size();
      statusInfoList.add(row);
      fireTableRowsInserted(rowIndex, rowIndex);
    }

    /**
     * Remove a row from the model and notify the JTable.
     * @param row
     */
    public void removeRow(TargetStatusInfo row){
      // indexOf and remove(Object) both match by equals, so the first equal row is removed and its
      // index is reported. A row that is not found is ignored and no event is fired.
      int rowIndex=statusInfoList.indexOf(row);
      if (rowIndex!=-1){
        statusInfoList.remove(row);
        fireTableRowsDeleted(rowIndex,rowIndex);
      }
    }

    /**
     * Fill the model with data.
     * @param statusData - list of TargetStatusInfo
     */
    public void initialize (ArrayList statusData){
      statusInfoList = statusData;
      fireTableDataChanged();
    }

    /**
     * Update the status of the given connections.
     * @param connections - names of the connections to change.
     * @param status - the new status of the connections
     */
    public void updateConnectionStatus(ArrayList connections, int status){
      // Incoming status 1 is stored as 2 (UP), and any other value is stored as 0 (DOWN). For
      // example, 1 becomes 2 and 5 becomes 0.
      Iterator iter = statusInfoList.iterator();
      TargetStatusInfo row;

      while (iter.hasNext()){
        row = (TargetStatusInfo)iter.next();

        if(connections.contains(row.getDescription())){
          row.setStatus(status==1?2:0);
        }
      }
      fireTableDataChanged();
    }


    public void updateConnectionStatus(String connection, int status){
      Iterator iter = statusInfoList.iterator();
      TargetStatusInfo row;

      while (iter.hasNext()){
        row = (TargetStatusInfo)iter.next();

        // FIX_ENGINE with status 0 marks every row down whatever its description. FIX_ENGINE with
        // any other status falls through to ordinary description matching.
        if( FIX_ENGINE.equals(connection) && status==0){
          //when fix engine is disconnected all targets should be down
          row.setStatus(0);
        }else {
          if(row.getDescription().equals(connection)){
            row.setStatus(status==1?2:0);
          }
        }
      }
      fireTableDataChanged();
    }

    /**
     * These names also serve as the column identifiers that JTable.getColumn looks up.
     */
    public String getColumnName(int column){
      return columnNames[column];
    }

    public ArrayList getData(){
      return statusInfoList;
    }

    public int getRowCount() {
      return statusInfoList.size();
    }

    public int getColumnCount() {
      return columnNames.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      TargetStatusInfo row =(TargetStatusInfo) statusInfoList.get(rowIndex);
      String s="";
      switch(columnIndex){
        case 0: s=row.getDescription();
                break;
        case 1: s= row.getDirection();
                break;
        // Only status 2 yields UP, so both 0 and any unexpected code display as DOWN.
        case 2: s=(row.getStatus()==2)?UP:DOWN;
                break;
      }
      return s;
    }

    public boolean isCellEditable(int row, int col){
      return false;
    }
  }

  /* CELL RENDERERS*/
  private static class BlinkCellRenderer extends DefaultTableCellRenderer{
     /**
      * Down cells get white text on red, and up cells get black text on white.
      */
     final Color downBgColor= new Color(255,50,50);
     final Color downFgColor= Color.white;

     final Color upBgColor= Color.white;
     final Color upFgColor= Color.black;

     JLabel label;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {

      // Passing false for selection and focus keeps a selected cell from changing colour. The
      // superclass returns this same renderer for every cell, so both branches below must set
      // colours, or one cell's colours would carry over to the next.
      label=(JLabel)super.getTableCellRendererComponent(table,value,false,false,row,column);
      label.setHorizontalAlignment(SwingConstants.CENTER);
      String text=label.getText();

      if (text.equals(DOWN)){
        label.setBackground(downBgColor);
        label.setForeground(downFgColor);
      }else{
        label.setBackground(upBgColor);
        label.setForeground(upFgColor);
      }
      // Without opacity the label would not paint its background, and the red would not show.
      label.setOpaque(true);
      return label;
    }


  }
}
