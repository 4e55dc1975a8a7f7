/*
 * Shows a Swing panel with a toolbar of cancel, replace and status buttons above a ZorbaGUI tree
 * of tickets. The toolbar buttons and ZorbaGUI's menu items all arrive at actionPerformed, and
 * handleBuySide picks the action from the event source and the last selected tree node. The
 * constructor registers the panel and an inner adapter with the ticket store, and their events are
 * forwarded to ZorbaGUI; unRegisterListener detaches both. Manual fill, cancel and correct actions
 * share one ExecutionPanel that is built lazily. Admin cancel/reject builds one PAPER execution
 * per ticket and sends them together as manual fills, and errors appear as dialogs through
 * setMessage.
 */
package com.brirador.neuron.gui;

import com.brirador.base.BasketEvent;
import com.brirador.base.FillInfo;
import com.brirador.base.OrderData;
import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.base.TicketException;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.IBlotterLayout;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.toolbar.BasicToolbar;
import com.brirador.neuron.orders.CancelingOrders;
import com.brirador.neuron.orders.OutboundOrders;
import com.brirador.neuron.orders.ReplacingOrders;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketDeleteEventListener;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.TicketCollectionEvent;
import com.brirador.utils.TicketCollectionListener;
import com.brirador.utils.TicketCollectionListenerAdapter;
import com.brirador.utils.format.Dates;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.zclasses.ClorderID;
import com.aldavio.exception.TicketError;
import com.aldavio.message.utils.MessageSourceUtility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class OrderBlotter extends JPanel implements ActionListener, ExecutionEventListener , IBlotterLayout, BasketDeleteEventListener{

/**
 * Owner frame for the execution dialogs; it stays null until setParent is called.
 */
private JFrame parentFrame;

/**
 * handleBuySide compares the event source to these buttons by identity, so each must be the same
 * instance that getButtonPane registered.
 */
private JButton buttonOrderCancel,  // Cancel
        buttonOrderStatus,      // Request Status
        buttonOrderCR,          // Cancel-Replace
        buttonManualFill;

private JToolBar orderToolBar;

/**
 * Built by getButtonPane and handed out by getButtonPanel.
 */
private JPanel contentPaneBuySide;
/**
 * Created in drawComponents. Nearly every listener and accessor here delegates to it, so it has to
 * exist before any store event arrives.
 */
ZorbaGUI zorbagui;

/**
 * A second store listener that only reacts to messageIgnored events.
 */
private TicketCollectionListener ticketCollectionListener = new TicketCollectionEventListener();

/**
 * Stays null until addManualFill, cancelManualFill or correctManualFill creates it, and is reused
 * for every later dialog.
 */
private ExecutionPanel executionPanel = null;
public void updateBlotterLayout(){

}
/**
 * The layout and table accessors below delegate to ZorbaGUI and hold no state of their own.
 */
public BaseBlotterLayout getBlotterLayout(){
return zorbagui.getBlotterLayout();


}

public void initBlotterLayout(){
zorbagui.initBlotterLayout();

}


public JTable getTable(){
return zorbagui.getTable();

}
/**
 * drawComponents runs before registration so that zorbagui is non-null when the first ticket event
 * is forwarded to it.
 */
public OrderBlotter() {
    super();
    this.setName("OrderBlotter");
    drawComponents();
    ZConnection.getTicketStore().addListener(this);
    ZConnection.getTicketStore().addListener(ticketCollectionListener);
}

/**
 * Removes both registrations made by the constructor, after which the store no longer calls into
 * this panel.
 */
public void unRegisterListener() {
    ZConnection.getTicketStore().removeListener(this);
    ZConnection.getTicketStore().removeListener(ticketCollectionListener);

}

/**
 * Orders Message objects by their own compareTo; a non-Message argument fails the cast.
 */
public class SortMessage implements Comparator {

    public SortMessage() {

    }

    public int compare(Object obj1, Object obj2) {
        Message msg1 = ((Message) obj1);
        Message msg2 = ((Message) obj2);
        return (msg1.compareTo(msg2));

    }
}


public ZorbaGUI getHandleToGUI(){
    return zorbagui;
 }

/**
 * A ticket counts as filled when its cumulative quantity matches its order quantity under
 * Quant.equals.
 */
private static boolean isFilled(Ticket tic) {
    return Quant.equals(tic.getCumQuantity(), tic.getOrderQuantity());
}


/**
 * Any Throwable becomes an error dialog and a false result, so one failing ticket does not stop
 * the loop in promptOrderStatus, which then reports the failure.
 */
private boolean sendOrderStatus(Ticket tic) {
    try {
        OrderStatus orderStatus = tic.createOrderStatus();
        MessageSourceUtility.setCoreActionMessageSource(orderStatus);
        tic.execute(orderStatus, true);
        return true;
    } catch (Throwable e) {
        Log.error("OrderBlotter", "sendOrderStatus", "Ticket(" + tic.getID() + "): " + e.toString());
        setMessage("Could not send status request for order:\n  " + tic.getClOrdID() + " from " + tic.getSenderCompID() + ":" + tic.getSenderSubID());
        return false;
    }
}

public void addOrderStatus(OrderStatus ordstat){
    zorbagui.addOrderStatus(ordstat);

}


public void dialogOrderDismissed(ZOrder order) {
    // Nothing needed in this context
}


public void dialogOrderReplaceDismissed(OrderReplace _orderReplace){
    // Nothing needed in this context
}


/**
 * An empty list sends nothing; otherwise every execution goes out in a single manualFill call as
 * an array.
 */
public static void dialogMultiExecDismissed(ArrayList execList) throws Throwable {
    if (execList.size() > 0) {
        ZConnection.getTransactionManager().manualFill((Execution[]) execList.toArray(new Execution[execList.size()]), null, false, false);
    }
}


/**
 * Rejection runs on a new thread so the caller is not blocked, and only the first error in the
 * list is logged and shown.
 */
private void manualCancelReject( final Ticket t) {

    Thread thread = new Thread() {

        public void run() {

            List errorList = OutboundOrders.rejectCancelReplaces(new Ticket[]{t}, true);
            if (errorList.size() > 0) {
                Log.error("OrderBlotter", "manualCancelReject", "Ticket(" + t.getID() + "): " + errorList.get(0).toString());

                setMessage(errorList.get(0).toString());
            }
        }
    };
    thread.start();


}


/**
 * executionPanel is created lazily by the manual fill actions, so this relies on one of them
 * having run first. A fill is sent only for paper executions when the panel's transactionType is
 * not UNSOLICITED.
 */
public void dialogExecutionDismissed(Execution exec) {
    if (executionPanel.transactionType != ExecutionPanel.UNSOLICITED) {
        if (OrderData.isPaper(exec.SenderCompID)) {
            try {
                ZConnection.getTransactionManager().manualFill(exec, null, false, false);
            } catch (Throwable e) {
                setMessage(e.getMessage());
            }
        }
    }
}


  /**
   * The dialog title names the ticket ID only for a single ticket, and the question is pluralised:
   * three tickets give "Would you like to request the status of these 3 orders?".
   */
  public void promptOrderStatus(final Ticket[] tickets, Component parent) {
    String title = "Order Status" + (tickets.length == 1 ? (": " + tickets[0].getID()) : "");

    String message = "Would you like to request the status of th" + (tickets.length == 1 ? "is order?" : ("ese " + tickets.length + " orders?"));

    int result = MultiMonitorOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION);
    if (JOptionPane.YES_OPTION == result) {
      // Suffix that turns "request" into "requests" when more than one ticket is selected.
      final String s = tickets.length == 1 ? "" : "s";
          (new ProgressAction("Sending order status request" + s + "...", "Order status request" + s + " sent.", "Failed to send one or more order status requests. See log for details.", true) {
            public void run() throws Exception {
              boolean failed = false;
              // The failure flag is combined with |=, so every ticket is still attempted after one
              // fails.
              for (int i = 0; i < tickets.length; i++) {
                failed |= !OrderBlotter.this.sendOrderStatus(tickets[i]);
              }
              // A single exception after the loop reports the whole batch as failed; the
              // per-ticket details are logged and shown by sendOrderStatus.
              if (failed) {
                throw new Exception("Order status request failed for one or more orders.");
              }
            }
          }).invokeLater();
    }
  }

  /**
   * The panel is moved to (100, 100) on every call, whether it is being shown or hidden.
   */
  public synchronized void setVisible(boolean show) {
        setLocation(100, 100);
        super.setVisible(show);

  }

  /**
   * Acts only on execution or fillinfo nodes and takes the exec ID from whichever object the node
   * wraps. The parent node must be a TicketNode, and executions already busted are stopped by
   * isBustedExecution, which shows its own notice.
   */
  private void cancelManualFill(AbstractNode node) {
    if (node.getType().equals("execution") || (node.getType().equals("fillinfo"))) {
      String execID = node.getType().equals("execution") ? (((Execution) node.getUserObject()).ExecID) : (((FillInfo) node.getUserObject()).getExecID());
      Ticket t = ((TicketNode) node.getParent()).getTicket();
      if (!isBustedExecution(t, execID)) {
        if (executionPanel == null)
          executionPanel = new ExecutionPanel(this);

        executionPanel.setType("manual");


        executionPanel.cancelExecution(t, t.getFillInfo(execID));

        executionPanel.showDialog(parentFrame, "Cancel Execution");
      }
    }
  }

  /**
   * Follows the same node rules as cancelManualFill but reads the ticket through getUserObject on
   * the parent, then opens the correction dialog.
   */
  private void correctManualFill(AbstractNode node) {
    if (node.getType().equals("execution") || (node.getType().equals("fillinfo"))) {
      TicketNode tN = (TicketNode) node.getParent();
      String execID = node.getType().equals("execution") ? (((Execution) node.getUserObject()).ExecID) : (((FillInfo) node.getUserObject()).getExecID());

      Ticket t = (Ticket) tN.getUserObject();
      if (!isBustedExecution(t, execID)) {
        if (executionPanel == null)
          executionPanel = new ExecutionPanel(this);
        executionPanel.setType("manual");
        executionPanel.CorrectExecution(t, t.getFillInfo(execID));
        executionPanel.showDialog(parentFrame, "Correct Execution");
      }
    }
  }

  /**
   * A missing or root selection gives an error dialog. A child node such as an execution is
   * replaced by its parent ticket, and the checks in the Ticket overload turn into error dialogs.
   */
  public void addManualFill( AbstractNode node) {

      if ((node == null) || (node == zorbagui.getFirstRootNode())) {
          String str = "Select a ticket to enter ManualFill";
          MultiMonitorOptionPane.showMessageDialog(this, str, "Error", JOptionPane.ERROR_MESSAGE);

      }
      else {
          if (!node.getType().equals("ticket"))
              node = (TicketNode) node.getParent();
          try {
              addManualFill((Ticket) node.getUserObject());
          } catch (Exception e) {
              setMessage(e.getMessage());
          }
      }
  }
  /**
   * Filled tickets and tickets whose status cannot be manually overridden are refused with a
   * TicketException before any dialog is opened.
   */
  public void addManualFill( Ticket ticket) throws Exception {
    if (isFilled(ticket)) {
      throw new TicketException(TicketError.this_ticket_has_been_filled_with_quantity_and_price, new Object[]{Quant.getDisplayQuantityInString(ticket.getCumQuantity()), ticket.getAvgPx()});
    }

    if (!ticket.isManuallyOverridable()) {
      throw new TicketException(TicketError.order_status_for_ticket_cannot_be_manually_overriden, new Object[]{Fields.getOrderStatusDisplay(ticket.getStatus()), ticket.getID()});
    }

    if (executionPanel == null)
      executionPanel = new ExecutionPanel(this);

    executionPanel.setType("manual");


    executionPanel.newExecution(ticket, "1");


    executionPanel.showDialog(parentFrame, "New Execution");
  }

  private void adminOverride() {

    boolean treeFlag = true;
     zorbagui.adminOverride(treeFlag);
  }

  /**
   * Builds one Execution per ticket that closes the order: leaves quantity 0, with the cumulative
   * quantity and average price copied from the ticket.
   */
  private static   ArrayList createManualRejectsORCancels(ArrayList ticketList) throws Throwable{

   int size = ticketList.size();


   ArrayList eList = new ArrayList();

   for (int i = 0; i < size; i++) {
      Ticket ticket = (Ticket)ticketList.get(i);

          Execution exec = new Execution();

          exec.TicketID = ticket.getID();
          exec.setOrderID(ticket.getClOrdID());
          exec.ClOrdID = ticket.getClOrdID();
          exec.ExecID = ClorderID.getInstance().getUniqueId((short)2);  // generate ExecID
          exec.setOrderQty(ticket.getOrderQuantity());
          // In FIX, ExecTransType "0" marks a new execution.
          exec.ExecTransType = "0";
          // partially filled orders are canceled, unfilled ones rejected
          if (Quant.greater(ticket.getCumQuantity(),0.0)){
             exec.ExecType = "4";
             exec.OrdStatus = "4";
          }
          else{
             exec.ExecType = "8";
             exec.OrdStatus = "8";
          }
          exec.setSymbolWithSuffix(ticket.getSymbol());
          exec.Side = ticket.getSide();
          exec.setLeavesQty(0.0);
          exec.setCumQty(ticket.getCumQuantity());
          exec.AvgPx = ticket.getAvgPx();

          // Sender and target fields are swapped relative to the ticket, and the sender company is
          // set to PAPER, so the execution reads as a reply to the ticket's sender.
          exec.SenderSubID = ticket.getTargetCompID();
          exec.SenderCompID = "PAPER";
          exec.TargetSubID = ticket.getSenderSubID();
          exec.TargetCompID = ticket.getSenderCompID();
          exec.SendingTime = Dates.getFixUtcTimestamp();

          eList.add(exec);

   }
   return eList;
   }
   /**
    * An empty list returns without a dialog. On OK, the executions are built and sent; cancelling
    * sends nothing, and send failures propagate to the caller.
    */
   public static void showAdminOverrideDialog(final ArrayList ticketList, Component parent) throws Throwable {
   int size =  ticketList.size();
   if (size == 0) return;


    JPanel topPane = new JPanel(new BorderLayout(5,5));
    JPanel panelTopText = new JPanel(new GridLayout(2,1));
    JLabel labTopText = new JLabel("Manually canceling/rejecting these orders", SwingConstants.LEFT);
    panelTopText.add(labTopText);
    JLabel blankLabel = new JLabel("");
    panelTopText.add(blankLabel);

    JList orderList = new JList();
    orderList.setVisibleRowCount(5);
    Vector data = new Vector();
    for (int i = 0; i < size; i++) {
       Ticket t = (Ticket) ticketList.get(i);
       // Each row shows the symbol and status, with an empty status shown as New, for example
       // "IBM:: status New".
       data.addElement(t.getSymbol() + ":: status " + (t.getStatus().equals("") ? "New" : Fields.getDisplay(Fields.ORDSTATUS, t.getStatus())));

    }
    orderList.setListData(data);
    JScrollPane scrollPane = new JScrollPane(orderList);



    JPanel panelMidText = new JPanel(new GridLayout(2,1));
    JLabel labMidText = new JLabel("");
    panelMidText.add(labMidText);
    JLabel labMidText2 = new JLabel("Would you like to continue?");
    panelMidText.add(labMidText2);

    topPane.add("North", panelTopText);
    topPane.add("Center", scrollPane);
    topPane.add("South", panelMidText);

    int result = MultiMonitorOptionPane.showConfirmDialog(parent, topPane, "Manual Cancel/Reject", JOptionPane.OK_CANCEL_OPTION);
    if (JOptionPane.OK_OPTION == result) {
      OrderBlotter.dialogMultiExecDismissed(OrderBlotter.createManualRejectsORCancels(ticketList));

    }
}




        /**
         * The tree selection is read once, before the source is checked. Status resolves a child
         * node to its parent ticket, while cancel and replace need the ticket node itself to be
         * selected.
         */
        private void handleBuySide(ActionEvent event) {

        final Object source = event.getSource();
        AbstractNode node = (AbstractNode) zorbagui.getTree().getLastSelectedPathComponent();

        if (source == buttonOrderStatus) {
            if ((node == null) || (node == zorbagui.getFirstRootNode())) {
                setMessage("Select a ticket for sending a status request.");
                return;
            }
            if (!node.getType().equals("ticket")) // if this is not a ticket node then get the object by the parent.
                node = (TicketNode) node.getParent();

            Ticket[] tickets = new Ticket[1];

            tickets[0] = (Ticket) node.getUserObject();
            promptOrderStatus(tickets, buttonOrderStatus);
        } else if (source == buttonManualFill) {
            addManualFill(node);
        } else if (source == zorbagui.adminOverrideMenu) {
            adminOverride();
        } else if ((source == zorbagui.rejectCancelItem) ||
            (source == zorbagui.rejectReplaceItem)) {

            // Both reject menu items take the selected node's user object as the ticket, with no
            // null or type check.
            manualCancelReject((Ticket) node.getUserObject());
        } else if (source == zorbagui.cancelMenuItem) {
            cancelManualFill(node);
        } else if (source == zorbagui.corectMenuItem) {
            correctManualFill(node);
        } else if (source == buttonOrderCancel) {
            if ((node == null) || (node == zorbagui.getFirstRootNode()) || (!node.getType().equals("ticket"))) {
                setMessage("Select a ticket for sending a cancel request.");
                return;
            }
            Ticket t = (Ticket) node.getUserObject();
            CancelingOrders.promptCancelTicket(t);

        }
        else if (source == buttonOrderCR) {
            if ((node == null) || (node == zorbagui.getFirstRootNode()) || (!node.getType().equals("ticket"))) {
                setMessage("Select a ticket for sending a replace request.");
                return;
            }
            Ticket t  =(Ticket) node.getUserObject();

            ReplacingOrders.promptReplaceTicket(t);
        }

    }

    public JPanel getButtonPanel(){
   return contentPaneBuySide;
   }

    /**
     * An execution counts as busted when any fill on the ticket carries its ID as ExecRefID.
     * Finding one also shows an information dialog, so callers only need the boolean.
     */
    private boolean isBustedExecution(Ticket t, String execID) {
        // if we find the exec ref ID this execution has already been busted
        FillInfo[] fills = t.getFillInfo();
        int length = fills.length;

        for (int i = 0; i < length; i++) {
            if (execID.equals(fills[i].getExecRefID())) {
                String message = "This execution is already busted";

                MultiMonitorOptionPane.showMessageDialog(this, message,
                        "Information", JOptionPane.INFORMATION_MESSAGE);
                return true;
            }
        }
        return false;
    }

  /**
   * Builds a new toolbar on each call and wires each button to this panel's actionPerformed.
   */
  private JPanel getButtonPane() {

    contentPaneBuySide = new JPanel();

    contentPaneBuySide.setBackground(TableColorChooser.toolBarColor);

     orderToolBar =
        new BasicToolbar("Order Blotter Toolbar");

    contentPaneBuySide.setName("contentPaneBuySide");
    contentPaneBuySide.setLayout(new BorderLayout());
    contentPaneBuySide.add(orderToolBar);

    buttonOrderCancel= ButtonIconLoader.createToolbarButton("images/icons/actions.cancel.gif","Cancel");
    buttonOrderCancel.setName("CancelButton");
    buttonOrderCancel.addActionListener(this);
    orderToolBar.add(buttonOrderCancel);


    buttonOrderCR = ButtonIconLoader.createToolbarButton("images/icons/replace.png","Replace");
    buttonOrderCR.setName("Replace");
    buttonOrderCR.addActionListener(this);
    orderToolBar.add(buttonOrderCR);

    buttonOrderStatus = ButtonIconLoader.createToolbarButton("images/icons/status.gif","Status");
    buttonOrderStatus.addActionListener(this);
    orderToolBar.add(buttonOrderStatus);
    buttonManualFill = new JButton("Override");
    buttonManualFill.addActionListener(this);

    return contentPaneBuySide;
  }


  /**
   * Calls from worker threads, such as the one in manualCancelReject, are re-posted to the event
   * dispatch thread, because the dialog must be shown there.
   */
  private void setMessage(final String txt) {
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          setMessage(txt);
        }
      });
      return;
    }

    MultiMonitorOptionPane.showMessageDialog(this, txt, "Error", JOptionPane.ERROR_MESSAGE);
  }


    /**
     * Buttons go at the top and ZorbaGUI fills the centre. addMenuListener must run after ZorbaGUI
     * is created, because it reads that object's menu items.
     */
    private void drawComponents() {

    setLayout(new BorderLayout());
    add(getButtonPane(), BorderLayout.NORTH);
    zorbagui = new ZorbaGUI(ZConnection.getInstance() ,this);
    JComponent centerComponent = zorbagui;
    boolean showTicketBlotter = false;
    if (showTicketBlotter) {
         TicketBlotter ticketBlotter = new TicketBlotter();

         JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
         splitPane.add(zorbagui,JSplitPane.TOP);
         splitPane.add(ticketBlotter,JSplitPane.BOTTOM);

        centerComponent = splitPane;
        }
    add(centerComponent,BorderLayout.CENTER);
    addMenuListener();

}

public void actionPerformed(ActionEvent event) {
    handleBuySide(event);

  }

 /**
  * Sends ZorbaGUI's context-menu items through the same handleBuySide dispatch as the toolbar
  * buttons.
  */
 private void addMenuListener() {
    zorbagui.rejectCancelItem.addActionListener(this);
    zorbagui.rejectReplaceItem.addActionListener(this);
    zorbagui.adminOverrideMenu.addActionListener(this);
    zorbagui.cancelMenuItem.addActionListener(this);
    zorbagui.corectMenuItem.addActionListener(this);
 }

  public void setParent(JFrame frame) {
    parentFrame = frame;
  }

    public ZorbaGUI getZorbaGUI(){
    return zorbagui;
    }

  /**
     * this method is used to handle the ticketAdded event that this class is registered to listen to.
     *
     */
    public void ticketAdded(TicketCollectionEvent ticketCollectionEvent) {
       zorbagui.ticketAdded(ticketCollectionEvent);
    }


    public void ticketListAdded(TicketCollectionEvent ticketCollectionEvent) {
       zorbagui.ticketListAdded(ticketCollectionEvent);
    }

    public void ticketRemoved(TicketCollectionEvent ticketCollectionEvent) {
        zorbagui.ticketRemoved(ticketCollectionEvent);
    }

    public void ticketListRemoved(TicketCollectionEvent ticketCollectionEvent) {
         zorbagui.ticketListRemoved(ticketCollectionEvent);
    }

 public void basketDeleted(BasketEvent basketEvent){
  zorbagui.basketDeleted(basketEvent);
 }


    public void messagedBound(TicketCollectionEvent ticketCollectionEvent) {
        zorbagui.messagedBound(ticketCollectionEvent);

    }

    /**
     * Forwards messageIgnored as messagedBound, so ZorbaGUI handles ignored messages the same way
     * as bound ones.
     */
    private class TicketCollectionEventListener extends TicketCollectionListenerAdapter {

        public void messageIgnored(TicketCollectionEvent ticketCollectionEvent) {
              zorbagui.messagedBound(ticketCollectionEvent);

        }

    }

    public OrderBlotter(ZConnection zconn) {
        this();
    }
}
