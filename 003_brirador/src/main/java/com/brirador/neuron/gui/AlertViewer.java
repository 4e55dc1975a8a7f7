/*
 * Collects reject and critical alerts from a server connection into a scrolling list window with
 * three running counters. The constructor registers the viewer as a message listener on the
 * connection, builds the counter labels and list, and reads the ALLOWCRIT property. Rejected
 * execution reports, cancel/replace rejects, session rejects and direct addMessage calls are
 * turned into text and routed through the private addMessage. That method moves to the Swing event
 * thread before it touches the list model and labels, and displayWindow then either raises this
 * window or posts a throttled line to the status view. Orders, tickets, indications and requests
 * are received but ignored.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Allocation;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.RejectMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.MessageListener;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.properties.PropertyFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * <p>AlertViewer produces a small JFrame that gives status on messages received
 * from the connected server, keeping up to about 1000 messages:
 * <ul>
 * <li> Session-level rejects and Cancel/Replace rejects
 * <li> Execution Reports with a rejected OrdStatus or ExecType
 * <li> Critical messages added through addMessage
 * </ul>
 */
public class AlertViewer extends JFrame implements MessageListener
{
    // Singleton instance
    private static AlertViewer singleton = null;

    // connection that the viewer listens to
    private ZConnection zconn;

    /**
     * Running counts shown in the header: err for critical messages, orderErr for execution and
     * session rejects, crErr for cancel/replace rejects. They are changed only in
     * addMessageThreadSafe, which runs on the event thread.
     */
    private int err;
    private int orderErr;
    private int crErr;

    // Main Frame
    private MainPTSFrame mainPTSFrame = null;

    private JLabel orderMsgNoLabel;
    private JLabel CRMsgNoLabel;
    private JLabel criticalNoLabel;
    private JList msgList;
    private AlertListModel listModel = null;
    /**
     * Taken from a fresh JPanel so the header labels match the default panel background.
     */
    private Color bgColor = new JPanel().getBackground();
    private Color fg_OrdRej_Color = Color.red.darker();
    private Color fg_CanRej_Color = Color.yellow.darker();
    /**
     * Static and shared by every instance; the constructor sets it true when the property is
     * "true" or "ON" in any case, and nothing shown sets it back to false.
     */
    private static boolean ALLOWCRIT = false;

    /**
     * Starts at class-load time, so the first status post is held until HoldTime has passed since
     * then. For example, a reject 30 s after load posts nothing, one at 61 s posts, and the next
     * post cannot come before 121 s.
     */
    private static long LastReplaceTime = System.currentTimeMillis();
    private static long HoldTime = 60000; // 1 minute
    /**
     * Formats the time stamp at the start of each status line posted by displayWindow.
     */
    public static java.text.SimpleDateFormat FIX_STAMP_FORMAT
        = new java.text.SimpleDateFormat("yyyyMMdd-HH:mm:ss");

    /**
     * Block default contructor
     */
    private AlertViewer(ZConnection zconn, MainPTSFrame mainPTSFrame)
    {
        this.mainPTSFrame = mainPTSFrame;

        // Hide the window when it is closed
        this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

        // Connection to listen for messages on
        setConnection(zconn);

        // Draw the components on the window
        drawComponents();

        // The property read and the icon load share one try block, so a failing property lookup
        // also skips the icon; the exception is logged rather than aborting construction, and the
        // window has already been drawn.
        try
        {
            String temp = PropertyFile.getInstance().getProperty("ALLOWCRIT", "false");
            if (temp.equalsIgnoreCase("true") || temp.equalsIgnoreCase("ON"))
                ALLOWCRIT = true;
            Log.info(getClass().getSimpleName(), "Constructor", "ALLOWCRIT=" + ALLOWCRIT);

            this.setIconImage(ImageLoader.loadImage("PW16x16_blue.png"));
        }
        catch (Exception ex)
        {
            Log.logException(2, ex);
        }
    }

    /**
     * The first call to either overload creates the instance; later calls return it unchanged.
     */
    public static AlertViewer getInstance()
    {
        if (singleton == null)
        {
            singleton = new AlertViewer(ZConnection.getInstance(), MainPTSFrame.getInstance());
        }
        return singleton;
    }

    /**
     * Once an instance exists, the connection and frame passed here are ignored.
     */
    public static AlertViewer getInstance(ZConnection zconn, MainPTSFrame mainPTSFrame)
    {
        if (singleton == null)
        {
            singleton = new AlertViewer(zconn, mainPTSFrame);
        }
        return singleton;
    }

    /**
     * Registers this viewer so the connection delivers its messages to the handle methods below.
     */
    public void setConnection(ZConnection zconnIn)
    {
        zconn = zconnIn;
        zconn.addMessageListener(this);
    }

    /**
     * handleOrder is called from the ZConnection Message listener mechanism
     */
    public void handleOrder(ZOrder order)
    {
        // Orders are not shown in the alert viewer
    }


    public void handleOrderList(OrderList o)
    {
	}
    
	public void handleTicket(Ticket t)
    {
        // Tickets are not shown in the alert viewer
    }

    /**
     * The counters start from the field values, which are zero at construction. The list model
     * built here is kept in listModel for addMessageThreadSafe, and packing and showing are
     * deferred to the event thread, so the window appears at start-up whatever ALLOWCRIT says.
     */
    private void drawComponents()
    {
        this.setTitle("Reject/Critical Messages");
        this.setName("Reject/Critical Messages");
        this.getContentPane().setLayout(new BorderLayout());
        JPanel mainPanel = null;
        JLabel jLabel;

        mainPanel = new JPanel(new FlowLayout());

        jLabel = new JLabel("OrderRejects: ");
        jLabel.setBackground(bgColor);
        jLabel.setForeground(fg_OrdRej_Color);
        orderMsgNoLabel = new JLabel();
        orderMsgNoLabel.setName("Order Rejects");
        orderMsgNoLabel.setBackground(bgColor);
        orderMsgNoLabel.setForeground(fg_OrdRej_Color);
        orderMsgNoLabel.setText(orderErr + "");

        JLabel jLabel2 = new JLabel("C/R Rejects: ");
        jLabel2.setBackground(bgColor);
        jLabel2.setForeground(fg_CanRej_Color);
        CRMsgNoLabel = new JLabel();
        CRMsgNoLabel.setBackground(bgColor);
        CRMsgNoLabel.setForeground(fg_CanRej_Color);
        CRMsgNoLabel.setText(crErr + "");
        
        JLabel jLabel3 = new JLabel("Critical Msgs: ");
        jLabel3.setBackground(bgColor);
        jLabel3.setForeground(fg_CanRej_Color);
        criticalNoLabel = new JLabel();
        criticalNoLabel.setBackground(bgColor);
        criticalNoLabel.setForeground(fg_CanRej_Color);
        criticalNoLabel.setText(err + "");
        
        mainPanel.add(jLabel);
        mainPanel.add(orderMsgNoLabel);
        mainPanel.add(jLabel2);
        mainPanel.add(CRMsgNoLabel);
        mainPanel.add(jLabel3);
        mainPanel.add(criticalNoLabel);

        JPanel listPanel = new JPanel();
        listPanel.setLayout(new BorderLayout());
        listPanel.setBorder(BorderFactory.createRaisedBevelBorder());
        listPanel.setBackground(bgColor);
        msgList = new JList(listModel = new AlertListModel(this));
        msgList.setCellRenderer(new AlertListRenderer(this));
        msgList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        msgList.setBackground(Color.darkGray);

        listPanel.add(new JScrollPane(msgList), BorderLayout.CENTER);

        this.getContentPane().add(mainPanel, BorderLayout.NORTH);
        this.getContentPane().add(listPanel, BorderLayout.CENTER);

        // Size and show the window on the EDT
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
               // setSize after pack replaces the packed size with a fixed 500 by 150.
               AlertViewer.this.pack();
               AlertViewer.this.setSize(500, 150);
               AlertViewer.this.setVisible(true);
            }
        });
    }

    public void handleIndication(IOI indication)
    {
    }

    /*
     * @args ticketId
     * returns a ticket
     */
    private Ticket getTicket(String ticketId)
    {
        // The result goes to appendTicket, which adds nothing when it is null.
        return ZConnection.getTicketStore().get(ticketId);
    }

    public void handleExecution(Execution execution)
    {
        // A report counts as rejected when either OrdStatus or ExecType is "8", the FIX Rejected
        // value; for example OrdStatus "2" with ExecType "8" is still shown.
        boolean rejected = execution.OrdStatus.equals("8");
        rejected = rejected || execution.ExecType.equals("8");
        if (rejected)
        {
            Ticket ticket = getTicket(execution.getTicketID());
            // The line starts with the sending time and is filed as REJECT, so it raises the
            // OrderRejects counter.
            StringBuffer message = new StringBuffer(execution.SendingTime);
            message.append(" - Ticket ID: ");
            message.append(execution.TicketID);
            message.append(", Order Rejected from ");
            message.append(execution.SenderSubID);
            message.append(":");
            message.append(execution.SenderCompID);
            message.append(", Text: ");
            message.append(execution.Text);

            // Might not be a Basket ticket!
            appendTicket(message, ticket, " basket: ");
            message.append(" OrderID: ");
            message.append(execution.getOrderID());
            message.append(" Sec Desc: ");
            message.append(execution.SecurityDesc);
            message.append(" Sec ID: ");
            message.append(execution.SecurityID);

            addMessage(message.toString(), AlertMessage.REJECT);
        }
    }

    /**
     * Cancel rejects whose SenderCompID is "PAPER" are dropped before any ticket lookup; the rest
     * raise the C/R Rejects counter.
     */
    public void handleOrderCancelReject(CancelReject cr)
    {
        // Cancel Rejects can come from PAPER mode.... we're going to throw those away.

        if ("PAPER".equals(cr.SenderCompID))
            return;

        Ticket ticket = getTicket(cr.getTicketID());
        StringBuffer message = new StringBuffer(cr.SendingTime);
        message.append(" - Ticket ID: ");
        message.append(cr.TicketID);
        message.append(", C/R rejected, reason: ");
        // The numeric reason is turned into a string so Fields can map it to display text.
        message.append(Fields.getDisplay(Fields.CXLREJREASON, Integer.toString(cr.CxlRejReason)));
        message.append(", Text: ");
        message.append(cr.Text);
        appendTicket(message, ticket, ", basket: ");
        message.append(" OrderID: ");
        message.append(cr.getOrderID());
        addMessage(message.toString(), AlertMessage.CANCEL_REJECT);
    }

    /** Appends the ticket's basket, symbol, quantity and side; a ticket not in the store adds nothing. */
    private static void appendTicket(StringBuffer message, Ticket ticket, String basketLabel)
    {
        // The two callers pass different labels (" basket: " and ", basket: "); a ticket with no
        // basket prints an empty basket ID.
        if (ticket == null)
            return;
        message.append(basketLabel);
        message.append(ticket.getBasket() == null ? "" : ticket.getBasket().getID());
        message.append(" symbol: ");
        message.append(ticket.getSymbol());
        message.append(" orderQty: ");
        message.append(ticket.getOrderQty());
        message.append(" Side: ");
        message.append(Fields.getDisplay(Fields.SIDE_MAP, ticket.getSide()));
    }

    public void handleOrderCancelRequest(OrderCancel oc) {}

    public void handleAllocation(Allocation allocation) {}

    public void handleOrderStatusRequest(OrderStatus oStatus) {}

    public void handleOrderReplaceRequest(OrderReplace replace) {}

    /**
     * Session rejects carry no ticket, so there is no lookup; they are filed as REJECT and counted
     * with order rejects.
     */
    public void handleReject(RejectMessage r)
    {
        StringBuffer message = new StringBuffer();
        message.append("Received session-level Reject: ");
        message.append(r.SendingTime);
        message.append(" - Ref Seq Num: ");
        message.append(r.getRefSeqNo());
        message.append(", Text: ");
        message.append(r.getText());
        addMessage(message.toString(), AlertMessage.REJECT);
    }

    /**
     * Text added from outside is always filed as CRITICAL.
     */
    public void addMessage(String message)
    {
        addMessage(message, AlertMessage.CRITICAL);
    }

    /**
     * In faceless mode the call returns before anything is queued, so neither the list nor the
     * counters change. Calls from other threads are queued with invokeLater so the list model and
     * labels are only touched on the event thread.
     */
    private void addMessage(final String msg, final int type)
    {
        // Check for Faceless mode
        if (PropertyFile.getInstance().isFaceless())
            return;

        // Thread-safe
        // Check if we're on the EDT
        if (SwingUtilities.isEventDispatchThread())
        {
            addMessageThreadSafe(msg, type);
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    addMessageThreadSafe(msg, type);
                }
            });
        }
    }

    /**
     * Only CANCEL_REJECT and REJECT have their own counters; any other type value counts as
     * critical. displayWindow runs after every message.
     */
    private void addMessageThreadSafe(final String msg, final int type)
    {
        AlertMessage m = new AlertMessage(msg, type);
        listModel.addElement(m);

        if (type == AlertMessage.CANCEL_REJECT)
        {
            // Update
            crErr++;
            CRMsgNoLabel.setText(crErr + "");
        }

        else if (type == AlertMessage.REJECT)
        {
            orderErr++;
            orderMsgNoLabel.setText(orderErr + "");
        }

        else
        {
            err++;
            criticalNoLabel.setText(err + "");
        }
        /** Open the AlertViewer if enabled, otherwise post a status message */
        displayWindow();
    }

    
    /**
     * With ALLOWCRIT set, every message shows and raises this window. Otherwise, outside faceless
     * mode, at most one status entry is posted per HoldTime milliseconds and messages inside that
     * window post nothing.
     */
    public void displayWindow()
    {
        if (ALLOWCRIT)
        {
            this.setVisible(true);
            this.toFront();
            return;
        }

        // CHECK FACELESS MODE
        if (PropertyFile.getInstance().isFaceless())
            return;

        // HOLD THIS MESSAGE IF NEEDED
        if ((System.currentTimeMillis() - LastReplaceTime) < HoldTime)
            return;

        // REMEMBER WHEN THE LAST STATUS MESSAGE WAS POSTED
        LastReplaceTime = System.currentTimeMillis();

        // UPDATE THE STATUS VIEW
        Date timeStamp = new Date();

        String message = FIX_STAMP_FORMAT.format(timeStamp) + " A critical or reject message was " + "received. See Reject Window for details.";
        StatusController.getInstance().getProgressComboBox().addMessage(message, ProgressComboBox.MessageType.ERROR);
    }


    /**
     * Holds one list entry; the type constants pick the counter and the row colour, and toString
     * supplies the row text.
     */
    private class AlertMessage
    {
        public static final int REJECT = 100;
        public static final int CANCEL_REJECT = 150;
        public static final int CRITICAL = 200;

        public int type;
        public String message;

        public AlertMessage(String message, int type)
        {
            this.type = type;
            this.message = message;
        }

        public String toString()
        {
            return message;
        }
    }

    /**
     * One label is reused for every row: REJECT and CANCEL_REJECT rows are red, all others yellow,
     * on dark grey. setOpaque is needed for the background to be painted.
     */
    private static class AlertListRenderer extends JLabel implements ListCellRenderer
    {
        private final AlertViewer cf;

        private AlertListRenderer(AlertViewer cf)
        {
            this.cf = cf;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            final AlertMessage m = (AlertMessage) value;
            setForeground((m.type == AlertMessage.REJECT || m.type == AlertMessage.CANCEL_REJECT) ? Color.red : Color.yellow);
            setBackground(Color.darkGray);
            setFont(list.getFont());
            setOpaque(true);
            setText(m.toString());
            return this;
        }
    }

    /**
     * Keeps the list bounded by dropping the oldest entries before each add, working on the
     * inherited objects list.
     */
    private static class AlertListModel extends PWDefaultComboBoxModel
    {
        private final AlertViewer cf;

        private AlertListModel(AlertViewer cf)
        {
            this.cf = cf;
        }

        public void addElement(Object element)
        {
            // Null elements are ignored. Old entries are dropped only while the size exceeds 1000,
            // so the list settles at 1001: at 1001 the oldest is removed (1000), then the new one
            // is added (1001).
            if (element != null)
            {
                // Drop the oldest messages once the list grows past 1000
                while (getSize() > 1000)
                {
                    removeElementAt(0);
                    fireIntervalRemoved(this, 0, 0);
                }
                objects.add(element);
                fireIntervalAdded(this, objects.size() - 1, objects.size() - 1);
            }
        }
    }


}
