/*
 * Swing panel that shows the order tree built by ZorbaGUI under a row of Cancel, Replace and
 * Status toolbar buttons, and turns button and menu clicks into order actions. The constructor
 * builds the buttons, creates the ZorbaGUI, registers this panel on the buttons and on the
 * ZorbaGUI menu items, then joins the ticket store as a listener. Ticket and basket events, and
 * the layout and table getters, are passed straight to ZorbaGUI. handleBuySide reads the tree's
 * selected node, climbs from a child node to its ticket where needed, and routes to status
 * requests, cancel or replace prompts, manual fill dialogs in a lazily created ExecutionPanel, or
 * pending cancel/replace rejection. Static helpers build manual cancel/reject executions for a
 * list of tickets and submit them through the transaction manager.
 */
package com.brirador.neuron.gui;

import com.brirador.base.BasketEvent;
import com.brirador.base.FillInfo;
import com.brirador.base.OrderData;
import com.brirador.base.Ticket;
import com.brirador.base.TicketException;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.IBlotterLayout;
import com.brirador.neuron.orders.CancelingOrders;
import com.brirador.neuron.orders.OutboundOrders;
import com.brirador.neuron.orders.ReplacingOrders;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketDeleteEventListener;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.TicketCollectionEvent;
import com.brirador.utils.gui.ButtonIconLoader;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BoxLayout;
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

/**
 * Implements the listener interfaces so one instance can be registered on the ticket store and on
 * its own buttons and menu items; it is also handed to ExecutionPanel as that panel's owner.
 */
public class  OrderBlotter  extends JPanel implements ActionListener, ExecutionEventListener,IBlotterLayout,BasketDeleteEventListener
{
  /**
   * Owner frame for the execution dialogs; it stays null until setParent is called.
   */
  private JFrame parentFrame;
  private JButton buttonOrderCancel;
  private JButton buttonOrderStatus;
  private JButton buttonOrderCR;
  private JButton buttonManualFill;
  CardLayout cardLayout;
  private JPanel contentPaneBuySide;
  /**
   * Created in drawComponents, so it is non-null once the constructor returns; most methods here
   * delegate to it.
   */
  ZorbaGUI    zorbagui;

  /**
   * Created on first use by the manual fill, cancel and correct paths and reused afterwards;
   * dialogExecutionDismissed reads it without a null check, so it expects one of those paths to
   * have run first.
   */
  private ExecutionPanel executionpanel = null;
  private ZConnection zconn;

/**
 * Does nothing; the layout is held by ZorbaGUI, as the getter and init method below show.
 */
public void setBlotterLayout()
{
}

public BaseBlotterLayout getBlotterLayout()
{
    return zorbagui.getBlotterLayout();
}

public void initBlotterLayout()
{
    zorbagui.initBlotterLayout();
}


public JTable getTable()
{
    return zorbagui.getTable();
}
/**
 * OrderBlotter - Order Blotter Panel
 * @param   zconn   ZConnection
 */
public  OrderBlotter(ZConnection zconn)
{
    super();

    setName( "OrderBlotter" );
    this.zconn = zconn;
    drawComponents();
    // Order matters: drawComponents must create zorbagui before this listener is added, because
    // every ticket event is forwarded to zorbagui.
    ZConnection.getTicketStore().addListener(this);
}

public ZorbaGUI  getHandleToGUI()
{
    return zorbagui;
}

/**
 * Exact equality test: cumulative quantity 100 of 100 counts as filled, 60 of 100 does not, and a
 * cumulative quantity above the order quantity is not counted as filled either.
 */
private static boolean isFilled(Ticket t) {

    return t.getCumQty() == t.getOrderQty();
}

//////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * Creates an order status message and sends it
 *
 * @param t the Ticket for which a status is requested
 */
private void sendOrderStatus(Ticket t) {
    try {
        // Any failure, errors included, is caught and shown as a dialog naming the order's ClOrdID
        // and sender IDs instead of being propagated.
        t.execute(t.createOrderStatus(),true);
    } catch (Throwable e) {
        setMessage("Could not send status request for order:\n  " +
            t.getClOrdID() + " from " + t.getSenderCompID() + ":" + t.getSenderSubID());
    }
}

public void addOrderStatus( OrderStatus zo )
{
    zorbagui.addOrderStatus( zo );
}

public void dialogOrderDismissed( ZOrder z )
//*************************************************
{
}

public void dialogOrderReplaceDismissed( OrderReplace or )
//***********************************************
{
}

/**
 * Fill/bust/correct executions
 * <br>
 * <i>(Implementation of the execution dialog listener interface)</i>
 * @param   executions   list of Execution
 */
static public  void dialogMultiExecDismissed( ArrayList executions )
throws Throwable
//*****************************************************************
{
    // An empty list is ignored; otherwise it is copied into an Execution array, so every element
    // must be an Execution or toArray throws ArrayStoreException, and exceptions from manualFill
    // reach the caller.
    if( 0 < executions.size() )
	{
        Execution exec[] = (Execution[])executions.toArray(
            new Execution[executions.size()] );
        ZConnection.getTransactionManager().manualFill( exec, null, false, false );
    }
}

/**
 * Rejects the pending cancel/replace requests of the ticket.
*/
private void manualCancelReject(Ticket ticket, boolean cancel)
{
	try
	{
        // The single ticket is wrapped in an array because the rejection helper works on a batch.
        Ticket[] list = { ticket };
        OutboundOrders.rejectCancelReplaces(list);
	}
	catch (Throwable e)
	{
		// A failure is both logged with the ticket ID and shown to the user.
		Log.error( "OrderBlotter", "manualCancelReject", "Ticket(" + ticket.getID() + "): " + e.getMessage() );
		setMessage( e.getMessage() );
	}
}


/**
 * Fill/bust/correct executions
 * <br>
 * <i>(Implementation of the execution dialog listener interface)</i>
 * @param   e   Execution
 */
public  void dialogExecutionDismissed( Execution e )
//*************************************************
{
	// Nothing is submitted while the panel's transaction type is 5; otherwise only executions
	// whose sender passes the paper check are filled, and others are dropped without a message.
	if (executionpanel.transaction_type != 5)
	{
		String senderCompID = e.SenderCompID;
		if (OrderData.isPaper(senderCompID))
		{
			try
			{
				ZConnection.getTransactionManager().manualFill( e, null, false, false );
			}
			catch( Throwable sqle )
			{
		  		setMessage( sqle.getMessage() );
		  	}
		}
	}
}

/**
 * Prompts the user to request the state of trades
 *
 * @param ticket      the Ticket for which the status is requested
 * @param parent      the parent UI component
 */
public void promptOrderStatus(Ticket[]  ticket, Component parent)
//---------------------------------------------------------------
{
	// Title and question follow the count: one ticket gives "Order Status: <id>" and "this
	// order?", while three give plain "Order Status" and "these 3 orders?".
	String title =  "Order Status" +
        ((1 == ticket.length) ? ": " + ticket[0].getID() : "");
    String statusMsg =
        "Would you like to request the status of th" +
            ((1 == ticket.length) ? "is order?" :
                "ese " + ticket.length + " orders?" );

	// 0 is JOptionPane.YES_OPTION; each request is sent separately, so one failure shows its own
	// error and the loop goes on with the rest.
	if (0 == JOptionPane.showConfirmDialog(
                parent, statusMsg, title, JOptionPane.YES_NO_OPTION)
    ) {
            for (int i = 0; i < ticket.length; i++)
                sendOrderStatus(ticket[i]);
    }
}

public synchronized void setVisible(boolean b)
//-------------------------------------
{
  // The position is reset to (100, 100) on every visibility change, hiding included.
  setLocation(100, 100);
  super.setVisible(b);
}

private void cancelManualFill(AbstractNode node)
{
    // Only execution and fillinfo nodes are handled; the exec ID comes from whichever user object
    // the node holds, and the parent is taken to be a TicketNode.
    String type = node.getType();
	if ( type.equals("execution") || type.equals("fillinfo") )
    {
        String execID = type.equals("execution") ? 
            ( (Execution)node.getUserObject() ).ExecID :
            ( (FillInfo)node.getUserObject() ).getExecID();

        TicketNode tkNode = (TicketNode)node.getParent();
        Ticket ticker = tkNode.getTicket();
		// A fill that already references this exec ID shows a notice instead of the Cancel
		// Execution dialog.
		if( !isBustedExecution( ticker,execID) )
		{
			if( executionpanel == null ) executionpanel = new ExecutionPanel(this);
			executionpanel.setType("manual");
			executionpanel.cancelExecution(ticker, ticker.getFillInfo( execID ));
			executionpanel.showDialog( parentFrame,"Cancel Execution" );
		}
		else
			return;
    }
}
private void correctManualFill(AbstractNode node)
{
    String type = node.getType();
	if (  type.equals("execution") || type.equals("fillinfo") )
    {
        TicketNode tkNode = (TicketNode)node.getParent();

        String execID = type.equals("execution") ? 
            ( (Execution)node.getUserObject() ).ExecID :
            ( (FillInfo)node.getUserObject() ).getExecID();

        // Reads the ticket from the parent's user object, where the cancel path calls getTicket on
        // the node.
        Ticket ticker = (Ticket)tkNode.getUserObject();
        if( !isBustedExecution( ticker,execID) )
		{
			if( executionpanel == null ) executionpanel = new ExecutionPanel(this);
			executionpanel.setType("manual");
			executionpanel.CorrectExecution(ticker, ticker.getFillInfo( execID ));
			executionpanel.showDialog( parentFrame,"Correct Execution" );
		}
		else
			return;
    }
}

public void addManualFill(AbstractNode selectedNode)
{
    // The first root node is not a ticket, so it is turned away like an empty selection.
    if ( selectedNode == null || selectedNode == zorbagui.getFirstRootNode())
	{
        JOptionPane.showMessageDialog(this, 
            "Select a ticket to enter ManualFill", "Error", JOptionPane.ERROR_MESSAGE);
        return;
    }

    // A non-ticket node is replaced by its parent, which is taken to be a TicketNode, so child
    // nodes must sit directly under their ticket.
    if ( !(selectedNode.getType().equals("ticket")) )
       selectedNode = (TicketNode)selectedNode.getParent();

    try
    {
        addManualFill( (Ticket)selectedNode.getUserObject() );
    }
    catch (Exception e)
    {
        // The TicketException messages built by the overload below end up here as error dialogs.
        setMessage( e.getMessage() );
    }
}

/**
 * Filled tickets and tickets that refuse manual override are rejected with a TicketException; for
 * a ticket filled at 500 with average 10.25 the message reads "This ticket has been filled!" then
 * "Quantity = 500  Avg. Price = 10.25". Only the remaining tickets open the New Execution dialog.
 */
public void addManualFill(Ticket ticket) throws Exception
{
    if( isFilled(ticket) )
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("This ticket has been filled!").append("\n");
        buffer.append("Quantity = ").append(ticket.getCumQty()).append("  ");
        buffer.append("Avg. Price = ").append(ticket.getAvgPx());
        throw new TicketException( buffer.toString() );
    }
    else if( !ticket.isManuallyOverridable() )
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(Fields.getOrderStatusDisplay(ticket.getStatus()));
        buffer.append(" ticket '").append(ticket.getID()).append("' cannot be manually overridden.");
        throw new TicketException( buffer.toString() );
    }
    else
    {
        if( executionpanel == null ) executionpanel = new ExecutionPanel(this);
        executionpanel.setType("manual");
        executionpanel.newExecution( ticket,"1" );
        executionpanel.showDialog( parentFrame,"New Execution" );
    }

}

private void adminOverride()
{
	zorbagui.adminOverride(true);
}


/**
 * Builds one synthetic Execution per ticket that closes it out: leaves quantity 0, cumulative
 * quantity and average price copied from the ticket, and both IDs taken from the ticket's ClOrdID.
 */
static private ArrayList createManualRejectsORCancels(ArrayList tickets) throws Throwable
//***********************************************************************
{
    int ticketLength = tickets.size();
	ArrayList executions = new ArrayList();
	for (int i = 0; i < ticketLength; i++)
	{
		Ticket ticket = (Ticket)tickets.get(i);
		Execution rejectsCancels = new Execution();
		rejectsCancels.TicketID = ticket.getID();
		rejectsCancels.setOrderID(ticket.getClOrdID());
		rejectsCancels.ClOrdID = ticket.getClOrdID();
		// Each execution gets a fresh ID from the trade store, so a batch of N tickets draws N
		// IDs.
		rejectsCancels.ExecID =
            ZConnection.getInstance().getTradeStore().getUniqueId(
                (short) 2);
		rejectsCancels.OrderQty = ticket.getOrderQty();
		rejectsCancels.ExecTransType = "0";
		// Tickets with any filled quantity get status code 4 and unfilled ones get 8; a ticket at
		// 0 of 100 takes the second branch.
		if(ticket.getCumQty() > 0)
		{
			rejectsCancels.ExecType = "4";
			rejectsCancels.OrdStatus = "4";
		}
		else
		{
			rejectsCancels.ExecType = "8";
			rejectsCancels.OrdStatus = "8";
		}
		rejectsCancels.setSymbolWithSuffix(ticket.getSymbol());
		rejectsCancels.Side = ticket.getSide();
		rejectsCancels.LeavesQty = 0;
		rejectsCancels.CumQty = ticket.getCumQty();
		rejectsCancels.AvgPx = ticket.getAvgPx();
		// Sender and target are swapped relative to the ticket, so the execution is addressed back
		// to the ticket's sender, with the ticket's target as sender sub ID and the fixed sender
		// comp ID PAPER.
		rejectsCancels.SenderSubID = ticket.getTargetCompID();
		rejectsCancels.SenderCompID = "PAPER";
		rejectsCancels.TargetSubID = ticket.getSenderSubID();
                rejectsCancels.TargetCompID = ticket.getSenderCompID();
		// Stamped with the connection's GMT time in the shared field format.
		rejectsCancels.SendingTime =
            Fields.formatTime( 
                ZConnection.getInstance().getGMTTimeInstance() );
		executions.add(rejectsCancels);
	}
	return executions;
}


/**
 * method to show dialog when manually canceling/rejecting orders
 * @param tickets list of Ticket to reject or cancel
 * @param parent parent component
 */
public static void showAdminOverrideDialog(ArrayList tickets, Component parent) throws Throwable
//*******************************************************************************************
{
	// An empty list returns before any dialog is built.
	int ticketLength = tickets.size();
	if(ticketLength == 0)
		return;
	final JPanel panel = new JPanel(new BorderLayout(5,5));
	final JPanel topPanel = new JPanel(new GridLayout(2,1));
	topPanel.add(new JLabel("Manually canceling/rejecting these orders",JLabel.LEFT));
	topPanel.add(new JLabel(""));
	JList jlist = new JList();
	jlist.setVisibleRowCount(5);
    Vector list = new Vector();
	for (int i = 0; i < ticketLength; i++)
	{
		Ticket ticket = (Ticket)tickets.get(i);
        StringBuffer buffer = new StringBuffer();
		buffer.append(ticket.getSymbol()).append(":: status ");
		String status = ticket.getStatus();
		// A ticket with an empty status is listed as New and others use their ORDSTATUS display
		// name, giving rows such as "XYZ:: status New".
		if (status.equals(""))
			status = "New";
		else
		{
			status = Fields.getDisplay(Fields.ORDSTATUS,ticket.getStatus());
		}
		buffer.append(status);
        list.addElement( buffer.toString() );
	}
	jlist.setListData(list);
	JScrollPane jscrollPane = new JScrollPane(jlist);
	final JPanel bottomPanel = new JPanel(new GridLayout(2,1));
	bottomPanel.add(new JLabel(""));
	bottomPanel.add(new JLabel("Would you like to continue?"));
	panel.add(BorderLayout.NORTH, topPanel);
	panel.add(BorderLayout.CENTER, jscrollPane);
	panel.add(BorderLayout.SOUTH, bottomPanel);
	int ok = JOptionPane.showConfirmDialog(parent, panel,"Manual Cancel/Reject", JOptionPane.OK_CANCEL_OPTION);
	// Only OK builds and submits the executions; Cancel or closing the dialog does nothing, and
	// errors from building or filling propagate to the caller.
	if(ok == JOptionPane.OK_OPTION)
	{
		ArrayList executions = createManualRejectsORCancels(tickets);
		dialogMultiExecDismissed(executions);
	}
	else
		return;

}


/**
 * Handle order blotter button events
 *
 * @param event       Action event to handle
 */
private void handleBuySide(ActionEvent event)
//-------------------------------------------
{
    Object source = event.getSource();
    // The selection is read once for every branch; the reject menu items use its user object
    // directly as a Ticket, so they expect a ticket node to be selected.
    AbstractNode selectedNode = (AbstractNode)zorbagui.getTree().
        getLastSelectedPathComponent();

	if (source == buttonOrderStatus )
    {
        if ( selectedNode == null || selectedNode == zorbagui.getFirstRootNode())
        {
            setMessage("Select a ticket for sending a status request.");
            return;
        }

        // Status, like manual fill, accepts a child node and climbs to its ticket, while Cancel
        // and Replace below insist on the ticket node itself.
        if ( !(selectedNode.getType().equals("ticket")) )
           selectedNode = (TicketNode)selectedNode.getParent();
            
        promptOrderStatus(new Ticket[] {(Ticket )selectedNode.getUserObject() }, buttonOrderStatus);
    }
    else if( source == buttonManualFill )
        addManualFill( selectedNode );
    else if( source == zorbagui.adminOverrideMenu )
        adminOverride();
    else if( source ==  zorbagui.rejectCancelItem)
        manualCancelReject((Ticket)selectedNode.getUserObject(), true);
    else if( source == zorbagui.rejectReplaceItem )
        manualCancelReject((Ticket)selectedNode.getUserObject(), false);
    else if(  source == zorbagui.cancelMenuItem)
        cancelManualFill( selectedNode );
    else if( source == zorbagui.corectMenuItem )
        correctManualFill( selectedNode );
    else if( source == buttonOrderCancel )
    {
        if ( selectedNode == null || selectedNode == zorbagui.getFirstRootNode()
            || ! selectedNode.getType().equals("ticket") )
        {
            setMessage("Select a ticket for sending a cancel request.");
            return;
        }
	    CancelingOrders.promptCancelTicket(
            (Ticket )selectedNode.getUserObject(),buttonOrderCancel);
    }
    else if( source == buttonOrderCR )
    {
        if ( selectedNode == null || selectedNode == zorbagui.getFirstRootNode()
            || ! selectedNode.getType().equals("ticket") )
        {
            setMessage("Select a ticket for sending a replace request.");
            return;
        }
        ReplacingOrders.promptReplaceTicket( (Ticket )selectedNode.getUserObject());
    }
}

public JPanel getButtonPanel()
{
	return contentPaneBuySide;
}

// Tells whether an execution referring to execID already exists on the ticket
private boolean isBustedExecution(Ticket ticket, String execID)
//*********************************************************
{
	// Scans every fill on the ticket; a match shows the "already busted" notice itself, so callers
	// only skip their dialog when this returns true.
	FillInfo f[] = ticket.getFillInfo();
	for(int i=0;i<f.length;i++)
	{
		if(execID.equals(f[i].getExecRefID()) )
		{
			JOptionPane.showMessageDialog( 
                this, "This execution is already busted" ,
                "Information", JOptionPane.INFORMATION_MESSAGE);
			return true;
		}
	}
	return false;
}

/**
 * Create order blotter button panel
 */
private JPanel getButtonPane()
//----------------------------
{
    contentPaneBuySide = new JPanel();
    contentPaneBuySide.setName("contentPaneBuySide");
    contentPaneBuySide.setLayout(new FlowLayout());
    // The FlowLayout is replaced at once by this horizontal BoxLayout, which is the one in effect.
    contentPaneBuySide.setLayout(
        new BoxLayout(contentPaneBuySide, BoxLayout.X_AXIS )  );

    // Each toolbar button reports to this panel, and handleBuySide tells them apart by event
    // source.
    buttonOrderCancel = ButtonIconLoader.createToolbarButton(
        "actions.cancel.gif", "Cancel");
    buttonOrderCancel.setName("CancelButton");
    buttonOrderCancel.addActionListener(this);
	
    contentPaneBuySide.add(buttonOrderCancel);

    buttonOrderCR = ButtonIconLoader.createToolbarButton(
        "actions.replace.gif", "Replace");
    buttonOrderCR.setName("Replace");
    buttonOrderCR.addActionListener(this);

    contentPaneBuySide.add(buttonOrderCR);

    buttonOrderStatus = ButtonIconLoader.createToolbarButton(
        "status.gif", "Status");
    buttonOrderStatus.addActionListener(this);

    contentPaneBuySide.add(buttonOrderStatus);
    
    // The override button is created but not added to the panel
    buttonManualFill = new JButton("Override");
    buttonManualFill.addActionListener(this);

    return contentPaneBuySide;
}
/**
 * Orders Message objects by their own compareTo; every compared element must be a Message or the
 * cast throws.
 */
public  class SortMessage implements Comparator
//********************************
{

    public int compare(Object obj1, Object obj2 )
//*******************************************
    {
        Message msg1 = (Message) obj1;
        Message msg2 = (Message) obj2;
        return msg1.compareTo(msg2);
    } // end of compare(Object,Object)
}
private void setMessage(String error)
//-------------------------------------------------------------------------
{
    // Shared sink for user feedback: selection hints as well as failures appear as modal dialogs
    // titled Error.
    JOptionPane.showMessageDialog(this, error, "Error", JOptionPane.ERROR_MESSAGE);
}
private void drawComponents()
//--------------------------
{
    setLayout(new BorderLayout());

    // The button row goes north and the order view fills the center.
    add (getButtonPane(),BorderLayout.NORTH);
    zorbagui = new ZorbaGUI(zconn,this);
    JComponent c=zorbagui;
    if(1==0){
        TicketBlotter travlt = new TicketBlotter();
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	    split.add(zorbagui,JSplitPane.TOP);
	    split.add(travlt,JSplitPane.BOTTOM);
        c=split;
    }
    add(c, BorderLayout.CENTER);
    // Menu listeners can only be attached once zorbagui exists, since the menu items are its
    // fields.
    addMenuListener();
}
public void actionPerformed(ActionEvent e) 
//--------------------------------------
{
        // Every button and menu event goes through the same dispatcher.
        handleBuySide(e);
}
private void addMenuListener() {

	zorbagui.rejectCancelItem.addActionListener(this);
	zorbagui.rejectReplaceItem.addActionListener(this);
	zorbagui.adminOverrideMenu.addActionListener(this);
	zorbagui.cancelMenuItem.addActionListener(this);
	zorbagui.corectMenuItem.addActionListener(this);
}
public void setParent(JFrame frame) {
	// Must be called before dialogs are opened if they are to get this frame as owner.
	this.parentFrame = frame;
}
public ZorbaGUI getZorbaGUI() {
	return zorbagui;
}
public void ticketAdded(TicketCollectionEvent event){
    // Ticket store callbacks are forwarded unchanged to zorbagui, which holds the tree returned by
    // getTree.
    zorbagui.ticketAdded(event);
}
public void ticketListAdded(TicketCollectionEvent event){
    zorbagui.ticketListAdded(event);
}
public void ticketRemoved(TicketCollectionEvent event){
    zorbagui.ticketRemoved(event);
}
public void ticketListRemoved(TicketCollectionEvent event){
    zorbagui.ticketListRemoved(event);
}
public void basketDeleted(BasketEvent Event){
    zorbagui.basketDeleted(Event);
}

public void messagedBound(TicketCollectionEvent event){
    zorbagui.messagedBound(event);
}

}
