/*
 * Gathers reject and critical alerts into a colored Swing list with three running counters, and
 * posts a throttled error notice to the status progress box. The alerts come from the message
 * connection and from validator results. One lazily created instance builds its GUI, then
 * registers as a message listener on the connection and as a validator listener, then loads its
 * notice flags. Execution and cancel-reject handlers build text from the message and the ticket
 * store, and validator handlers turn each modified, new or invalid entry into a critical line.
 * Every alert goes through addMessage, which moves the work to the event dispatch thread before
 * addMessageImpl updates the model, the counters and possibly the notice.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Allocation;
import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.config.validators.ValidatorListener;
import com.brirador.config.validators.ValidatorResult;
import com.brirador.events.SystemEventManager;
import com.brirador.message.AllocationAck;
import com.brirador.message.BidRequest;
import com.brirador.message.BidResponse;
import com.brirador.message.CancelReject;
import com.brirador.message.CustomMessage;
import com.brirador.message.DKTrade;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.ListCancelRequest;
import com.brirador.message.ListExecute;
import com.brirador.message.ListStatus;
import com.brirador.message.ListStatusRequest;
import com.brirador.message.ListStrikePrice;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.RejectMessage;
import com.brirador.message.SettlementInstructions;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.MessageListener;
import com.brirador.utils.Required;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.properties.configuration.ClientPropertyConfigurations;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class AlertViewer extends JPanel implements MessageListener, ValidatorListener
{
	/** The singleton instance */
	private static AlertViewer singleton;
	/**
	 * Order rejects use this color in both the summary label and the list rows.
	 */
	private static final Color ORDER_REJECT_FG = Color.red.darker();
	/**
	 * Used for both the C/R and the critical summary labels; the renderer draws critical rows in a
	 * darker shade of it.
	 */
	final private static Color CANCEL_REJECT_FG = Color.yellow.darker();

	/**
	 * The counters only ever go up in this code, and each one is mirrored into its label by
	 * addMessageImpl.
	 */
	private int orderRejectCount = 0;
	private int crRejectCount = 0;
	private int criticalCount = 0;
	private JLabel orderRejectCountLabel;
	private JLabel crRejectCountLabel;
	private JLabel criticalCountLabel;
	private JList alertList;
	private AlertListModel alertListModel;
	/**
	 * Read once, when the field is initialized, with a default of true; while it is true,
	 * showMessage lets every message through.
	 */
	private boolean showAlertForAll = PropertyFile.getInstance().getBoolean("SHOW_ALERT_FOR_ALL", true);
	/**
	 * Read when the field is initialized, so ZConnection must already have a user profile the
	 * first time getInstance runs.
	 */
	private String userId = ZConnection.getInstance().getUserProfile().getUserId();

        /**
         * These flags all start true, and populateCriticalMessageClientProperties clears each one
         * whose entry is missing from the configured list. They only decide whether a validator
         * alert posts the progress-box notice; the alert is listed and counted either way.
         */
        private boolean showOrdersInvalidated = true;
        private boolean showOrdersModified = true;
        private boolean showOrdersCreated = true;
        private boolean showReplaceInvalidated = true;
        private boolean showReplaceModified = true;
        private boolean showCancelInvalidated = true;



	/**
	 * The GUI is built before the listeners are registered, so the model and labels exist before
	 * the first callback. The flags keep their true defaults until the last step.
	 */
	private AlertViewer()
	{

  		buildGUI();
		registerConnection();
    	SystemEventManager.getInstance().addValidatorListener(this);
                populateCriticalMessageClientProperties();
	}


    // ========================================================================================
    /**
     *  Creational interface 
     */
    public static synchronized AlertViewer getInstance() 
    {
        // Synchronized, so concurrent first calls still build and register only one viewer.
        if ( singleton == null ) 
        {
        	singleton = new AlertViewer();
        }
        return singleton;
    }


    private void registerConnection() 
    {
    	ZConnection.getInstance().addMessageListener(this);
    }
    
    private void populateCriticalMessageClientProperties()
    {
  	Log.debug("AlertViewer", "populateCriticalMessageClientProperties", "Loading VALIDATOR_CRITICAL_NOTIFICATION configurations from PropertyFile");
        Log.debug("AlertViewer", "populateCriticalMessageClientProperties", "" +
                "Default VALIDATOR_CRITICAL_NOTIFICATION Properties are : showOrdersInvalidated = " +
                showOrdersInvalidated + " | showOrdersModified = " +
                showOrdersModified + " | showOrdersCreated = " +
                showOrdersCreated + " | showReplaceInvalidated = " +
                showReplaceInvalidated + " | showReplaceModified = " +
                showReplaceModified + " | showCancelInvalidated = " +
                showCancelInvalidated);

        // The value must be present and at least two characters long, because the substring below
        // strips its first and last characters.
        String validatorCriticalNotifications = PropertyFile.getInstance().getProperty(ClientPropertyConfigurations.CLIENT_PROPERTY.VALIDATOR_CRITICAL_NOTIFICATION.getKey());
        // Worked example: "[A, B C]" becomes "A, B C", then "A,BC" once the spaces are removed,
        // and splits into the entries "A" and "BC".
        validatorCriticalNotifications = validatorCriticalNotifications.substring(1, validatorCriticalNotifications.length() -1);
        validatorCriticalNotifications = validatorCriticalNotifications.replace(" ", "");

        ArrayList<String> validatorNotificationsList =
                new ArrayList<String>(Arrays.asList(validatorCriticalNotifications.split(",")));

        // Spaces are removed from each entry name too, so the match ignores spaces on both sides
        // but still depends on case. Duplicate entries make no difference.
        if(!validatorNotificationsList.contains(ClientPropertyConfigurations.ValidatorCriticalNotificationEntries.ORDERS_INVALIDATED.toString().replace(" ", ""))){
            showOrdersInvalidated = false;
        }
        if(!validatorNotificationsList.contains(ClientPropertyConfigurations.ValidatorCriticalNotificationEntries.ORDERS_MODIFIED.toString().replace(" ", ""))){
            showOrdersModified = false;
        }
        if(!validatorNotificationsList.contains(ClientPropertyConfigurations.ValidatorCriticalNotificationEntries.NEW_ORDERS_CREATED.toString().replace(" ", ""))){
            showOrdersCreated = false;
        }
        if(!validatorNotificationsList.contains(ClientPropertyConfigurations.ValidatorCriticalNotificationEntries.REPLACE_INVALIDATED.toString().replace(" ", ""))){
            showReplaceInvalidated = false;
        }
        if(!validatorNotificationsList.contains(ClientPropertyConfigurations.ValidatorCriticalNotificationEntries.REPLACE_MODIFIED.toString().replace(" ", ""))){
            showReplaceModified = false;
        }
        if(!validatorNotificationsList.contains(ClientPropertyConfigurations.ValidatorCriticalNotificationEntries.CANCEL_INVALIDATED.toString().replace(" ", ""))){
            showCancelInvalidated = false;
        }

          Log.debug("AlertViewer", "populateCriticalMessageClientProperties", "" +
                "Loaded VALIDATOR_CRITICAL_NOTIFICATION Properties are : showOrdersInvalidated = " +
                showOrdersInvalidated + " | showOrdersModified = " +
                showOrdersModified + " | showOrdersCreated = " +
                showOrdersCreated + " | showReplaceInvalidated = " +
                showReplaceInvalidated + " | showReplaceModified = " +
                showReplaceModified + " | showCancelInvalidated = " +
                showCancelInvalidated);
    }


       /**
        * Static and set when the class loads, so a notice that falls within the hold time after
        * loading is also suppressed.
        */
       private static long LastReplaceTime = System.currentTimeMillis();
       /**
        * The setting is in seconds; the default of 60 becomes 60000 ms, so after a notice at time
        * t no other notice appears before t + 60000 ms.
        */
       private static long HoldTime = PropertyFile.getInstance().getLong("ALERT_VIEWER_HOLD_TIME", 60L, Required.WARNING) * 1000L;
	   public static SimpleDateFormat FIX_STAMP_FORMAT = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");

	   /**
	    * Posts an error notice to the status progress box telling the user
	    * that a critical or reject message arrived. Does nothing when running
	    * faceless or when a notice was already posted within the hold time.
	    */
	   public void displayWindow() {
	   	   // Returning before the timestamp is updated means faceless runs never use up the hold
	   	   // window.
	   	   if (PropertyFile.getInstance().isFaceless()) {
	   	              return;
	   	            }
	   	   
		   // only notify once per time period
		   long diff = System.currentTimeMillis() - LastReplaceTime;
		   if (diff < HoldTime) return;
		   // The timestamp moves only when a notice is actually posted, so suppressed calls do not
		   // extend the quiet period.
		   LastReplaceTime = System.currentTimeMillis();   

                Date curr = new Date();
                // StatusController must already hold a progress combo box when the first notice is
                // posted.
                ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
                progressComboBox.addMessage(FIX_STAMP_FORMAT.format(curr) + " A critical or reject message was received. See Reject Window for details.", ProgressComboBox.MessageType.ERROR);
	   }

	
	/**
	 * Build the GUI.
	 */
	private void buildGUI()
	{
		setName("Reject/Critical Messages");
		setLayout(new BorderLayout());

		JLabel ordmsgLabel = new JLabel("OrderRejects: ");
		ordmsgLabel.setForeground(ORDER_REJECT_FG);
		JLabel crmsgLabel = new JLabel("C/R Rejects: ");
		crmsgLabel.setForeground(CANCEL_REJECT_FG);
		JLabel criticalMsgLabel = new JLabel("Critical Msgs: ");
		// Critical messages share the cancel-reject color in the summary panel.
		criticalMsgLabel.setForeground(CANCEL_REJECT_FG);
		    		
		orderRejectCountLabel = new JLabel();
        orderRejectCountLabel.setName("Order Rejects");
		orderRejectCountLabel.setForeground(ORDER_REJECT_FG);
		// All three count labels start out showing the initial zero counts.
		orderRejectCountLabel.setText(Integer.toString(orderRejectCount));
		
		crRejectCountLabel = new JLabel();
		crRejectCountLabel.setForeground(CANCEL_REJECT_FG);
	    crRejectCountLabel.setText(Integer.toString(crRejectCount));

		criticalCountLabel = new JLabel();
		criticalCountLabel.setForeground(CANCEL_REJECT_FG);
	    criticalCountLabel.setText(Integer.toString(criticalCount));
			            
		JPanel summaryPanel = new JPanel();
		summaryPanel.add(ordmsgLabel);
		summaryPanel.add(orderRejectCountLabel);
		summaryPanel.add(crmsgLabel);
		summaryPanel.add(crRejectCountLabel);
		summaryPanel.add(criticalMsgLabel);
		summaryPanel.add(criticalCountLabel);

		alertListModel = new AlertListModel();
		alertList = new JList(alertListModel);
		// The renderer uses a darker shade of the list background as a one-pixel bottom line that
		// separates the rows.
		alertList.setCellRenderer(new AlertListRenderer(alertList.getBackground().darker()));
		alertList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		    
		JScrollPane sp = new JScrollPane(alertList); // vert scroll as needed   
		JPanel detailPanel = new JPanel(new BorderLayout());
		detailPanel.add(sp, BorderLayout.CENTER);
					
		add(summaryPanel, BorderLayout.NORTH);
		add(detailPanel, BorderLayout.CENTER);
      
		setSize(500, 150);
	}
	   
	/* (non-Javadoc)
	 * @see com.brirador.utils.MessageListener#handleReject(com.brirador.message.RejectMessage)
	 */
	public void handleReject(RejectMessage message) {
	// Session-level rejects skip showMessage, so they are always listed and counted as order
	// rejects, whoever the user is.
	StringBuffer buf = new StringBuffer();
	buf.append("Received session-level Reject: ");
    buf.append(message.SendingTime);
    buf.append(" - Ref Seq Num: ");
    buf.append(message.getRefSeqNo());
    buf.append(", Text: ");
    buf.append(message.getText());
    addMessage(buf.toString(), AlertMessage.REJECT);		
	}

	public void handleExecution(Execution message) {
		// The filter runs before the status check, and an execution that passes but is not
		// rejected adds nothing.
		if(showMessage(message)) {
			// The code treats an execution as rejected when either OrdStatus or ExecType equals
			// "8".
			boolean rejected = message.OrdStatus.equals("8") 
					|| message.ExecType.equals("8");
			if (rejected) {
				// A ticket missing from the ticket store adds no basket, symbol, quantity or side.
				Ticket ticket = getTicket(message.getTicketID());
				
				StringBuffer buf = new StringBuffer(message.SendingTime);
				buf.append(" - Ticket ID: " + message.TicketID);
				buf.append(", Order Rejected from ");
				buf.append(message.SenderSubID);
				buf.append(":");
				buf.append(message.SenderCompID);
				buf.append(", Text: ");
				buf.append(message.Text);
			    // Appends, for example, " basket: B1 symbol: X orderQty: 100 Side: Buy" when the
			    // ticket is present.
			    appendTicketDetails(buf, ticket, " basket: ");
			    buf.append(" OrderID: ");
			    buf.append(message.getOrderID());
			    // Security Desc and ID
			    buf.append(" Sec Desc: ");
			    buf.append(message.SecurityDesc);
			    buf.append(" Sec ID: ");
			    buf.append(message.SecurityID);
			    addMessage(buf.toString(), AlertMessage.REJECT);
			}
		}
	}

	public void handleOrderCancelReject(CancelReject message) {
		// This check comes first, so cancel rejects whose SenderCompID is "PAPER" never touch the
		// ticket store.
		if("PAPER".equals(message.SenderCompID)) {
			// We don't care about cancel rejects from the paper broker
			return;
		}
		Ticket ticket = getTicket(message.getTicketID());
		// When the ticket is missing, this check is skipped. With SHOW_ALERT_FOR_ALL off,
		// showMessage then filters the message out.
		if(ticket != null && Quant.equals(ticket.getCumQuantity(), ticket.getOrderQuantity())) {
			// We don't care about cancel rejects if the order is already done
			return;
		}
		if(showMessage(message)) {
			StringBuffer buf = new StringBuffer(message.SendingTime);
			buf.append(" - Ticket ID: " + message.TicketID);
			buf.append(", C/R rejected, reason: ");
			// The reject reason code is turned into its string form so that Fields can look up its
			// display text.
			buf.append(Fields.getDisplay(Fields.CXLREJREASON, Integer.toString(message.CxlRejReason)));
			buf.append(", Text: ");
			buf.append(message.Text);
		    appendTicketDetails(buf, ticket, ", basket: ");
		    buf.append(" OrderID: ");
			buf.append(message.getOrderID());
		    addMessage(buf.toString(), AlertMessage.CANCEL_REJECT);
		}
	}

	/** A ticket missing from the ticket store adds nothing. */
	private static void appendTicketDetails(StringBuffer buf, Ticket ticket, String basketLabel) {
		if (ticket == null) return;
		buf.append(basketLabel);
		// A ticket with no basket adds the label followed by an empty id.
		buf.append(ticket.getBasket() != null ? ticket.getBasket().getID() : "");
		buf.append(" symbol: ");
		buf.append(ticket.getSymbol());
		buf.append(" orderQty: ");
		buf.append(Quant.getDisplayQuantityInString(ticket.getOrderQuantity()));
		buf.append(" Side: ");
		buf.append(Fields.getDisplay(Fields.SIDE_MAP, ticket.getSide()));
	}

	/**
	 * This handler and the other empty ones below mean these message kinds add no alerts.
	 */
	public void handleIndication(IOI message) {
		
	}


	public void handleOrder(ZOrder message) {
		
	}

	public void handleOrderCancelRequest(OrderCancel message) {
		
	}

	public void handleOrderReplaceRequest(OrderReplace message) {
		
	}

	public void handleOrderStatusRequest(OrderStatus message) {
		
	}

	public void handleTicket(Ticket ticket) {
		
	}

	public void handleOrderList(OrderList list) {
		
	}


	public void handleAllocation(Allocation allocation) {
		
	}


	/**
	 * With SHOW_ALERT_FOR_ALL off, only orders whose SenderSubID equals the logged-in user id,
	 * ignoring case, pass. Other messages reach their order through the ticket store; one whose
	 * ticket is missing there does not pass.
	 */
	private boolean showMessage(TicketMessage message) {
		if(showAlertForAll) {
			return true;
		}
		// The order is used only for its SenderSubID, and that value must be non-null for the
		// comparison below.
		ZOrder order;
		if(message instanceof ZOrder) {
			order = (ZOrder)message;
		} else {
			String ticketID = message.getTicketID();
			Ticket ticket = getTicket(ticketID);
			if (ticket == null) return false;
			order = ticket.getOrder();
		}
		return order.getSenderSubID().equalsIgnoreCase(userId);
    }

	/**
	 * This public entry point adds a critical alert and always tries to post the notice.
	 */
	public void addMessage(final String text) {
		addMessage(text, AlertMessage.CRITICAL);
	}
    
	private void addMessage(final String text, final int type) {
        // re-post to the event dispatch thread when called from elsewhere
        if(!SwingUtilities.isEventDispatchThread()) {
        	// The re-posted call runs on the event dispatch thread, so that time it goes on to
        	// addMessageImpl.
        	SwingUtilities.invokeLater(new Runnable() {public void run() {addMessage(text, type);}});
            return;
        }
		addMessageImpl(text, type, true);
	}

	
	/**
	 * This public variant lets the caller decide whether a critical alert posts the notice.
	 */
	public void addMessage(final String text, final boolean displayWindow) {
		addMessage(text, AlertMessage.CRITICAL, displayWindow);
	}
    
	private void addMessage(final String text, final int type, final boolean displayWindow) {
        // re-post to the event dispatch thread when called from elsewhere
        if(!SwingUtilities.isEventDispatchThread()) {
        	SwingUtilities.invokeLater(new Runnable() {public void run() {addMessage(text, type, displayWindow);}});
            return;
        }
		addMessageImpl(text, type, displayWindow);
	}

	
	private void addMessageImpl(String text, int type, boolean displayWindow)
	{	
		// This must run on the event dispatch thread; the two addMessage overloads make sure it
		// does. The new element becomes the last row.
		alertListModel.addElement(new AlertMessage(text, type));
						
		if (type == AlertMessage.CANCEL_REJECT)
		{
		    crRejectCount++;
		    crRejectCountLabel.setText(Integer.toString(crRejectCount));
		}
		else if (type == AlertMessage.REJECT)
		{
		    orderRejectCount++;
		    orderRejectCountLabel.setText(Integer.toString(orderRejectCount));
		}
		else
		{
		    criticalCount++;
		    criticalCountLabel.setText(Integer.toString(criticalCount));
		}            
		// Scrolls so that the newest alert, now the last row, is visible.
		alertList.ensureIndexIsVisible(alertListModel.getSize() - 1);

		if (displayWindow){
			displayWindow();}
	}
	


    
	/**
	 * Returns null when the id is not in the store, and callers treat null as a missing ticket.
	 */
	private static Ticket getTicket(String ticketID)
	{
		return ZConnection.getTicketStore().get(ticketID);
	}
	
	/**
	 * Uses the objects list inherited from PWDefaultComboBoxModel and adds a cap to appends.
	 */
	private class AlertListModel extends PWDefaultComboBoxModel
	{
		// drops the oldest entries once the list grows past 1000
		public void addElement(Object anObject)
		{
			if (anObject != null)
	         {		
				// Removal runs only while the size is above 1000, and the append comes after it,
				// so the list settles at 1001 rows: at 1001 one row is dropped and one is added;
				// at 1000 the row is just added.
				while (getSize() > 1000)
		        {
		        	removeElementAt(0);
		        	fireIntervalRemoved(this, 0, 0);
		        }
			    // The element goes straight into the backing list, then the add event is fired so
			    // the JList shows the new last row.
			    objects.add(anObject);
	            fireIntervalAdded(this, objects.size()-1, objects.size()-1);
	        }
		}
	}
	
	/**
	 * One label serves every cell, so each call resets its background, font, border and color.
	 * Selection and focus are ignored, so selected rows look like the others.
	 */
	private class AlertListRenderer extends JLabel implements ListCellRenderer
	{
	    private Color rejectColor = ORDER_REJECT_FG;
	    private Color alertColor = CANCEL_REJECT_FG.darker();
		private Border border;
		
		public AlertListRenderer(Color borderBG)
		{
            border = BorderFactory.createMatteBorder(0,0,1,0,borderBG);
		}
		
		public Component getListCellRendererComponent(JList list, Object value, int index, 
		boolean isSelected, boolean cellHasFocus) 
		{   
			// Every element is assumed to be an AlertMessage, because addMessageImpl adds only
			// that type.
			AlertMessage msg = (AlertMessage) value;
			
			setBackground(list.getBackground());
			setFont(TableColorChooser.font);	
			setOpaque(true);
			setBorder(border);

			setText(msg.text);
            
			// Both reject kinds share the reject color, and every other type gets the darkened
			// alert color.
			switch(msg.type) 
			{
				case AlertMessage.CANCEL_REJECT:
				case AlertMessage.REJECT:
					setForeground(rejectColor); 
                    break;
                default:
					setForeground(alertColor);
                    break;
			}   
			return this;  
		}   
	}
	
	private class AlertMessage
	{
        /**
         * These codes only need to be distinct; addMessageImpl and the renderer compare against
         * them.
         */
        public static final int REJECT = 100;
        public static final int CANCEL_REJECT = 150;
        public static final int CRITICAL = 200;

		public int type;
		public String text;
		
		public AlertMessage(String text, int type)
		{
			this.type = type;
			this.text = text;
		}
		/**
		 * Returns the alert text.
		 */
		public String toString()
		{
			return text;
		}
	}

	// ##############################
	// #####VALIDATOR SUPPORT#######
	// ##############################
    public void handleOrders(ValidatorResult vr)
    {
    	// A null result is ignored. Modified, new and invalid orders are handled in that order,
    	// and each passes through showMessage.
    	if (vr != null)
    	{
    		Map mods = vr.getModified();
    		Iterator i = mods.keySet().iterator();
    		while (i.hasNext())
    		{
    			ZOrder order = (ZOrder) i.next();
    			if(showMessage(order)) {
    				Object[] o = (Object[]) mods.get(order);
    				// Each modified entry holds Reason[] at [0] and a matching String[] of
    				// descriptions at [1]. One alert is added per reason, so descs must be at
    				// least as long as reasons.
    				ValidatorResult.Reason[] reasons = (ValidatorResult.Reason[])o[0];
    				String[] descs = (String[])o[1];
    				for (int j=0; j<reasons.length; j++)
    				{
    					String formattedDesc = descs[j];
    					formattedDesc = "Modified ticket " + order.TicketID + ": " + formattedDesc;
						// Whether this posts the notice depends on the ORDERS_MODIFIED setting.
						addMessage(formattedDesc, showOrdersModified);
    				}
    			}
    		}

    		Map news = vr.getNew();
    		Iterator i1 = news.keySet().iterator();
    		while (i1.hasNext())
    		{
    			ZOrder order = (ZOrder) i1.next();
    			if(showMessage(order)) {
    				Object[] o = (Object[]) news.get(order);
    				// For new and invalid entries, slot [1] holds a single description string.
    				String loggedString = "Added ticket " + order.TicketID + ": " + (String) o[1];
				addMessage(loggedString, showOrdersCreated);
    			}
    		}

    		Map invalids = vr.getInvalid();
    		Iterator i2 = invalids.keySet().iterator();
    		while (i2.hasNext())
    		{
    			ZOrder order = (ZOrder) i2.next();
    			if(showMessage(order)) {
    				Object[] o = (Object[]) invalids.get(order);
    	    		String loggedString = "Removed ticket " + order.TicketID + ": " + (String) o[1];
					// Invalidated orders are also written to the warning log, in addition to being
					// listed.
					Log.warning("ServerSideProcessor", "processZOrderValidation", loggedString);
					addMessage(loggedString, showOrdersInvalidated);
				}
    		}
    	}
    }
    
    /**
     * Here only invalidated cancels follow a setting; modified and new cancels use
     * addMessage(text), which always tries to post the notice.
     */
    public void handleOrderCancels(ValidatorResult vr)
    {
    	if (vr != null)
    	{
    		Map mods = vr.getModified();
    		Iterator i = mods.keySet().iterator();
    		while (i.hasNext())
    		{
    			OrderCancel orderCancel = (OrderCancel) i.next();
    			if(showMessage(orderCancel)) {
    				Object[] o = (Object[]) mods.get(orderCancel);
    				ValidatorResult.Reason[] reasons = (ValidatorResult.Reason[])o[0];
    				String[] descs = (String[])o[1];
    				for (int j=0; j<reasons.length; j++)
    				{
    					String formattedDesc = descs[j];
    					formattedDesc = "Modified ticket " + orderCancel.TicketID + ": " + formattedDesc;
    					addMessage(formattedDesc);
    				}
    			}
    		}

    		Map news = vr.getNew();
    		Iterator i1 = news.keySet().iterator();
    		while (i1.hasNext())
    		{
    			OrderCancel orderCancel = (OrderCancel) i1.next();
    			if(showMessage(orderCancel)) {
    				Object[] o = (Object[]) news.get(orderCancel);
    				String loggedString = "Added ticket " + orderCancel.TicketID + ": " + (String) o[1];
	    			addMessage(loggedString);
	    		}
    		}

    		Map invalids = vr.getInvalid();
    		Iterator i2 = invalids.keySet().iterator();
    		while (i2.hasNext())
    		{
    			OrderCancel orderCancel = (OrderCancel) i2.next();
    			if(showMessage(orderCancel)) {
    				Object[] o = (Object[]) invalids.get(orderCancel);
        			String loggedString = "Removed ticket " + orderCancel.TicketID + ": " + (String) o[1];
        			addMessage(loggedString, showCancelInvalidated);
        		}
    		}
    	}
    }
    
    /**
     * Modified and invalidated replaces follow their settings, but new replaces always try to post
     * the notice.
     */
    public void handleOrderReplaces(ValidatorResult vr)
    {
    	if (vr != null)
    	{
    		Map mods = vr.getModified();
    		Iterator i = mods.keySet().iterator();
    		while (i.hasNext())
    		{
    			OrderReplace orderReplace = (OrderReplace) i.next();
    			if(showMessage(orderReplace)) {
    				Object[] o = (Object[]) mods.get(orderReplace);
    				ValidatorResult.Reason[] reasons = (ValidatorResult.Reason[])o[0];
    				String[] descs = (String[])o[1];
    				for (int j=0; j<reasons.length; j++)
    				{
    					String formattedDesc = descs[j];
    					formattedDesc = "Modified ticket " + orderReplace.TicketID + ": " + formattedDesc;
    					addMessage(formattedDesc, showReplaceModified);
    				}
    			}
    		}

    		Map news = vr.getNew();
    		Iterator i1 = news.keySet().iterator();
    		while (i1.hasNext())
    		{
    			OrderReplace orderReplace = (OrderReplace) i1.next();
    			if(showMessage(orderReplace)) {
    				Object[] o = (Object[]) news.get(orderReplace);
    				String loggedString = "Added ticket " + orderReplace.TicketID + ": " + (String) o[1];
	    			addMessage(loggedString);
	    		}
    		}

    		Map invalids = vr.getInvalid();
    		Iterator i2 = invalids.keySet().iterator();
    		while (i2.hasNext())
    		{
    			OrderReplace orderReplace = (OrderReplace) i2.next();
    			if(showMessage(orderReplace)) {
    				Object[] o = (Object[]) invalids.get(orderReplace);
	    			String loggedString = "Removed ticket " + orderReplace.TicketID + ": " + (String) o[1];
	    			addMessage(loggedString, showReplaceInvalidated);
	    		}
    		}
    	}
    }
    // ##################################
    // #####END VALIDATOR SUPPORT#######
    // ##################################
	

	@Override
	public void handleDKTrade(DKTrade dkTrade) {
		
	}


	@Override
	public void handleListCancelRequest(ListCancelRequest lcr) {
		
	}


	@Override
	public void handleListExecute(ListExecute le) {
		
	}


	@Override
	public void handleListStatus(ListStatus ls) {
		
	}


	@Override
	public void handleListStatusRequest(ListStatusRequest lsr) {
		
	}


	@Override
	public void handleListStrikePrice(ListStrikePrice lsp) {
		
	}


	@Override
	public void handleBidRequest(BidRequest bidRequest) {
		
	}


	@Override
	public void handleBidResponse(BidResponse bidResponse) {
		
	}


	/* (non-Javadoc)
		 * @see com.brirador.utils.MessageListener#handleCustomMessage(com.brirador.message.CustomMessage)
		 */
		public void handleCustomMessage(CustomMessage customMsg)
	{

	}

	public void handleAllocationAck(AllocationAck allocationAck) {
		
	}
		
	/**
	 * Handles the incoming Settlement instructions
	 */
	public void handleSettlementInstructions(SettlementInstructions instructions) {
		
	}
	

}
