/*
 * Shows order-flow traffic as rows of a sortable, filterable Swing table and exports those rows as
 * a tab-separated report. Ticket store callbacks and messagedBound pass order, execution, cancel,
 * replace, status and cancel-reject messages through createActivityMessage or handleMessage, which
 * build one ActivityMessage per message. The addNewMessage and addMessages methods then hand the
 * rows to ActivityTableModel on the event dispatch thread, capped at maxNumberOfRows unless
 * showAllMessages is set. When the cap grows, setNumberOfRows reloads history from the trade store
 * on a worker thread. The column model listener and HeaderMouseAdapter watch column moves and
 * resizes, and these decide whether a header release saves the layout or records a sort column.
 */
package com.brirador.neuron.gui;

import com.brirador.base.ActivityMessage;
import com.brirador.base.Allocation;
import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.ActivityTableModel;
import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.BlotterLayoutData;
import com.brirador.neuron.client.FilterUtility;
import com.brirador.neuron.client.IBlotterLayout;
import com.brirador.neuron.client.TableSorter;
import com.brirador.neuron.gui.menus.ActivityPopupMenu;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.Log;
import com.brirador.utils.PreferenceRegistry;
import com.brirador.utils.TicketCollectionEvent;
import com.brirador.utils.TicketCollectionListener;
import com.brirador.utils.TitlePaneCollection;
import com.brirador.utils.format.Dates;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableColumn;

/**
* Activity Blotter.
* <br> A blotter which displays Activity.
* It gets updated whenever there is any
* Event happening in the system
*
*/

public class ActivityBlotter
        extends AbstractBlotter
        implements
            MouseListener,
            IBlotterLayout,
            IFilterableBlotter,
            TicketCollectionListener,
            IBlotter
{
    /**
     * Source of the two ticket stores this blotter listens to, the trade store used for reloads,
     * and the user profile whose sub id selects the reloaded messages.
     */
    private ZConnection zconn;
    /**
     * Holds the ActivityMessage rows. The table shows it through sorter, so view row indices and
     * model row indices differ.
     */
    private ActivityTableModel tableModel;
    /**
     * Column and direction used by sortTable. HeaderMouseAdapter sets them on a header click that
     * did not change the layout, with ascending order unless Shift was held.
     */
    int sortedColumn=0;
    boolean sortAscending = true;
    /**
     * While true, column moves and margin changes are ignored and do not mark the layout as
     * changed.
     */
    private boolean newColumnLayoutIsBeingSet = false;
    /**
     * True between a header press and release, set by HeaderMouseAdapter. Only margin changes
     * inside that window count as user resizes.
     */
    boolean mouseHasBeenPressed = false;
    /**
     * Number of column-move events since the last header release. The first two are tolerated
     * before a move counts as a layout change.
     */
    int columnMoves = 0;
    /**
     * Tells the next header release to save the layout instead of recording a sort column.
     */
    boolean columnLayoutHasChanged = false;
    private JFrame parentFrame;
    private TableSorter sorter;
    JTable table;
    private JInternalFrame pane;
    private JScrollPane scrollpane;
    private FilterUtility filter;
    /**
     * Last reports directory, read again from PreferenceRegistry each time a chooser is built.
     */
    private String filePath="";
    private ActivityPopupMenu activityPopupMenu;
    /**
     * Row cap passed to the table model while showAllMessages is false. It starts at 100.
     */
    private int maxNumberOfRows;
    /**
     * Chooses between uncapped and capped adds. It is private and is assigned only in the
     * constructor, to false.
     */
    private boolean showAllMessages;
    /**
     * Layout for slot 0. setBlotterLayout restores or captures it, and saveTableColumnLayout saves
     * it again after user edits. It is null until setBlotterLayout runs.
     */
    private BaseBlotterLayout baseBlotterLayout;
    private BlotterLayoutData blotterLayoutData;
    public static final String BLOTTER_NAME = "Activity";




    /**
     * The order of steps matters. drawComponents creates tableModel, which FilterUtility needs.
     * The store listeners are registered last, so ticket events arrive only once the table exists.
     */
    public ActivityBlotter(JFrame parentFrame ,ZConnection zconn) {
        this.zconn = zconn;
        maxNumberOfRows = 100;
        showAllMessages = false;
        activityPopupMenu = new ActivityPopupMenu("activity",this);
        this.parentFrame = parentFrame;
        drawComponents();
        // The value (short) 13 is the same code returned by getPTSDataType and used for the
        // TitlePaneCollection lookups.
        this.filter = new FilterUtility(this , tableModel ,
                                        (short) 13);
        // register for incoming messages;
        ZConnection zc = this.zconn;
        // Both the outbound ticket store and the inbound ticket store report to ticketAdded,
        // ticketListAdded and messagedBound. Each ticket is then routed by its own isOutbound
        // flag.
        zc.getTicketStore().addListener(this);
        ZConnection zc1 = this.zconn;
        zc1.getInboundTicketStore().addListener(this);
    }

    /**
     * Must finish addTable before addColumnModelListener runs, because the listener is attached to
     * the column model of the table that addTable creates.
     */
    private void drawComponents(){
        setLayout(new BorderLayout( 5 , 5));
        JPanel top = new JPanel();
        top.setLayout(new BorderLayout());
        addTable(top);
        add(BorderLayout.CENTER , top);
        addColumnModelListener();
    }

    public JPanel getButtonPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));
        return buttonPanel;
    }

    /**
     * Returns preferred widths in model column order, looking each column up by its header name.
     * JTable.getColumn throws IllegalArgumentException if a model column name no longer matches a
     * column in the view.
     */
    public ArrayList getTableColumnWidths(){
        int count = table.getModel().getColumnCount();
        ArrayList widths = new ArrayList();
        for(int i = 0 ; i < count ; i++){
            TableColumn col = table.getColumn(tableModel.getColumnName(i));
            int width = col.getPreferredWidth();
            widths.add(new Integer(width));
        }
        return widths;
    }


    /**
     * Does nothing until setBlotterLayout has chosen a layout.
     */
    public void saveTableColumnLayout(){
        if(baseBlotterLayout != null){
            baseBlotterLayout.saveLayout(table, tableModel);
        }
    }

    /**
     * Tracks user edits of the column layout. A margin change counts only while a header mouse
     * press is in progress, so widths set by code are not taken for user resizes. A move counts
     * only from the third columnMoved event after a header release: columnMoves goes 0, 1, 2 on
     * the first two events, and the third sets columnLayoutHasChanged. Both kinds of event are
     * ignored while newColumnLayoutIsBeingSet is true.
     */
    private void addColumnModelListener(){
        table.getColumnModel().addColumnModelListener(new TableColumnModelListener(){
            public void columnAdded(TableColumnModelEvent e) {
            }
            public void columnMarginChanged(ChangeEvent e) {
                if(!newColumnLayoutIsBeingSet){
                    if(mouseHasBeenPressed)
                        columnLayoutHasChanged = true;
                    else
                        return;
                }
            }
            public void columnRemoved(TableColumnModelEvent e) {
            }
            public void columnSelectionChanged(ListSelectionEvent e) {
            }
            public void columnMoved(TableColumnModelEvent e) {
                if(newColumnLayoutIsBeingSet)
                    return;
                if(columnMoves>1){
                    columnLayoutHasChanged=true;
                }else{
                    columnMoves++;
                }
            }
        });
   }




    /**
     * Chains model, sorter and table. The table's model is the TableSorter, so the row indices the
     * table reports are view indices, which getSelectedRow maps back to the model. The cell
     * renderer is installed on each column present at this point.
     */
    private void addTable(JPanel top){
        tableModel = new ActivityTableModel();
        tableModel.addFilterListener(this);
        sorter = new TableSorter(tableModel);
        table=new JTable(sorter);
        table.setFont(TableColorChooser.font);
        table.setForeground(Color.blue);
        // With auto-resize off, columns keep their own widths and the scroll pane scrolls
        // sideways, so the widths saved in layouts are the ones the user set.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.addMouseListener(this);
        sorter.addMouseListenerToHeaderInTable(table);

        // Single selection keeps getSelectedRow down to one row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // HeaderMouseAdapter records sort clicks and triggers layout saves on the same header that
        // the sorter listens to.
        addMouseListenerTableHeader();
        for(int i=0;i<table.getColumnCount();i++){
            (table.getColumn(table.getColumnName(i))).setCellRenderer(new ActivityCellRenderer(this));
        }


        scrollpane=new JScrollPane(table);
        scrollpane.addMouseListener(this);
        top.add(BorderLayout.CENTER,scrollpane);
    }

    private void addMouseListenerTableHeader() {
        HeaderMouseAdapter headerMouseAdapter = new HeaderMouseAdapter(this);
        table.getTableHeader().addMouseListener(headerMouseAdapter);
    }

    /**
     * Opens in the saved reports directory, or in the working directory when none is saved. It
     * offers only the .xls filter, because all default filters are removed first, including the
     * accept-all filter.
     */
    private JFileChooser getFileChooser(String chooserTitle){
        filePath=PreferenceRegistry.getReportsFileChooserPath();
        JFileChooser fileChooser;

        if (filePath.equals(""))
            fileChooser = new JFileChooser(System.getProperty("user.dir"));
        else
            fileChooser = new JFileChooser(filePath);
        fileChooser.setDialogTitle(chooserTitle);
        fileChooser.setFileSelectionMode(fileChooser.FILES_ONLY);
        FileFilter[] filters = fileChooser.getChoosableFileFilters();
        for(int k=0;k < filters.length; k++){
            fileChooser.removeChoosableFileFilter(filters[k]);
        }
        ExtensionFileFilter telonicsFileFilter =
                new ExtensionFileFilter("Excel files(*.xls)", new String[] {".xls"});
        fileChooser.addChoosableFileFilter(telonicsFileFilter);
        fileChooser.setFileFilter(telonicsFileFilter);
        return fileChooser;
    }


    /**
     * Writes the header and then one record per entry of tableModel.getData(), as tab-separated
     * text under an .xls name. The checks run in this order: no rows, no file selected, then the
     * overwrite prompt. Each of them returns before any file is opened.
     */
    private void saveActivityDetail(JFileChooser fileChooser) {
        Vector data=tableModel.getData();

        int size= data.size();

        if (size == 0) {
            JOptionPane.showMessageDialog(this,
                            "No valid messages to report",
                            "ActicityReport",
                            JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        File selectedFile = fileChooser.getSelectedFile();
        if (selectedFile == null){
            JOptionPane.showMessageDialog(this,
                            "No file selected",
                            "ActivityReport",
                            JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // ".xls" is appended unless the name already ends with it. For example, "report" and
        // "report.txt" become "report.xls" and "report.txt.xls", and "report.xls" and "a.b.xls" are kept.
        String filename=selectedFile.getName();
        if (!filename.endsWith(".xls")) {
            filename=filename.concat(".xls");
        }
        // The file is placed in the chooser's current directory under the adjusted name, not at
        // the selected file's own path.
        File outputFile = new File(fileChooser.getCurrentDirectory(), filename);
        if (outputFile.exists()) {
            // Only an explicit No stops the write. Closing the dialog returns CLOSED_OPTION, and
            // the existing file is then overwritten.
            int dialogResult = JOptionPane.showConfirmDialog(fileChooser,
                    "File exists! Would you like to overwrite it",
                            "OverWrite?",
                            JOptionPane.YES_NO_OPTION);
            if (dialogResult == JOptionPane.NO_OPTION) {
                return;
            }
        }
        BufferedWriter bw=null;
        try {
                    StringBuffer line=new StringBuffer();
                    bw=new BufferedWriter(new FileWriter(outputFile));
                    line.append(createActivityReportHeader());
                    bw.write(line.toString());
                    // Flushing after each write keeps everything written so far on disk if a later
                    // write fails.
                    bw.flush();
            for(int i=0;i<size;i++){
                    line=new StringBuffer();
                    line.append(createActivityRecord((ActivityMessage)data.get(i)));
                    bw.write(line.toString());
                    bw.flush();
            }
                    // Shown only when every record was written. An IOException skips this dialog,
                    // and the exception is only printed.
                    JOptionPane.showMessageDialog(this,
                        "Activity Report created",
                        "ActivityReport",
                        JOptionPane.INFORMATION_MESSAGE);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // bw stays null if opening the file failed, and then there is nothing to close.
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached both after success and after a caught IOException, so outputFile is recorded
        // with PreferenceRegistry either way. The early returns above skip this step.
        PreferenceRegistry.setReportsFileChooserPath(outputFile);
    }


    /**
     * Puts the model's column names on one line, each followed by a tab, so the line ends with a
     * tab. Two newlines follow, which leaves a blank line before the first record.
     */
    private String createActivityReportHeader() {
       StringBuffer buf =new StringBuffer("");
        String columns[]=tableModel.getColumns();
           for(int j=0;j<columns.length;j++){
                buf.append(columns[j]).append("\t");
           }
             buf.append("\n\n");
       return buf.toString();
    }



    /**
     * Builds nineteen fields, each followed by a tab, and ends with a newline. The order is fixed
     * here, so the columns line up with the header only while tableModel.getColumns lists them in
     * this same order. Side, order type and status become display text through Fields. The one
     * sending-time value is written twice: once as local time through Dates.getLocalTimeFromFix
     * and once as a date through Fields.getDisplayDate.
     */
    public String createActivityRecord(ActivityMessage message){
        StringBuffer buf =new StringBuffer("");
        buf.append(message.getBasketID()).append("\t");
        buf.append(message.getWaveID()).append("\t");
        buf.append(message.getTicketID()).append("\t");
        buf.append(message.getDirection()).append("\t");
        buf.append(message.getMessageType()).append("\t");
        buf.append(message.getActivityType()).append("\t");
        buf.append(message.getMessageID()).append("\t");
        buf.append(Fields.getDisplay(Fields.SIDE,message.getSide())).append("\t");
        buf.append(message.getOrderQty()).append("\t");
        buf.append(message.getSymbol()).append("\t");
        buf.append(Fields.getDisplay(Fields.ORDTYPE,message.getOrderType())).append("\t");
        buf.append(message.getPrice()).append("\t");
        buf.append(Fields.getDisplay(Fields.ORDSTATUS,message.getStatus())).append("\t");
        buf.append(message.getExecutedQty()).append("\t");
        buf.append(message.getExecPx()).append("\t");
        buf.append(Dates.getLocalTimeFromFix(message.getSendingTime())).append("\t");
        buf.append(Fields.getDisplayDate(message.getSendingDate())).append("\t");
        buf.append(message.getSender()).append("\t");
        buf.append(message.getDestination()).append("\t");
        buf.append("\n");
       return buf.toString();
    }

    public void handleOrder(ZOrder order) {
        addNewMessage(createOrderActivityMessage(order));
    }

    /**
     * Maps an order to a row. Direction 2 is kept and any other value becomes 1. Quantity is cast
     * to int, which drops any fraction, and executed quantity and price start at zero. A
     * SenderCompID equal to PAPER in any letter case turns the activity type into "manual order".
     * Sender and destination are sub id, colon, comp id, so an empty sub id gives a leading colon;
     * the ticket paths later replace these two fields.
     */
    private ActivityMessage createOrderActivityMessage(ZOrder order){
        ActivityMessage orderActivityMessage=new ActivityMessage();
        orderActivityMessage.setWaveID(order.getWaveID());
        orderActivityMessage.setBasketID(order.getBasketID());

        if (order.getDirection() == 2){
            orderActivityMessage.setDirection(2);
        }else{
            orderActivityMessage.setDirection(1);
        }

        orderActivityMessage.setTicketID(order.TicketID);
        orderActivityMessage.setActivityType("order");

        if(order.getSenderCompID().equalsIgnoreCase("PAPER")) {
            orderActivityMessage.setActivityType(new StringBuffer().append("manual ").append(orderActivityMessage.getActivityType()).toString());
        }
        orderActivityMessage.setMessageType("Order");
        orderActivityMessage.setMessageID(order.getClOrdID());
        orderActivityMessage.setSide(order.Side);
        orderActivityMessage.setOrderQty((int)order.OrderQty);
        orderActivityMessage.setSymbol(order.getSymbolWithSuffix());
        orderActivityMessage.setOrderType(order.OrdType);
        orderActivityMessage.setPrice(order.Price);
        orderActivityMessage.setStatus(order.OrdStatus);
        orderActivityMessage.setExecutedQty(0);
        orderActivityMessage.setExecPx(0d);
        // Time and date are both taken from SendingTime. createActivityRecord formats that one
        // value as a time and again as a date.
        orderActivityMessage.setSendingTime(order.SendingTime);
        orderActivityMessage.setSendingDate(order.SendingTime);
        orderActivityMessage.setSender(new StringBuffer().append(order.getSenderSubID()).append(":").append(order.getSenderCompID()).toString());
        orderActivityMessage.setDestination(new StringBuffer().append(order.getTargetSubID()).append(":").append(order.TargetCompID).toString());
        return orderActivityMessage;
    }

    /**
     * Runs on the event dispatch thread, or reposts itself there with invokeLater; the reposted
     * call is then on that thread and takes the first branch. With showAllMessages false, the
     * model is asked to keep at most maxNumberOfRows rows. That cap is read when the task runs,
     * not when it was queued.
     */
    private void addNewMessage(final ActivityMessage mesg) {
        if (EventQueue.isDispatchThread()) { // Safe, we are on event dispatch thread
            if (showAllMessages) {
                tableModel.addNewMessage(mesg);
            } else {
                tableModel.addNewMessage(mesg, maxNumberOfRows);
            }
            // Scrolling comes after the rows are added, so the last row exists when
            // handleScrolling asks for its rectangle.
            handleScrolling();
        } else {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    addNewMessage(mesg);
                }
            });
        }
    }

    /**
     * Adds a whole collection with no cap argument and no scrolling. setNumberOfRows calls it
     * after queuing the clear and setMaxSize task. invokeLater runs tasks in the order they are
     * queued, so that task runs before this one.
     */
    private void addMessages(final Collection c) {
        if (EventQueue.isDispatchThread()) { // Safe, we are on event dispatch thread
            tableModel.addNewMessage(c);
        } else {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    addMessages(c);
                }
            });
        }
    }

    /**
     * Batch form used by the ticket callbacks. A whole ticket, or a whole list of tickets, becomes
     * one dispatch-thread task and one scroll, instead of one per message.
     */
    private void addNewMessage(final List activityMessageList) {
        if (EventQueue.isDispatchThread()) { // Safe, we are on event dispatch thread
            if (showAllMessages) {
                tableModel.addNewMessage(activityMessageList);
            } else {
                tableModel.addNewMessage(activityMessageList, maxNumberOfRows);
            }
            handleScrolling();
        } else {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    addNewMessage(activityMessageList);
                }
            });
        }
    }

    public void handleExecution(Execution execution) {
        addNewMessage(createExecutionActivityMessage(execution));
    }

    /**
     * Uses two separate mappings. The message type comes from OrdStatus: "0", "6" or "E" gives
     * ACK, "1" or "2" gives Fill, and anything else gives Execution. The activity type comes from
     * ExecTransType: "0" picks a label by OrdStatus, while "1", "2" and "3" each give one label
     * whatever the status. For example, ExecTransType "0" with OrdStatus "1" gives Fill and
     * "partial fill", and ExecTransType "1" with OrdStatus "2" gives Fill and "bust (cancel)".
     */
    private ActivityMessage createExecutionActivityMessage(Execution execution){
        ActivityMessage executionActivityMessage=new ActivityMessage();

        if (execution.getDirection() == 2){
            executionActivityMessage.setDirection(2);
        }else{
            executionActivityMessage.setDirection(1);
        }

        executionActivityMessage.setWaveID(execution.getWaveID());
        executionActivityMessage.setBasketID(execution.getBasketID());
        executionActivityMessage.setTicketID(execution.TicketID);

        // equals is called on OrdStatus itself, so a null status throws NullPointerException here.
        // The activity checks below use the "x".equals form, which accepts null.
        if (execution.OrdStatus.equals("0") || execution.OrdStatus.equals("6") || execution.OrdStatus.equals("E")){
            executionActivityMessage.setMessageType("ACK");
        } else
        if (execution.OrdStatus.equals("1") || execution.OrdStatus.equals("2")) {
            executionActivityMessage.setMessageType("Fill");
        } else {
            executionActivityMessage.setMessageType("Execution");
        }


        // Combinations not listed here set no activity type in this method. Examples are an
        // ExecTransType outside "0" to "3", or status "E" under ExecTransType "0".
        if("0".equals(execution.getExecTransType())) {
            if("0".equals(execution.OrdStatus)) {
                executionActivityMessage.setActivityType("ack order");
            }
            else if("1".equals(execution.OrdStatus)) {
                executionActivityMessage.setActivityType("partial fill");
            }
            else if("2".equals(execution.OrdStatus)) {
                executionActivityMessage.setActivityType("complete fill");
            }
            else if("3".equals(execution.OrdStatus)) {
                executionActivityMessage.setActivityType("done for day");
            }
            else if("4".equals(execution.OrdStatus)) {
                executionActivityMessage.setActivityType("order canceled");
            }
            else if("5".equals(execution.OrdStatus)) {
                executionActivityMessage.setActivityType("order replaced");
            }
            else if("6".equals(execution.OrdStatus)) {
                executionActivityMessage.setActivityType("ack order cancel/replace");
            }
            else if("7".equals(execution.OrdStatus)) {
                executionActivityMessage.setActivityType("stopped");
            }
            else if("8".equals(execution.OrdStatus)) {
                executionActivityMessage.setActivityType("rejected");
            }
            else if("9".equals(execution.OrdStatus)) {
                executionActivityMessage.setActivityType("suspended");
            }
            else if("A".equals(execution.OrdStatus)) {
                executionActivityMessage.setActivityType("pending new");
            }
            else if("B".equals(execution.OrdStatus)) {
                executionActivityMessage.setActivityType("calculated");
            }
            else if("C".equals(execution.OrdStatus)) {
                executionActivityMessage.setActivityType("expired");
            }
        }
        else if("1".equals(execution.getExecTransType())) {
            executionActivityMessage.setActivityType("bust (cancel)");
        }
        else if("2".equals(execution.getExecTransType())) {
            executionActivityMessage.setActivityType("bust (correct)");
        }
        else if("3".equals(execution.getExecTransType())) {
            executionActivityMessage.setActivityType("order status response");
        }


        // The manual prefix is added to whatever activity type was set above.
        if(execution.getSenderCompID().equalsIgnoreCase("PAPER")) {
            executionActivityMessage.setActivityType(new StringBuffer().append("manual ").append(executionActivityMessage.getActivityType()).toString());
        }
        // The row's message id is the ExecID, not the client order id that the order and request
        // rows use.
        executionActivityMessage.setMessageID(execution.ExecID);
        executionActivityMessage.setSide(execution.Side);
        executionActivityMessage.setOrderQty((int)execution.OrderQty);
        executionActivityMessage.setSymbol(execution.getSymbolWithSuffix());
        executionActivityMessage.setOrderType(execution.OrdType);
        executionActivityMessage.setPrice(execution.Price);
        executionActivityMessage.setStatus(execution.OrdStatus);
        // Executed quantity and price are this report's LastShares, cast to int, and LastPx,
        // rather than cumulative figures.
        executionActivityMessage.setExecutedQty((int)execution.LastShares);
        executionActivityMessage.setExecPx(execution.LastPx);
        executionActivityMessage.setSendingTime(execution.SendingTime);
        executionActivityMessage.setSendingDate(execution.SendingTime);
        executionActivityMessage.setSender(new StringBuffer().append(execution.getSenderSubID()).append(":").append(execution.getSenderCompID()).toString());
        executionActivityMessage.setDestination(new StringBuffer().append(execution.getTargetSubID()).append(":").append(execution.TargetCompID).toString());
        return executionActivityMessage;
    }

    public void handleOrderCancelRequest(OrderCancel orderCancel) {
        addNewMessage(createOrderCancelRequestActivityMessage(orderCancel));
    }

    /**
     * Cancel requests carry no order type or status, so both are blank. Quantity, price and the
     * PAPER rule, which gives "manual cancel request", follow the order row. Sender and
     * destination are read straight from the public sub id and comp id fields.
     */
    private ActivityMessage createOrderCancelRequestActivityMessage(OrderCancel orderCancel) {
        ActivityMessage orderCancelRequestActivityMessage=new ActivityMessage();

        if ( orderCancel.getDirection() == 2) {
            orderCancelRequestActivityMessage.setDirection(2);
        }else{
            orderCancelRequestActivityMessage.setDirection(1);
        }

        orderCancelRequestActivityMessage.setWaveID( orderCancel.getWaveID());
        orderCancelRequestActivityMessage.setBasketID( orderCancel.getBasketID());
        orderCancelRequestActivityMessage.setTicketID( orderCancel.TicketID);
        orderCancelRequestActivityMessage.setActivityType("cancel request");
        if( orderCancel.getSenderCompID().equalsIgnoreCase("PAPER")) {
            orderCancelRequestActivityMessage.setActivityType(new StringBuffer().append("manual ").append(orderCancelRequestActivityMessage.getActivityType()).toString());
        }
        orderCancelRequestActivityMessage.setMessageType("Order Cancel");
        orderCancelRequestActivityMessage.setMessageID( orderCancel.getClOrdID());
        orderCancelRequestActivityMessage.setSide( orderCancel.Side);
        orderCancelRequestActivityMessage.setOrderQty((int) orderCancel.OrderQty);
        orderCancelRequestActivityMessage.setSymbol( orderCancel.getSymbolWithSuffix());
        orderCancelRequestActivityMessage.setOrderType("");
        orderCancelRequestActivityMessage.setPrice( orderCancel.Price);
        orderCancelRequestActivityMessage.setStatus("");
        orderCancelRequestActivityMessage.setExecutedQty(0);
        orderCancelRequestActivityMessage.setExecPx(0d);
        orderCancelRequestActivityMessage.setSendingTime( orderCancel.SendingTime);
        orderCancelRequestActivityMessage.setSendingDate( orderCancel.SendingTime);
        orderCancelRequestActivityMessage.setSender(new StringBuffer().append( orderCancel.SenderSubID).append(":").append( orderCancel.SenderCompID).toString());
        orderCancelRequestActivityMessage.setDestination(new StringBuffer().append( orderCancel.TargetSubID).append(":").append( orderCancel.TargetCompID).toString());
        return orderCancelRequestActivityMessage;
    }

    public void handleOrderReplaceRequest(OrderReplace replace) {
        addNewMessage(createOrderReplaceRequestActivityMessage(replace));
    }

    public void handleOrderList(OrderList orderList){
    }

    /**
     * Same shape as the order row, with activity "replace request", or "manual replace request"
     * for PAPER. The status comes from getOrdStatus.
     */
    private ActivityMessage createOrderReplaceRequestActivityMessage(OrderReplace replace) {
        ActivityMessage orderReplaceRequestActivityMessage=new ActivityMessage();

        if ( replace.getDirection() == 2) {
            orderReplaceRequestActivityMessage.setDirection(2);
        }else{
            orderReplaceRequestActivityMessage.setDirection(1);
        }

        orderReplaceRequestActivityMessage.setWaveID( replace.getWaveID());
        orderReplaceRequestActivityMessage.setBasketID( replace.getBasketID());
        orderReplaceRequestActivityMessage.setTicketID( replace.TicketID);
        orderReplaceRequestActivityMessage.setActivityType("replace request");
        if(replace.getSenderCompID().equalsIgnoreCase("PAPER")) {
            orderReplaceRequestActivityMessage.setActivityType(new StringBuffer().append("manual ").append(orderReplaceRequestActivityMessage.getActivityType()).toString());
        }
        orderReplaceRequestActivityMessage.setMessageType("Order Replace");
        orderReplaceRequestActivityMessage.setMessageID( replace.getClOrdID());
        orderReplaceRequestActivityMessage.setSide( replace.Side);
        orderReplaceRequestActivityMessage.setOrderQty((int) replace.OrderQty);
        orderReplaceRequestActivityMessage.setSymbol( replace.getSymbolWithSuffix());
        orderReplaceRequestActivityMessage.setOrderType( replace.OrdType);
        orderReplaceRequestActivityMessage.setPrice( replace.Price);
        orderReplaceRequestActivityMessage.setStatus( replace.getOrdStatus());
        orderReplaceRequestActivityMessage.setExecutedQty(0);
        orderReplaceRequestActivityMessage.setExecPx(0d);
        orderReplaceRequestActivityMessage.setSendingTime( replace.SendingTime);
        orderReplaceRequestActivityMessage.setSendingDate( replace.SendingTime);
        orderReplaceRequestActivityMessage.setSender(new StringBuffer().append( replace.SenderSubID).append(":").append( replace.SenderCompID).toString());
        orderReplaceRequestActivityMessage.setDestination(new StringBuffer().append( replace.TargetSubID).append(":").append( replace.TargetCompID).toString());
        return orderReplaceRequestActivityMessage;
    }

    public void handleOrderStatusRequest(OrderStatus status) {
        addNewMessage(createOrderStatusRequestActivityMessage(status));

    }

    /**
     * Like cancel requests, status requests have a blank order type and status. The activity type
     * is "status", or "manual status" when the sender comp id is PAPER.
     */
    private ActivityMessage createOrderStatusRequestActivityMessage(OrderStatus status) {
        ActivityMessage orderStatusRequestActivityMessage=new ActivityMessage();

        if ( status.getDirection() == 2) {
            orderStatusRequestActivityMessage.setDirection(2);
        }else{
            orderStatusRequestActivityMessage.setDirection(1);
        }
        orderStatusRequestActivityMessage.setWaveID( status.getWaveID());
        orderStatusRequestActivityMessage.setBasketID( status.getBasketID());
        orderStatusRequestActivityMessage.setTicketID( status.TicketID);
        orderStatusRequestActivityMessage.setActivityType("status");
        if( status.getSenderCompID().equalsIgnoreCase("PAPER")) {
            orderStatusRequestActivityMessage.setActivityType(new StringBuffer().append("manual ").append(orderStatusRequestActivityMessage.getActivityType()).toString());
        }
        orderStatusRequestActivityMessage.setMessageType("Order Status");
        orderStatusRequestActivityMessage.setMessageID( status.getClOrdID());
        orderStatusRequestActivityMessage.setSide( status.Side);
        orderStatusRequestActivityMessage.setOrderQty((int)status.OrderQty);
        orderStatusRequestActivityMessage.setSymbol( status.getSymbolWithSuffix());
        orderStatusRequestActivityMessage.setOrderType("");
        orderStatusRequestActivityMessage.setPrice( status.Price);
        orderStatusRequestActivityMessage.setStatus("");
        orderStatusRequestActivityMessage.setExecutedQty(0);
        orderStatusRequestActivityMessage.setExecPx(0d);
        orderStatusRequestActivityMessage.setSendingTime( status.SendingTime);
        orderStatusRequestActivityMessage.setSendingDate( status.SendingTime);
        orderStatusRequestActivityMessage.setSender(new StringBuffer().append( status.SenderSubID).append(":").append( status.SenderCompID).toString());
        orderStatusRequestActivityMessage.setDestination(new StringBuffer().append( status.TargetSubID).append(":").append( status.TargetCompID).toString());
        return orderStatusRequestActivityMessage;

    }

    public void handleIndication(IOI indication) {
// Do Nothing
    }

    public void handleOrderCancelReject(CancelReject reject) {
        addNewMessage(createOrderCancelRejectActivityMessage(reject));
    }

    /**
     * Differs from the other rows: no manual prefix is applied, the side is blank, and the symbol
     * comes from getSymbol without the suffix. rejection is the same object as reject.
     */
    private ActivityMessage createOrderCancelRejectActivityMessage(CancelReject reject) {
        ActivityMessage orderCancelRejectActivityMessage=new ActivityMessage();
        CancelReject rejection=( CancelReject)reject;

        if ( reject.getDirection() == 2) {
            orderCancelRejectActivityMessage.setDirection(2);
        }else{
            orderCancelRejectActivityMessage.setDirection(1);
        }

        orderCancelRejectActivityMessage.setWaveID( rejection.getWaveID());
        orderCancelRejectActivityMessage.setBasketID( rejection.getBasketID());
        orderCancelRejectActivityMessage.setTicketID( rejection.TicketID);
        orderCancelRejectActivityMessage.setActivityType("cancel reject");
        orderCancelRejectActivityMessage.setMessageType("Cancel Reject");
        orderCancelRejectActivityMessage.setMessageID( rejection.getClOrdID());
        orderCancelRejectActivityMessage.setSide("");
        orderCancelRejectActivityMessage.setOrderQty((int) rejection.OrderQty);
        orderCancelRejectActivityMessage.setSymbol( rejection.getSymbol());
        orderCancelRejectActivityMessage.setOrderType("");
        orderCancelRejectActivityMessage.setPrice( rejection.Price);
        orderCancelRejectActivityMessage.setStatus( rejection.OrdStatus);
        orderCancelRejectActivityMessage.setExecutedQty(0);
        orderCancelRejectActivityMessage.setExecPx(0d);
        orderCancelRejectActivityMessage.setSendingTime( rejection.SendingTime);
        orderCancelRejectActivityMessage.setSendingDate( rejection.SendingTime);
        orderCancelRejectActivityMessage.setSender(new StringBuffer().append( rejection.getSenderSubID()).append(":").append( rejection.getSenderCompID()).toString());
        orderCancelRejectActivityMessage.setDestination(new StringBuffer().append( rejection.getTargetSubID()).append(":").append( rejection.getTargetCompID()).toString());
        return orderCancelRejectActivityMessage;
    }

    public void handleReject(Object message) {
// Do Nothing
    }

    // we need to populate the basket and wave id for the message.
    private ActivityMessage createOutboundActivityMessage(Basket basket, Wave wave, Message message ){
        // Writes the basket and wave ids into the Message itself before converting it, so the ids
        // appear in the row and stay on the message. A null basket or wave leaves that id as it
        // was.
        if (basket != null){
            message.setBasketID(basket.getID());
        }
        if(wave != null){
            message.setWaveID(wave.getID());
        }
        ActivityMessage result = createActivityMessage(message);
        // createActivityMessage returns null for types other than 1, 2, 3, 4, 6 and 7. Callers
        // skip those messages.
        if (result == null) {
            return null;
        }
        // Replaces the colon-joined sender and destination built by the create method. An empty
        // sub id now gives the comp id alone; otherwise the value is sub id, colon, comp id.
        // Messages that arrive through messagedBound keep the create method's form instead.
        result.setSender(message.getSenderSubID().length()==0? message.getSenderCompID() :  new StringBuffer().append( message.getSenderSubID()).append(":").append( message.getSenderCompID()).toString());
        result.setDestination(message.getTargetSubID().length()==0? message.getTargetCompID() :new StringBuffer().append( message.getTargetSubID()).append(":").append( message.getTargetCompID()).toString());
        return result;
    }

    /**
     * Requires the outbound ticket's parent to be a Wave, and that wave's parent to be a Basket.
     * Any other parent type throws ClassCastException, and a ticket with no parent throws
     * NullPointerException at wave.getParent. The basket itself may be null. Children that do not
     * convert are skipped.
     */
    private void handleOutboundTicket( Ticket ticket , List result){
        Vector children = ticket.getChildren();
        Wave wave = (Wave) ticket.getParent();
        Basket basket = (Basket)wave.getParent();
        for(int i = 0 ; i < children.size() ; i++){
            ActivityMessage msg = createOutboundActivityMessage(basket,wave,(Message)children.elementAt(i));
            if(msg != null){
                result.add(msg);
            }
        }
    }


    /**
     * Inbound messages get only a basket id, which is empty when the ticket has no basket. The
     * wave id is left untouched.
     */
    private ActivityMessage createInboundActivityMessage(String basketID, Message msg) {
        msg.setBasketID(basketID);

        ActivityMessage result = createActivityMessage(msg);
        if (result == null) {
            return null;
        }
        result.setSender(msg.getSenderSubID().length()==0? msg.getSenderCompID() :  new StringBuffer().append( msg.getSenderSubID()).append(":").append( msg.getSenderCompID()).toString());
        result.setDestination(msg.getTargetSubID().length()==0? msg.getTargetCompID() :new StringBuffer().append( msg.getTargetSubID()).append(":").append( msg.getTargetCompID()).toString());
        return result;
    }

    private void handleInboundTicket( Ticket ticket , List result){
        Vector children = ticket.getChildren();
        // Looked up once per ticket and shared by all of its children.
        String basketID = "";
        {
            Basket basket = ticket.getBasket();
            if(basket != null){
                basketID = basket.getID();
            }
        }

        for(int i = 0 ; i < children.size() ; i++){
            ActivityMessage msg = createInboundActivityMessage(basketID,(Message)children.elementAt(i));
            if(msg != null){
                result.add(msg);
            }
        }
    }


    public void handleAllocation(Allocation allocation) {
// Do Nothing
    }






    /**
     * Replays messages one at a time in vector order. Off the dispatch thread, each message
     * becomes its own invokeLater task with its own scroll. Types that handleMessage does not
     * dispatch are skipped.
     */
    public void loadMessages( Vector msgs ){
        for(int i = 0 ; i < msgs.size() ; i++){
            handleMessage( (Message) msgs.elementAt(i));
        }
    }

    /**
     * Uses the same type codes as createActivityMessage. Any other code is ignored without notice.
     */
    private void handleMessage( Message message ) {
        switch (message.getType()) {
            case 1: // order
                handleOrder((ZOrder) message);
                break;
            case 2: // execution
                handleExecution((Execution) message);
                break;
            case 3: // cancel request
                handleOrderCancelRequest((OrderCancel) message);
                break;
            case 4: // status request
                handleOrderStatusRequest((OrderStatus) message);
                break;
            case 6: // cancel reject
                handleOrderCancelReject((CancelReject) message);
                break;
            case 7: // replace request
                handleOrderReplaceRequest((OrderReplace) message);
                break;
            default :
                break;
        }
    }

    /**
     * Shared conversion for the batch paths: tickets and the setNumberOfRows reload. Each caller
     * filters out the null that unmapped types return.
     */
    private ActivityMessage createActivityMessage( Message message ) {
        switch (message.getType()) {
            case 1:
                return createOrderActivityMessage((ZOrder) message);
            case 2:
                return createExecutionActivityMessage((Execution) message);
            case 3:
                return createOrderCancelRequestActivityMessage((OrderCancel) message);
            case 4:
                return createOrderStatusRequestActivityMessage((OrderStatus) message);
            case 6:
                return createOrderCancelRejectActivityMessage((CancelReject) message);
            case 7:
                return createOrderReplaceRequestActivityMessage((OrderReplace) message);
            default :
                return null;
        }
    }








    public boolean isShowingAllMessages() {
        return showAllMessages;
    }


    /**
     * Lowering the cap, or keeping it the same, only calls setMaxSize on the calling thread.
     * Raising it starts a new thread, which fetches the last newMaximum messages for the user's
     * sub id from the trade store and rebuilds the table from them. For example, going from 100 to
     * 50 just calls setMaxSize(50), while going from 100 to 500 clears the table and refills it
     * with up to 500 converted messages.
     */
    public void setNumberOfRows(final int newMaximum) {
        if (newMaximum <= maxNumberOfRows) {
            maxNumberOfRows = newMaximum;
            tableModel.setMaxSize(maxNumberOfRows);
        } else {
            // Set before the reload finishes, so rows added in the meantime through addNewMessage
            // already use the new cap.
            maxNumberOfRows = newMaximum;
            // Load new rows from the trade store
            final ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
            Thread refreshThread = new Thread(new Runnable() {

                public void run() {
                    try {

                        progressComboBox.addMessage("Loading activity messages..", ProgressComboBox.MessageType.NORMAL);
                        progressComboBox.startAnimation();
                        List newMessages =
                                zconn.getTradeStore().getLastMessages( zconn.getUserProfile().getSubId(), newMaximum);

                        // clear and setMaxSize are queued on the event dispatch thread ahead of
                        // the final add.
                        EventQueue.invokeLater(new Runnable() {
                            public void run() {
                                tableModel.clear();
                                tableModel.setMaxSize(newMaximum);
                            }
                        });

                        int size = newMessages.size();
                        // Iterating from the end with previous() converts the list from its last
                        // element to its first. The rows are therefore added in the reverse of the
                        // order getLastMessages returned.
                        ListIterator iter = newMessages.listIterator(size);
                        progressComboBox.addMessage("Creating activity messages..", ProgressComboBox.MessageType.NORMAL);
                        Log.notice("ActivityBlotter","setNumberOfRows","Creating Activity messages");
                        List activityMessageList = new ArrayList();
                        // Messages whose types createActivityMessage does not map are dropped, so
                        // fewer than size rows may be added.
                        for (int i = 0; i < size; i++) {
                            ActivityMessage am = createActivityMessage((Message) iter.previous());
                            if (am != null) {
                                activityMessageList.add(am);
                            }
                        }
                        progressComboBox.addMessage("Updating  activity blotter..", ProgressComboBox.MessageType.NORMAL);
                        Log.notice("ActivityBlotter","setNumberOfRows","Updating Blotter");
                        // Queued after the clear task above, so the dispatch thread clears the
                        // table before adding these rows.
                        addMessages(activityMessageList);
                        progressComboBox.addMessage("Completed loading activity messages..", ProgressComboBox.MessageType.NORMAL);
                        Log.notice("ActivityBlotter","setNumberOfRows","Updated Blotter");
                    } catch (Throwable e) {
                        Log.error(this.getClass().getName(), "setNumberOfRows", e);
                        if (progressComboBox != null) {
                            progressComboBox.addMessage(e.getMessage(), ProgressComboBox.MessageType.ERROR);
                            // making the progressbar stop
                            progressComboBox.stopAnimation();

                        }
                    } finally {
                        // The animation is stopped on every exit from the worker.
                        if (progressComboBox != null) {
                            progressComboBox.stopAnimation();
                        }
                    }
                }
            });
            refreshThread.start();
        }
    }

    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    /**
     * Swing reports the popup trigger on press on some platforms and on release on others, so both
     * events are passed to the menu.
     */
    public void mousePressed(MouseEvent e) {
        activityPopupMenu.show(e);
    }

    public void mouseReleased(MouseEvent e) {
        activityPopupMenu.show(e);
    }

    public void mouseClicked(MouseEvent evt) {
        if(evt.getClickCount() == 2) {
            int row = getSelectedRow();
            if(row==-1)
                return;
        }
    }

    /**
     * Converts the selected view row to a model row through the sorter. When nothing is selected,
     * -1 is returned unchanged.
     */
    public int getSelectedRow(){
        int row = table.getSelectedRow();
        if (row==-1)
            return row;
        return sorter.getModelRow(row);
       }

    public void handleLocalIndication(Object message) {}
    public void handleLocalOrder(Object order) {}
    public void handleLocalOrderCancelRequest(Object orderCancelRequest) {}
    public void handleLocalOrderStatusRequest(Object orderStatusRequest) {}
    public void handleLocalExecution(Object execution) {}
    public void handleLocalReject(Object reject) {}
    /**
     * Uses layout slot 0. If a layout is stored there, it is applied to the table; otherwise the
     * current column setup is captured and stored, so the next call restores it. blotterLayoutData
     * must be set first, which initBlotterLayout does.
     */
    public void setBlotterLayout() {
        baseBlotterLayout = blotterLayoutData.getCurrentLayout(0);
        if(baseBlotterLayout != null ){
            baseBlotterLayout.restoreLayout(table, tableModel);
        }else{
            baseBlotterLayout = getBlotterLayout();
            blotterLayoutData.setCurrentLayout(0, baseBlotterLayout);
        }
        updateUI();
    }

    /**
     * Captures the table's current column setup into a new layout object.
     */
    public BaseBlotterLayout getBlotterLayout() {
        BaseBlotterLayout layout = new BaseBlotterLayout();
        layout.saveLayout(table, tableModel);
        return layout;
    }

    /**
     * Must be called after construction. It sets blotterLayoutData before setBlotterLayout reads
     * it, then adds the header menu for slot 0.
     */
    public void initBlotterLayout() {
        blotterLayoutData = BlotterLayoutData.getInstance();
        if (blotterLayoutData == null) {
        }

        setBlotterLayout();
        BlotterLayoutData.addHeaderMenu(parentFrame, table, 0, this);
    }
    public FilterUtility getFilter(){
        return filter;
    }

    /**
     * Reapplies the sort chosen by the last header click. sortedColumn is a view column index from
     * getColumnIndexAtX, or -1 when the click fell past the last column.
     */
    public void sortTable(){
        sorter.sortBasedOnColumnIndex(table,
                                      sortedColumn,
                                      sortAscending);
    }

    /**
     * pane must be set through setPane first, or this throws NullPointerException.
     */
    public void setTitle(boolean isFiltered){
         if(isFiltered){
           pane.setTitle("Activity Blotter [Filtered]");
         }else{
           pane.setTitle("Activity Blotter");
         }
         filter.setFilterName();
    }

    public String getTitle(){
        return pane.getTitle();
    }

    public void setPane(JInternalFrame pane){
        this.pane = pane;
    }


    /**
     * Collects the ids of the deleted baskets into a set, so repeated ids count once. It passes
     * them to the model wrapped in ActivityTableModel.BasketIdDeleter, on the caller's thread.
     */
    public void fireBasketDeleted(BasketEvent event){
        Basket[] deletedBaskets = event.getBaskets();
        final HashSet basketIDs = new HashSet();
        for( int b = 0 ; b < deletedBaskets.length ; b++){
            basketIDs.add(deletedBaskets[b].getID());
        }
        tableModel.removeMessages(new ActivityTableModel.BasketIdDeleter(basketIDs));
    }

    /**
     * Scrolls only when the popup menu's scrolling option is on. The target is the cell rectangle
     * at row count minus one, column 0.
     */
    private void handleScrolling() {
        if ( activityPopupMenu.isScrollingSelected()) {
            table.scrollRectToVisible( table.getCellRect( table.getRowCount() - 1, 0, true));
        }
    }


    /**
     * Gathers every convertible message of the new ticket into one list, so the table gets a
     * single batch. Outbound and inbound tickets differ only in how the basket and wave ids are
     * filled in.
     */
    public void ticketAdded(TicketCollectionEvent event){
            ArrayList msgs = new ArrayList();
            Ticket ticket = event.getTicket();
            if(ticket.isOutbound()){
                handleOutboundTicket(ticket,msgs);
            }else{
                handleInboundTicket(ticket,msgs);
            }
            addNewMessage(msgs);
    }

    /**
     * Works like ticketAdded for a list of tickets, merged into one batch. An empty list still
     * queues one empty batch.
     */
    public void ticketListAdded(TicketCollectionEvent event) {
        ArrayList msgs = new ArrayList();
        List tix = event.getTicketList();
        int l = tix.size();
        for(int i = 0 ; i < l ; i++){
            Ticket ticket = (Ticket) tix.get(i);
            if(ticket.isOutbound()){
                handleOutboundTicket(ticket,msgs);
            }else{
                handleInboundTicket(ticket,msgs);
            }
        }
        addNewMessage(msgs);
    }

    public void ticketRemoved(TicketCollectionEvent event) {
        // no op
    }


    public void ticketListRemoved(TicketCollectionEvent event) {
         //no op
    }

    /**
     * Sets the ticket's ids on the message first; the wave id is set only for outbound tickets,
     * whose parent must be a Wave. The message is then converted through handleMessage, which
     * keeps the create methods' colon-joined sender and destination.
     */
    public void messagedBound(TicketCollectionEvent event) {
        Ticket ticket = event.getTicket();
        Message message = event.getMessage();
        if(ticket.isOutbound()){
            message.setWaveID(((Wave)ticket.getParent()).getID());
            message.setBasketID(ticket.getBasketID());
        }else{
            message.setBasketID(ticket.getBasketID());
        }
        handleMessage(message);
    }

    public String getBlotterName(){
        return BLOTTER_NAME;
    }

    public void addCustomColumn(ICustomColumn customColumn) {
    }

    public boolean containsColumn(String column) {
        return false;
    }

    public int getColumnNo(String column) {
        return 0;
    }

    public void removeCustomColumn(String column) {
    }

    public void setCustomColumn(ICustomColumn customColumn) {
    }

    public HashMap getCustomColumnMap() {
        return new HashMap();
    }

    public Object[] getCustomColumnNames() {
        return new String[0];
    }

    /**
     * Same code that is passed to FilterUtility and used for the TitlePaneCollection lookups.
     */
    public short getPTSDataType() {
        return 13;
    }

    public JTable getTable() {
        return table;
    }

    /**
     * Among these flags, only filters, layouts and the execution report return true. The action
     * methods below that match the false flags have empty bodies.
     */
    public boolean isDeleteSupported() {
        return false;
    }

    public boolean isSelectSupported() {
        return false;
    }

    public boolean isSelectAllSupported() {
        return false;
    }

    public boolean isInvertSelectionSupported() {
        return false;
    }

    public boolean isCustomColumnsSupported() {
        return false;
    }

    public boolean isFiltersSupported() {
        return true;
    }

    public boolean isSortingAndGroupingSupported() {
        return false;
    }

    public boolean isLayoutsSupported() {
        return true;
    }
    public boolean isCreateWaveSupported() {
        return false;
    }
    public boolean isCancelSupported() {
        return false;
    }
    public boolean isReplaceSupported() {
        return false;
    }
    public boolean isAllocateSupported() {
        return false;
    }


    public boolean isExecutionReportSupported() {
        return true;
    }


    public boolean isMenuDrivenAlgorithmsSupported() {
        return false;
    }

    public boolean isArchivalSupported() {
        return false;
    }

    public boolean isChartsSupported() {
        return false;
    }

    public boolean isAlertsSupported() {
        return false;
    }

    public void delete() {
    }

    public void select() {

    }

    public void selectAll() {

    }

    public void invertSelection() {

    }

    public void modifyCustomColumns(String title) {
    }

    /**
     * Opens the filter editor on the title pane registered under code 13.
     */
    public void modifyFilters() {
        TitlePaneCollection.getInstance().getTitle((short) 13).addEditFilter();
    }

    public void modifySortingAndGrouping() {
        // no op
    }


    public void modifyLayouts() {
        TitlePaneCollection.getInstance().getTitle((short) 13).addEditLayout();
    }

    public void createWave() {
    }

    public void cancel() {
    }

    public void replace() {
    }

    public void allocate() {
    }

    /**
     * The report is written only when the save dialog is approved. Cancelling does nothing.
     */
    public void createExecutionReport() {
        JFileChooser fileChooser=getFileChooser("Save Execution Report");
        if(fileChooser.showSaveDialog(this)==JFileChooser.APPROVE_OPTION){
            saveActivityDetail(fileChooser);
        }
    }

    public void showChartViewer() {
    }

    public void archive() {
    }

    public void startMenuAlgorithm(String algoID) {
    }

    protected int getMenuAlgorithmType() {
        return 0;
    }

    public String[] getMenuAlgorithmNames() {
        return null;
    }

    public void modifyMenuAlgorithms() {
    }

    public String getResourceBundleKey(){
        return "activity";
    }

}
