package com.brirador.base;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.UserDefinedFields;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.ATableModel;
import com.brirador.neuron.client.IBlotterData;
import com.brirador.neuron.client.IData;
import com.brirador.neuron.client.MessageVector;
import com.brirador.neuron.client.TicketInfo;
import com.brirador.neuron.client.TicketTableModel;
import com.brirador.neuron.gui.AbstractNode;
import com.brirador.neuron.gui.TicketNode;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.Fields;
import com.brirador.utils.IgnoreException;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.format.Dates;
import com.brirador.utils.properties.PropertyFile;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Equality and hashing go by TicketID alone, so two Ticket objects with the same ID are
 * interchangeable in sets and maps; compareTo instead compares the underlying ZOrder objects.
 */
public class Ticket implements IData, Comparable, IPTSData {

	/**
	 * Messages stored in arrival order. Nothing is added when getFixMsgCache returns 2. The vector
	 * is cleared by flush, and under mode 1 once the ticket is filled or cancelled, so a lookup
	 * that scans it can come back empty even though fills happened.
	 */
	protected MessageVector allMessages;
	protected ZOrder order;
	/**
	 * Filled shares to date: raised by each new fill, lowered by a bust, and moved by the
	 * difference on a correction.
	 */
	protected long CumQty;
	/**
	 * Running sum of price times shares over all fills; fills of 100 at 10 and 50 at 12 give 1000
	 * + 600 = 1600, and AvgPx is TotalPrice / CumQty.
	 */
	protected double TotalPrice;
	protected String TicketID = "";
	protected String waveID = "";
	protected double AvgPx = 0;
	protected double Price;
	private double StopPrice;
	protected String OrdType = "";
	protected long OrderQty;
	/**
	 * Single-character order status using the STATUS codes; while empty, isPendingAck reports the
	 * order as not acknowledged and isOpenOrder treats it as open.
	 */
	protected String status = "";
	/**
	 * ClOrdID the ticket now stands on: the order's at first, then a replace's once updateFields
	 * applies one.
	 */
	protected String ClOrdID = "";
	/**
	 * A Wave for outbound tickets and a Basket for inbound ones, as getBasket casts it; transient,
	 * so it is null after deserialization until setParent is called.
	 */
	protected transient IBlotterData parent = null;
	private transient ICreateWaveParameters replaceParameters;
	/**
	 * Value of the last fill, price times shares rather than a per-share price; negative after a
	 * bust, a net difference after a correction, and reset to zero at the start of every execution
	 * handled.
	 */
	private double LastPx = 0;
	private long LastShares = 0;
	private String localSendingTime;
	/**
	 * Set by addMessage when a cancel or replace is recorded and cleared when an execution or
	 * cancel reject answers it; getLastMessageType falls back on them when allMessages is empty.
	 */
	protected boolean cancelRequested = false;
	protected boolean replaceRequested = false;
	protected String globalTicketId = "";
	/**
	 * Read and written only through partialReplaceRequested and its setter.
	 */
	boolean partialReplaceRequested = false;

	/**
	 * Order terms copied from the ZOrder and later from an applied replace or replaced report;
	 * these are public fields, so code outside this class can write them directly too.
	 */
	public long MaxFloor = 0;
	public int PegSelectionIndex = 0;
	public double PegDiffValue = 0;
	// value for the plus minus check box
	public boolean isPlusSelected = true;
	public double DiscretionDist = 0.0;
	public long MinQty = 0;

	public boolean orderReRouted = false;
	private String curDestination = "";

	private String newDestination = "";

	private String newOrderID = "";

	
	/**
	 * OrderQty as it was before the most recent setOrderQty call; equal to OrderQty right after
	 * setOrder.
	 */
	private long priorOrderQty = 0;

	/**
	 * Most recent replace and cancel handed to addMessage; cancel rejects, replaced reports and
	 * the create methods work from these rather than from allMessages, so they survive a flush.
	 */
	private OrderReplace lastOrdRep = null;
	private OrderCancel lastOrdCan = null;
	/**
	 * Every ClOrdID recorded for this ticket: the order's plus each cancel's and replace's, so
	 * getClordidToTicketid can map any of them back to TicketID.
	 */
	protected HashSet clordidSet = new HashSet();

	protected String timeInForce = "";
	
	/**
	 * Shared by all tickets: -1 means the property has not been read yet, after which it holds 1
	 * or 0 from isFixLogSafetyOn, so PropertyFile is consulted on the first call.
	 */
	private static int saveIdsInFixLog = -1;
	
	// default true
	protected boolean outBoundTicket = true;
	
	//OrderID tag 37 for inbound orders
	private String OrderID = "";
	
	/**
	 * One FillInfo per execution passed to addExecution, whatever its ExecTransType; this class
	 * never clears the list, so busts, corrections and containsExecution still work after
	 * allMessages is flushed.
	 */
	private List fillInfoList = Collections.synchronizedList(new ArrayList ());



	/**
	 * Leaves order null; only allMessages is created.
	 */
	public Ticket() {
		allMessages = new MessageVector();
	}
	
	/**
	 * Copies the order's terms into the ticket's own fields; updateFields later changes these
	 * copies while the ZOrder keeps its original terms, apart from the prices rounded here.
	 */
	private void setOrder(ZOrder o){
	    order=o;
	    
	    // Only positive prices are rounded through Fields.formatPrice, so a zero price stays zero.
	    if(order.Price > 0) {
			order.Price = Fields.formatPrice(order.Price);
		}
		if(order.StopPx > 0) {
			order.StopPx = Fields.formatPrice(order.StopPx);
		}
		
        
        
        // The order's own status seeds the ticket's; an empty one leaves the ticket pending
        // acknowledgement.
        status = order.getOrdStatus();
        
        Price = order.Price;
        OrdType = order.OrdType;
        OrderQty = order.OrderQty; 
        // priorOrderQty starts equal to OrderQty, so getPriorOrderQty shows no change until the
        // first setOrderQty call.
        priorOrderQty = OrderQty; 
        
        ClOrdID = order.getClOrdID();
        clordidSet.add(order.getClOrdID());		

		StopPrice = order.StopPx;

		MaxFloor = order.MaxFloor;

		PegSelectionIndex = order.PegSelectionIndex;
		PegDiffValue = order.PegDifference;
		// True only for a positive difference; zero counts as minus.
		isPlusSelected = (order.PegDifference > 0);

		DiscretionDist = order.DiscretionDist;

		MinQty = order.MinQty;
		
		TicketID = order.TicketID;
		
		
		
		curDestination = order.getDestinationName();
        timeInForce = order.TimeInForce;

		// Cached here and refreshed only by updateFields, so it follows the latest applied replace
		// or replaced report.
		localSendingTime = Dates.getLocalTimeFromFix(order.getSendingTime());
	    
	}


	/**
	 * The one-argument form builds an inbound ticket, unlike the field default of outbound.
	 */
	public Ticket(ZOrder o) {
	    this(o, false);
	}
	
	public Ticket(ZOrder o, boolean outBound) {
		outBoundTicket = outBound;
	    setOrder(o);
	    allMessages = new MessageVector();
	    
	    // Inbound orders get an OrderID made of SenderCompID followed by ClOrdID (sender S1 and
	    // ClOrdID 42 give S142), which is written back onto the ZOrder as well.
	    if(!outBoundTicket){
	        order.setOrderID(order.SenderCompID+order.getClOrdID());
	        OrderID=order.getOrderID();
	    }
	}

	/**
	 * Blotter form: keeps the outbound default and casts the parent to Wave in setUdfTag11111, so
	 * the parent must be a Wave or null here.
	 */
	public Ticket(ZOrder o,IBlotterData parent) {
		this.parent = parent;
		setOrder(o);
	    
		
		allMessages = new MessageVector();
		// Orders whose TargetCompID is PAPER, ignoring case, start as NEW instead of waiting for
		// an acknowledgement.
		if(this.order.getTargetCompID().equalsIgnoreCase("PAPER")) {
			status = "0";
		}
		setUdfTag11111(order, (Wave)parent);

	}

	/**
	 * Stores the wave's ID and, when FIX log safety is on, writes user-defined tag 11111 on the
	 * order with the ticket, wave and basket IDs; createOrderCancel and createOrderReplace copy
	 * that string, so it goes out with every request for the ticket.
	 */
	private void setUdfTag11111(ZOrder order, Wave wave) {
		if (saveIdsInFixLog < 0) {
			saveIdsInFixLog = PropertyFile.getInstance().isFixLogSafetyOn()?1:0;
		}
		// The wave ID is taken even when the tag is switched off, because addMessage stamps it on
		// every message.
		if ((wave != null) && (wave.getID() != null)) {
			this.waveID = wave.getID();
		}
		if (saveIdsInFixLog == 0) {
			return;
		}
		StringBuffer format = new StringBuffer("|11111=");
		String ticketID = this.TicketID;
		String waveID = "";
		String basketID = "";
		String basketType = "";
		if ((wave != null) && (wave.getID() != null)) {
			waveID = wave.getID();
			Basket basket = (Basket) wave.getParent();
			if ((basket != null) && (basket.getID() != null)) {
				basketID = basket.getID();
				// Basket type 2 is written as I, and any other type as T.
				basketType = "2".equals(basket.getBasketType()) ? "I" : "T"; 
			}
		}
		// Each part may be empty; ticket T1 in wave W1 of basket B1 with type 2 gives |11111=
		// followed by T1, W1, B1 and I, joined by the \037 character.
		format.append(ticketID);
		format.append("\037");
		format.append(waveID);
		format.append("\037");
		format.append(basketID);
		format.append("\037");
		format.append(basketType);
		order.udfTag11111 = format.toString();
	}

	/**
	 * Summary for a TicketInfo: the original order's ClOrdID, every fill's qualified ExecID and
	 * the running totals.
	 */
	public TicketInfo toTicketInfo () {
		TicketInfo ticketInfo = new TicketInfo();
		ticketInfo.Order_ID = order.getClOrdID();
		ticketInfo.Fill_ID = this.getAllExecutionID();
		ticketInfo.AvgPx = AvgPx;
		ticketInfo.CumQty = CumQty;
		ticketInfo.TotalPrice = TotalPrice;
					
		return ticketInfo;
	}		

	/**
	 * Prefixes each ExecID in fillInfoList with the order's SenderCompID for outbound tickets or
	 * its TargetCompID for inbound ones, giving values such as S1:E7; bust and correction reports
	 * are listed too.
	 */
	public String[] getAllExecutionID(){
	    ArrayList list = new ArrayList();
	    String target = (isOutbound()? getSenderCompID(): getTargetCompID());
		for (int i = 0, size = fillInfoList.size(); i < size; i++){
		    list.add(target+":"+
		            ((FillInfo)fillInfoList.get(i)).getExecID());
		}
		return (String[])list.toArray(new String[fillInfoList.size()]);
	}
	
	public double getLastPx() {
		return LastPx;
	}

	public long getLastShares() {
		return LastShares;
	}

	/**
	 * Cancelled, rejected, expired and stopped tickets have nothing left; otherwise leaves are
	 * OrderQty - CumQty, so 500 ordered and 200 filled leave 300.
	 */
	public long getLeavesShares() {
		
		if ( status.equals("4")||status.equals("8") || status.equals("C") ||status.equals("7"))//Cancel/Reject/Expired/Stopped
			return 0;
		return (OrderQty - CumQty);
	}

	public String getSymbol() {
		return (order.getSymbolWithSuffix());
	}

	public Quote getQuote() {
		return (QuoteProvider.getQuote(getSymbol()));
	}
	public boolean partialReplaceRequested() {
	    return partialReplaceRequested;
	}

    public void setPartialReplaceRequested(boolean b) {
        partialReplaceRequested =b;
    }
    public String getSide() {
	    return order.getSide();
	}

	public String getOrdType() {
		return OrdType;
	}

	public void setStopPx(double d) {
		StopPrice = d;
	}

	public double getStopPx() {
		return StopPrice;
	}

	/**
	 * Returns the first stored execution with this ExecID, whatever its ExecTransType, or null
	 * when none is stored or allMessages was flushed.
	 */
	public Execution getCanceledExecution(String execid) {
		for (int i = 0; (i < allMessages.size()); i++) {
			if (((Message) allMessages.elementAt(i)).getType() == Message.EXECUTION) {
				Execution exec = (Execution) allMessages.elementAt(i);
				if (execid.equals(exec.ExecID)){
				    return exec;
				}
			}
		}
		return null;
	}
	/**
	 * Same scan as getCanceledExecution, answering only whether a match exists.
	 */
	public boolean containsCancelledExecution(String execid) {
		for (int i = 0; (i < allMessages.size()); i++) {
			if (((Message) allMessages.elementAt(i)).getType() == Message.EXECUTION) {
				Execution exec = (Execution) allMessages.elementAt(i);
				if (execid.equals(exec.ExecID)){
				    return true;
				    
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first stored status request whose statusReceived flag is still false, or null.
	 */
	public OrderStatus getOrderStatus() {
		for (int i = 0; (i < allMessages.size()); i++) {
			if (((Message) allMessages.elementAt(i)).getType() == Message.ORDERSTATUS) {
				OrderStatus status = (OrderStatus) allMessages.elementAt(i);
				if (!status.statusReceived)
					return ((OrderStatus) allMessages.elementAt(i));
			}
		}
		return null;
	}

	public void addOrderCancel(OrderCancel newCancel) {
		addMessage((Message)newCancel);
	}

	public void addOrderStatus(OrderStatus status) {
		addMessage((Message)status);
	}

	/**
	 * Records a cancel reject and works out which pending request it answers: the last cancel if
	 * its ClOrdID matches, otherwise the last replace if one is held. That request's flag is
	 * cleared, and a missing CxlRejResponseTo is filled with 1 for a cancel or 2 for a replace.
	 */
	public void addCancelReject(CancelReject cancelReject) {
	    // Taken before addMessage so that a reject arriving while the ticket was still
	    // unacknowledged can be counted below as an acknowledgement on the wave's symbol.
	    boolean noACk = status.equals("");
		this.addMessage((Message) cancelReject);
		if (lastOrdCan != null
				&& lastOrdCan.getClOrdID().equals(cancelReject.getClOrdID())) {
			cancelRequested = false;
			if (cancelReject.CxlRejResponseTo == null
					|| cancelReject.CxlRejResponseTo.length() == 0) {
				cancelReject.CxlRejResponseTo = "1";
			}
		} else if (lastOrdRep != null) {
			lastOrdRep.isProcessed = true;
			replaceRequested = false;
			if (cancelReject.CxlRejResponseTo == null
					|| cancelReject.CxlRejResponseTo.length() == 0) {
				cancelReject.CxlRejResponseTo = "2";
			}
		}
		// A reject leaves an open order working, so status is rebuilt from the fills: 0 filled
		// gives NEW and 300 of 500 gives PARTIAL FILL, which also replaces a pending status such
		// as PENDING_CR.
		if (isOpenOrder()) {
			if (CumQty == 0) {
				status = "0"; // NEW
			} else if (CumQty == OrderQty) {
				status = "2"; // FILLED
			} else {
				status = "1"; // PARTIAL FILL
			}
		}
		
		
		// Only outbound tickets have a Wave parent; the reject is stamped with that wave's basket
		// and wave IDs after being stored.
		if (parent!= null && outBoundTicket ){
		    Wave wave= (Wave)parent;
		    if (noACk)
		        wave.getSymbol(getSymbol()).addOneAcknowledgement();
		    cancelReject.setBasketID(wave.getBasketID());
		    cancelReject.setWaveID(wave.getID());
		}
		
	}

	public void addOrderReplace(OrderReplace replace) {
		this.addMessage((Message) replace);
	}

	/**
	 * Looks in fillInfoList rather than allMessages, so the answer still holds after a flush.
	 */
	public boolean containsExecution(String execid) {
		boolean bRet = false;
		for (int i = 0, size = fillInfoList.size(); i < size; i++){
		    if (((FillInfo)fillInfoList.get(i)).getExecID().equals(execid)){
		        bRet=true;
		        break;
		    }
		}
		return bRet;	
	
	}

	/**
	 * Applies one execution report. Every report is first recorded in fillInfoList, then
	 * ExecTransType picks the path: 0 adds any fill it carries and updates status, 1 reverses the
	 * referenced fill, 2 swaps it for corrected values, and 3 only resets the last-fill fields.
	 * Each path keeps AvgPx equal to TotalPrice / CumQty.
	 */
	public void addExecution(Execution execution) {
		
		// The first execution's OrderID is kept for later cancel, replace and status requests; a
		// replaced report overwrites it below.
		if ("".equals(OrderID))
			OrderID=execution.getOrderID();
		
		// Recorded before any check, so a later bust or correction can find this report by its
		// ExecID.
		FillInfo fi = new FillInfo(execution.ExecID,execution.LastShares,execution.LastPx,execution.getOrderID(),execution.ExecRefID,execution.ExecType);
        fillInfoList.add(fi);

	    // Under mode 2 of getFixMsgCache no message objects are kept; the fill totals are updated
	    // either way.
	    boolean saveExecution = (ZConnection.getInstance().getFixMsgCache()!=2);

        if (saveExecution){
	    	allMessages.add(execution);
	    }
		if (execution.ExecTransType.equals("0")) {
			LastPx = 0.0;
			LastShares = 0;
			// Reports without both positive shares and a positive price, such as acknowledgements,
			// change no totals. For example, 100 at 10 then 50 at 12 give CumQty 150, TotalPrice
			// 1600 and AvgPx 1600 / 150 = 10.666..., rounded by formatPriceToDefaultDecimals.
			if (execution.LastShares > 0 && execution.LastPx > 0) {
				LastShares = execution.LastShares;
				LastPx = execution.LastPx * execution.LastShares;
				CumQty += execution.LastShares;

				TotalPrice += LastPx;
				if (CumQty != 0) {
					AvgPx = Fields.formatPriceToDefaultDecimals(TotalPrice / CumQty);
				}
				
				// The fill is still counted, but it is logged as an emergency because the ticket
				// was already cancelled.
				if (status.equals("4")){
					Log.emergency("Ticket", "addExecution", "Fill received on cancelled Order:  TicketID: " + TicketID + " Symbol: " + getSymbol()+"<P>"+execution.toRawString()+"</P>");
				}
			}

			// A cancel confirmation closes the ticket and clears the pending-cancel flag.
			if ((execution.OrdStatus.equals("4")) || (execution.ExecType.equals("4"))) {
				status = "4";
				cancelRequested = false;
			} else if (execution.OrdStatus.equals("5") || (execution.ExecType.equals("5"))) {
				OrderID=execution.getOrderID();
				// When an unprocessed replace request is held, its terms are applied, including
				// DiscretionDist, MaxFloor and PegSelectionIndex, which the Execution overload of
				// updateFields does not copy.
				if (lastOrdRep != null && !lastOrdRep.isProcessed) {
					updateFields(lastOrdRep);
					lastOrdRep.isProcessed = true;
					replaceRequested = false;
				}
				else
					updateFields(execution);				
				status = execution.OrdStatus;
			} else {
				// Other reports set status only while the ticket is not cancelled, expired,
				// stopped or rejected, so a late PARTIAL FILL cannot reopen a closed ticket.
				if (!(status.equals("4") || status.equals("C") || status.equals("7")||status.equals("8")) ){
					// Cancel/Expired/Stopped/Reject
					status = execution.OrdStatus;
				}
			}
		} else if (execution.ExecTransType.equals("1")) { // handle busted fills
			LastPx = 0.0;
			LastShares = 0;
		
			
			// Bust: finds the fill named by ExecRefID; if it is missing, the bust is logged and
			// the totals are left untouched.
			FillInfo fillInfo = this.getFillInfo(execution.ExecRefID);
			
			if(fillInfo != null){
			    // Reverses the referenced fill: busting the 50 at 12 from the earlier example
			    // gives LastPx -600 and LastShares -50, leaving TotalPrice 1000, CumQty 100 and
			    // AvgPx 10.
			    LastPx = -fillInfo.getPrice() * fillInfo.getShares();
			    LastShares = -fillInfo.getShares();
			    TotalPrice += LastPx;
		    	CumQty += LastShares;
		    	// With no shares left, the average is set to zero instead of dividing by zero.
		    	if (CumQty == 0) {
		    	    AvgPx = 0;
		    	} else {
		    	    AvgPx = Fields.formatPriceToDefaultDecimals( TotalPrice / CumQty );
		    	}
		    	// Status is then rebuilt from the new CumQty unless the ticket is already closed.
		    	updateStatus();
			} else {
			    //log some message
			    Log.emergency("Ticket", "addExecution","Execution not found on a bust(Cancel): ExecID = " +execution.ExecID+" ExecRefID:"+execution.ExecRefID+
						" TicketID: " + TicketID+"<P>"+execution.toRawString()+"</P>");
			}
        
		} else if (execution.ExecTransType.equals("2")) { // handle corrected fills
		
		
		    LastPx = 0.0;
		    LastShares = 0;
		    
		    FillInfo fillInfo = this.getFillInfo(execution.ExecRefID);
		    
		    if (fillInfo != null){
		    	// Correction: the net change replaces the old fill with the new values, so
		    	// correcting 100 at 10 to 80 at 10.5 gives LastPx -1000 + 840 = -160 and
		    	// LastShares -20.
		    	LastPx = ((-fillInfo.getPrice() * fillInfo.getShares()) + ( 
		    	        execution.LastPx * execution.LastShares));
		    	LastShares = (-fillInfo.getShares() + execution.LastShares);
		    	TotalPrice += LastPx;
		    	CumQty += LastShares;
		    	
		    	if (CumQty == 0) {
		    	    AvgPx = 0.0;
		    	} else {
		    	    AvgPx = Fields.formatPriceToDefaultDecimals(TotalPrice / CumQty);
		    	}
		    	
		    	updateStatus();
		    	
		    } else {
			    //log some message
			    Log.emergency("Ticket", "addExecution","Execution not found on a bust(Correction): ExecID = " +execution.ExecID+" ExecRefID:"+execution.ExecRefID+
						" TicketID: " + TicketID+"<P>"+execution.toRawString()+"</P>");
			}

		} else if (execution.ExecTransType.equals("3")) { // handle status
		    // Status reports reset the last-fill fields and return before the overfill check and
		    // the cache flush.
		    LastPx = 0.0;
			LastShares = 0;
			return;
		}
		// An overfill is only logged; the totals already include it.
		if (CumQty > OrderQty && execution.LastShares > 0){
			Log.emergency("Ticket", "addExecution","ExecQty exceeds OrderQty with the following execution: "+" <p> + Execid: "+execution.ExecID+" Ticketid: "+execution.TicketID+" Symbol: "+execution.getSymbolWithSuffix() + "</p>");
		}
		
		// Under mode 1 the stored messages are dropped once the ticket is cancelled or filled;
		// fillInfoList and the totals remain.
		if (saveExecution && (ZConnection.getInstance().getFixMsgCache() == 1) &&
				( "4".equals(status) || "2".equals(status)) ){
			// flush messages if the ticket is completed or cancelled
			allMessages.clear();
		}
	}

	/**
	 * After a bust or correction, derives NEW, PARTIAL FILL or FILLED by comparing CumQty with
	 * OrderQty, leaving cancelled, expired, stopped and rejected tickets alone; a CumQty above
	 * OrderQty keeps the old status.
	 */
	private void updateStatus() {
		if (!(status.equals("4") 
		        || status.equals("C")
		        || status.equals("7")
		        || status.equals("8")
		        )) {
		    // Cancel/Expired/Stopped/Reject
		    if (CumQty == 0) {
		        status = "0"; // NEW
		    } else if (CumQty < OrderQty) {
		        status = "1"; // PARTIAL FILL
		    } else if (CumQty == OrderQty) {
		        status = "2"; // FILLED
		    }
		}
	}
	/**
	 * Copies the terms of a held replace into the ticket, including its ClOrdID, which
	 * getCurrentReplace then checks against.
	 */
	private void updateFields(OrderReplace execution) {

		Price = execution.Price;
		OrdType = execution.OrdType;
		ClOrdID = execution.getClOrdID();
		// OrderQty never drops below what is filled, so a replace to 300 after 400 shares filled
		// leaves 400; setOrderQty also moves the old value into priorOrderQty.
		this.setOrderQty(execution.OrderQty >= CumQty ? execution.OrderQty : CumQty);

		// An empty TimeInForce keeps the current one.
		if (execution.TimeInForce.length() > 0){
		    timeInForce = execution.TimeInForce;
		} 

		// Peg values are taken only for OrdType P; other order types keep the previous ones.
		if (execution.OrdType.equals("P")) {
			PegDiffValue = execution.PegDifference;
			PegSelectionIndex = execution.PegSelectionIndex;

		}

		DiscretionDist = execution.DiscretionDist;

		MinQty = execution.MinQty;

		MaxFloor = execution.MaxFloor;

		StopPrice = execution.StopPx;
		localSendingTime = Dates.getLocalTimeFromFix(execution.getSendingTime());

	}
	/**
	 * Takes the terms from the replaced report itself when no unprocessed replace is held, under
	 * the same OrderQty floor and TimeInForce rule as the OrderReplace form.
	 */
	private void updateFields(Execution execution) {
		
		Price = execution.Price;
		OrdType = execution.OrdType;
		ClOrdID = execution.getClOrdID();
		
		this.setOrderQty(execution.OrderQty >= CumQty ? execution.OrderQty : CumQty);

		if (execution.TimeInForce.length() > 0){
		    timeInForce = execution.TimeInForce;
		}

		if (execution.OrdType.equals("P")) {
			PegDiffValue = execution.PegDifference;

		}


		MinQty = execution.MinQty;

		
		StopPrice = execution.StopPx;
		localSendingTime = Dates.getLocalTimeFromFix(execution.getSendingTime());

	}

	/**
	 * Entry point for messages bound to this ticket: stamps the basket and wave IDs, then switches
	 * on the message type, where 2 is an Execution, 3 an OrderCancel, 4 an OrderStatus, 6 a
	 * CancelReject and 7 an OrderReplace; any other type is only stamped.
	 */
	public void addMessage(Message message) {
		
		// getBasket depends on parent, so messages for a ticket without one get no basket ID.
		Basket b = this.getBasket();
		if( b != null ) {
			message.setBasketID(b.getID());
		}
		message.setWaveID(this.waveID);
		
		switch (message.getType()) {
			case 2: {
				// Executions are stored inside addExecution, which applies the cache mode itself.
				this.addExecution((Execution) message);
				break;
			}
				
			case 3: {
				// Cancels and replaces add their ClOrdID to clordidSet and become the last request
				// even when mode 2 keeps no copy in allMessages.
				clordidSet.add(message.getClOrdID());
				if ((ZConnection.getInstance().getFixMsgCache()!=2)) {
					allMessages.add(message);
				}
				lastOrdCan = (OrderCancel) message;
				cancelRequested = true;
				break;
			}
			case 4:{
				if ((ZConnection.getInstance().getFixMsgCache()!=2)) {
					allMessages.add(message);
				}
				break;
			}
			case 6: {
				if ((ZConnection.getInstance().getFixMsgCache()!=2)) {
					allMessages.add(message);
				}
				break;
			}
			case 7: {
				clordidSet.add(message.getClOrdID());
				if ((ZConnection.getInstance().getFixMsgCache()!=2)) {
					allMessages.add(message);
				}
				lastOrdRep = (OrderReplace) message;
				replaceRequested = true;
				break; }}
	}

	/**
	 * Scans stored messages only, so it returns null after a flush even when getFillInfo still
	 * knows the ExecID.
	 */
	public Execution getExecution(String execid) {
		for (int i = 0; (i < allMessages.size()); i++) {
			if (((Message) allMessages.elementAt(i)).getType() == Message.EXECUTION) {
				Execution e = (Execution) allMessages.elementAt(i);
				if (execid.equals(e.getExecID()))
					return ((Execution) allMessages.elementAt(i));
			}
		}
		return null;
	}

	/**
	 * Matches on the cancel's own ClOrdID, not its OrigClOrdID.
	 */
	public OrderCancel getOrderCancel(String clordid) {
		for (int i = 0; (i < allMessages.size()); i++) {
			if (((Message) allMessages.elementAt(i)).getType() == Message.ORDERCANCEL) {
				OrderCancel c = (OrderCancel) allMessages.elementAt(i);
				if (c.getClOrdID().equals(clordid))
					return ((OrderCancel) allMessages.elementAt(i));
			}
		}
		return null;
	}

	public OrderReplace getOrderReplace(String clordid) {
		for (int i = 0; (i < allMessages.size()); i++) {
			if (((Message) allMessages.elementAt(i)).getType() == Message.ORDERREPLACE) {
				OrderReplace r = (OrderReplace) allMessages.elementAt(i);
				if (r.getClOrdID().equals(clordid))
					return ((OrderReplace) allMessages.elementAt(i));
			}
		}
		return null;
	}

	/**
	 * Returns the first stored cancel whose Transmit flag is false; a cancel held only as
	 * lastOrdCan is not found here.
	 */
	public OrderCancel getOrderCancelNotSent() {
		for (int i = 0; (i < allMessages.size()); i++) {
			if (((Message) allMessages.elementAt(i)).getType() == Message.ORDERCANCEL)
				if (!((OrderCancel) allMessages.elementAt(i)).Transmit) {
					return ((OrderCancel) allMessages.elementAt(i));
				}
		}
		return null;
	}

	public OrderReplace getOrderReplaceNotSent() {
		for (int i = 0; (i < allMessages.size()); i++) {
			if (((Message) allMessages.elementAt(i)).getType() == Message.ORDERREPLACE)
				if (!((OrderReplace) allMessages.elementAt(i)).Transmit) {
					return ((OrderReplace) allMessages.elementAt(i));
				}
		}
		return null;
	}
	/**
	 * The last replace handed to addMessage, whether processed or not.
	 */
	public OrderReplace getLatestOrderReplace() {
	    return lastOrdRep;
	}
		public OrderCancel getLatestOrderCancel() {
		    return lastOrdCan;
		}


	public Vector getAllExecutions() {
		return (allMessages.getExecutions());
	}

	public Vector getAllValidExecutions() {
		return (allMessages.getValidExecutions());
	}

	/**
	 * Builds the fills that still stand. Each stored non-status execution with positive LastShares
	 * and isCancel false is keyed by ExecID, then every ExecID that a report with isNew false
	 * names in ExecRefID is dropped. If E1 is a fill and a later report with isNew false has
	 * ExecRefID E1, E1 is left out.
	 */
	public Vector getValidFills(){
	    Map map=new HashMap();
	    List reversedList= new ArrayList();
	    Execution execution=null;
	    Vector v= getAllExecutions();
	    for (int i=0;i<v.size();i++){
	        execution=(Execution)v.get(i);
	        if (!execution.isStatus() ){
		        if ( !execution.isCancel() && (execution.LastShares > 0))
		        	map.put(execution.getExecID(), execution);
		        if( ! execution.isNew() )
		        	reversedList.add(execution.ExecRefID);
	        }
	    }
	    // Removals run after the whole scan, so a reference takes effect whichever order the
	    // reports are stored in.
	    for (int i=0;i<reversedList.size();i++)
	        map.remove((String)reversedList.get(i));
	    // The result follows HashMap order, not arrival order.
	    return new Vector(map.values());
	    
	}
	public MessageVector getMessageVector() {
	    return allMessages;
	}

	public ZOrder getOrder() {
	    return order;
	}
	public String getOrderID() {
	    return OrderID;
	}
	public String getID() {
		return TicketID;
	}
	public void setID(String id){
	    TicketID=id;
	}

	public Wave getWave() {
		return (Wave) parent;
	}
	/**
	 * Returns the waveID.
	 * @return String
	 */
	public String getWaveID() {
		return waveID;
	}

	/**
	 * Sets the waveID.
	 * @param waveID The waveID to set
	 */
	public void setWaveID(String waveID) {
		this.waveID = waveID;
	}

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getLastMkt() {
		return ("");
	}

	public long getCumQty() {
		return CumQty;
	}

    /**
     * Each call moves the current quantity into priorOrderQty, so going from 500 to 300 leaves
     * priorOrderQty at 500.
     */
    public void setOrderQty(long q) {
        priorOrderQty=OrderQty;
        OrderQty=q;
    }

    public long getOrderQty(){
        return OrderQty;
    }
    public long getPriorOrderQty(){
        return priorOrderQty;
    }

	public long getMaxFloor(){
	    return MaxFloor;
	}
	public double getPegDifference() {
	    return PegDiffValue;
	}
	public double getDiscretionDistance() {
	    return DiscretionDist;
	}
	public int getPegType() {
	    return PegSelectionIndex;
	}
	public long getMinQty() {
	    return MinQty;
	}

	// The same values under the names the blotters and order panels use
	public double getCumQuantity() {
	    return getCumQty();
	}
	public double getOrderQuantity() {
	    return getOrderQty();
	}
	public double getLeavesQuantity() {
	    return getLeavesShares();
	}
	public double getMinQuantity() {
	    return getMinQty();
	}
	/**
	 * The displayed quantity is the order's MaxFloor.
	 */
	public double getDisplayQuantity() {
	    return getMaxFloor();
	}
	public double getDiscretionOffset() {
	    return getDiscretionDistance();
	}

	/**
	 * The replace the ticket now stands on (the last one, once its ClOrdID became the ticket's),
	 * or null while the ticket still stands on its order.
	 */
	private OrderReplace getCurrentReplace() {
	    // The two ClOrdIDs match once updateFields has applied the replace; a replace that is
	    // still pending or was rejected leaves the order's values in force.
	    if (lastOrdRep != null && lastOrdRep.getClOrdID().equals(ClOrdID))
	        return lastOrdRep;
	    return null;
	}
	public String getExecInst() {
	    OrderReplace replace = getCurrentReplace();
	    return replace != null ? replace.ExecInst : order.ExecInst;
	}
	public String getExpireTime() {
	    OrderReplace replace = getCurrentReplace();
	    return replace != null ? replace.ExpireTime : order.ExpireTime;
	}
	/**
	 * The user defined fields the ticket now stands on, keyed by Integer tag; empty if there are
	 * none.
	 */
	public Map getLatestUDFs() {
	    OrderReplace replace = getCurrentReplace();
	    UserDefinedFields udfs = replace != null ? replace.getUserDefinedFields() : order.getUserDefinedFields();
	    // A new empty HashMap stands in when there is no fields object.
	    return udfs == null ? new HashMap() : udfs.toMap();
	}

	/**
	 * The parameters of the last quick replace edit on this ticket, kept for the blotter only.
	 */
	public ICreateWaveParameters getReplaceParameters() {
	    return replaceParameters;
	}
	public void setReplaceParameters(ICreateWaveParameters replaceParameters) {
	    this.replaceParameters = replaceParameters;
	}
    public String getOrderType() {
        return OrdType;
    }
	public String getSenderCompID(){
	    return order.getSenderCompID();
	}
	
	public String getSenderSubID() {
	    return order.getSenderSubID();
	}
	
	public String getSendingTime() {
	    return order.getSendingTime();
	}
	public String getSendingDate() {
	    return order.SendingDate ;
	}

	/**
	 * @return sending time converted to local time for display
	 */
	public String getLocalSendingTime() {
		return localSendingTime;
	}

	public String getTargetCompID() {
	    return order.getTargetCompID();
	}
	public String getTargetSubID() {
	    return order.getTargetSubID();
	}
	
    public double getOrderPrice() {
        
        return Price;
    }
	/**
	 * Shows the numeric price, or for a zero price the display text of the order type.
	 */
	public String getPrice() {
		if(Price != 0) {
			return ("" + Price);
		}
		else {
			return (Fields.getDisplay(Fields.ORDTYPE, OrdType));
		}
	}
	public double getDoublePrice() {
		return Price;
	}

    public void setPrice(double d) {
        Price=d;
        
    }
    public void setOrderType(String string) {
        OrdType=string;
        
    }
	public double getAvgPx() {

		return AvgPx;
	}
	public int getValidExecutions() {
		return (0);
	}
	public double getTotalPrice() {
		return TotalPrice;
	}


    public String getClOrdID() {
        return ClOrdID;
    }
    public void setClOrdID(String clOrdId) {
        ClOrdID=clOrdId;        
    }
    
	public boolean isCancelRequested() {
		return cancelRequested;
	}
	public boolean isReplaceRequested() {
		return replaceRequested;
	}

	public void setCancelRequested(boolean b) {
		cancelRequested = b;
	}

	public void setReplaceRequested(boolean b) {
		replaceRequested = b;
	}
	
	public String getGlobalTicketId() {
		return globalTicketId;
	}

	public void setGlobalTicketId(String id) {
		globalTicketId = id;
	}

	/**
	 * Passes a one-element list holding this ticket to the trade store's getTicketMessages, along
	 * with the direction flag; skipped in mode 0.
	 */
	public void hydrate() {
		// zero = no caching, so hydrate does nothing
		if (ZConnection.getInstance().getFixMsgCache()==0) {
			return;
		}
		ArrayList list = new ArrayList();
		list.add(this);
		ZConnection.getInstance().getTradeStore().getTicketMessages(list,outBoundTicket);
	}

	/**
	 * Drops the stored messages, but keeps fillInfoList, the totals and the last cancel and
	 * replace.
	 */
	public void flush() {
		// zero = no caching, so flush does nothing
		if (ZConnection.getInstance().getFixMsgCache()==0) {
			return;
		}
		if (allMessages != null) {
			allMessages.clear();
		}
	}
	/**
	 * Type of the newest stored message. When none is stored, it is inferred from the ticket's
	 * state: 3 for a pending cancel, 7 for a pending replace, 2 if any fill was recorded,
	 * otherwise 1.
	 */
	public short getLastMessageType () {
		if (allMessages.size() > 0) {
			return ((Message) allMessages.elementAt(allMessages.size() - 1)).getType();
		} else {
			if (isCancelRequested()) {
				return 3;
			} else if (isReplaceRequested()) {
				return 7;
			} else if (fillInfoList.size() > 0) {
				return 2;
			} else {
				return 1;
			}
		}		
	}
	public Message getLastMessage() {
		if (allMessages.size() > 0) {
			return ((Message) allMessages.elementAt(allMessages.size() - 1));
		} else {
			return null;
		}		
	}

	/////////////////// status methods ///////////////////////
	/**
	 * @return Boolean whether this Order is Open
	 */
	public boolean isOpenOrder() {
		// No status yet counts as open, so an unacknowledged order passes the open check in
		// cancel.
		if (status == null || status.length() == 0) {
			return true;
		}
		switch (status.charAt(0)) {
			case '0':	//NEW
			case '1':	//PARTIALLY FILLED
			case '5':	//REPLACED
			case '6':	//PENDING CANCEL
			case 'A':	//PENDING NEW
			case 'D': //acceptedForBidding
			case 'E': //PendingREPLACE
				// A working status counts as open only while shares remain, so PARTIAL FILL at 500
				// of 500 is not open; any other first character is treated as closed.
				if (getOrderQty() != getCumQty()) {
					return true;
				}
		}
		return false;
	}
	/**
	 * @return Boolean whether this Order's status will allow it to be overridden manually
	 */
	public boolean isManuallyOverridable() {
		// Unacknowledged and done-for-day tickets can be overridden, as well as open ones.
		if (isPendingAck())
			return true;
		if (status.charAt(0) == '3'){ //Done for day
			return true;
		}
		else {
			return isOpenOrder();
		}
	}
	/**
	 * @return Boolean whether this Order is allow to be replaced
	 */
	public boolean isReplaceAllowed() {
		// A replace needs an acknowledged order that is still open.
		if(isPendingAck()) {
			return false;
		}
		else {
			return isOpenOrder();
		}
	}
	/**
	* @return Boolean whether this Order is allow to be rejected
	*/
	public boolean isRejectAllowed() {
		// Allowed while the order is unacknowledged or its status is NEW or PENDING NEW.
		return isPendingAck() || isNew() || isPendingNew();
	}
	/**
	 * @return Boolean whether this Order is completed
	 */
	public boolean isCompleted() {
		if (status == null || status.length() == 0) {
			return false;
		}
		return (status.charAt(0) == '2');
	}
	/**
	 * @return Boolean whether the status of this Order is NEW
	 */
	public boolean isNew() {
		if (status == null || status.length() == 0) {
			return false;
		}
		 return (status.charAt(0) == '0');
	}
	/**
	 * @return Boolean whether the status of this Order is PENDING NEW
	 */
	public boolean isPendingNew() {
		if (status == null || status.length() == 0) {
			return false;
		}
		 return "A".equals(status);
	}
	/**
	 * @return Boolean indicating whether this order is not acknowledged yet 
	 */
	public boolean isPendingAck() {
		return status == null || status.length() == 0;
	}
	/**
	 * @return Boolean whether the status of this Order is CANCELED
	 */
	public boolean isCanceled() {
		if (status == null || status.length() == 0) {
			return false;
		}
		 return (status.equals(STATUS.CANCELLED));
	}

	/**
	* @return Boolean whether the side of this Order is Buy or Buy to cover
	*/
	public boolean isBuyOrder() {
		return Fields.isBuySide(order.Side);
	}

	public String toString() {
		return this.getSymbol() + " : " + this.getOrderQty();
	}

	public void setParent(IBlotterData parent) {
		this.parent = parent;
	}

	public IBlotterData getParent() {
		return parent;
	}

	public ATableModel getTableModel() {
		ATableModel model  = new TicketTableModel();
		model.setSource(this);
		return model;
	}

	public AbstractNode getNode() {
		return new TicketNode(this, true);
	}
	
	public Vector getChildren() {
		Vector v = new Vector();
		v.add(order);
		for (int i = 0;i < allMessages.size(); i++) {
			v.add(allMessages.get(i));
		}
		return v;
	}

	public short getPTSDataType() {
		return 5;
	}
	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object arg0) {
		// Tickets without an order sort first; otherwise the argument's order is compared with
		// this one, which reverses ZOrder's own ordering.
		if(((Ticket)arg0).getOrder() == null) {
			return 1;
		}
		if(this.order == null) {
			return -1;
		}
		return ((Ticket)arg0).getOrder().compareTo(this.order);
	}
	public String getCurDestination() {
		return curDestination;
	}
	
	public String getNewDestination() {
		return newDestination;
	}

	
	public void setCurDestination(String name) {
		curDestination = name;
	}

	
	public void setNewDestination(String name) {
		newDestination = name;
	}

	
	public String getNewOrderID() {
		return newOrderID;
	}

	
	public void setNewOrderID(String id) {
		newOrderID = id;
	}
	/**
	 * Two tickets with a null TicketID are equal; hashCode, by contrast, reads TicketID directly,
	 * so it expects TicketID to be set.
	 */
	public boolean equals(Object o){		
		if (!(o instanceof Ticket)) return false;		
		Ticket that = (Ticket)o;		
		if (this.TicketID == null) 
			return (that.TicketID == null); 		
		return this.TicketID.equals(that.TicketID);	}

	public int hashCode(){		
		return TicketID.hashCode();
	}	
	
	
	
	/**
	 * Builds a cancel for the ClOrdID now in force, carrying the OrderID, current side, quantity
	 * and ticket ID, and the order's 11111 tag.
	 */
	public OrderCancel createOrderCancel(){
		OrderCancel orderc = new OrderCancel(order);
		orderc.setOrderID(OrderID);
		orderc.setDestinationName(order.getDestinationName());
		orderc.setCxlType("F");
		orderc.setOrigClOrdID(this.getClOrdID());
		orderc.Side = this.getSide();
		orderc.OrderQty = this.getOrderQty();
		
		
		orderc.TicketID=this.getID();
		// The price is kept only for order types 2, B, 4 and I, and zeroed for all others.
		if(!OrdType.equals("2")&&!OrdType.equals("B")&&!OrdType.equals("4")&&!OrdType.equals("I"))
				orderc.Price=0.0;
		orderc.udfTag11111 = order.udfTag11111;
		return orderc;
	}
	
	
	/**
	 * Starts from the original ZOrder; OrigClOrdID and OrderQty come from the ticket's current
	 * state, so once a replace has been applied the next one chains from it.
	 */
	public OrderReplace createOrderReplace(){
		OrderReplace replace = new OrderReplace(order);
		
		replace.setOrderID(OrderID);
		replace.setDestinationName(order.getDestinationName());
		replace.OrigClOrdID=this.getClOrdID();
		replace.OrderQty=this.getOrderQty();
		replace.TicketID = this.getID();
		replace.udfTag11111 = order.udfTag11111;
		return replace;
	}

	/**
	 * Status request keyed by the current OrderID and ClOrdID, stamped with the connection's GMT
	 * time and the current destination.
	 */
	public OrderStatus createOrderStatus(){
		OrderStatus os = new OrderStatus();
		os.setOrderID(OrderID);
		os.setClOrdID(ClOrdID);
		os.setSymbolWithSuffix(this.order.getSymbolWithSuffix());
		os.Side = this.order.Side;
		os.SenderSubID = this.order.SenderSubID;
		os.SenderCompID = this.order.SenderCompID;
		os.TargetSubID = this.order.TargetSubID;
		os.TargetCompID = this.order.TargetCompID;
		os.SendingTime = Fields.formatTime(ZConnection.getInstance().getGMTTimeInstance());
		os.TicketID = this.getID();
		os.setDestinationName(this.getCurDestination());
		return os;
	}
	/**
	 * Goes through execute(OrderStatus, true), so it is sent asynchronously; inbound tickets get a
	 * TicketException.
	 */
	public void requestOrderStatus() throws TicketException {
		this.execute( createOrderStatus(), true);		
	}

	/**
	 * Keys the order and each stored message by a type letter plus their IDs, such as 8.C1.E7 for
	 * execution E7 on ClOrdID C1; when two messages share a key, the earlier one is kept.
	 */
	public HashMap getDiagnosticMap() {
		HashMap map = new HashMap();
		map.put("D."+order.getClOrdID()+".", order);
		for (int i = 0; i < allMessages.size(); i++) {
			Message m = (Message) allMessages.get(i);
			String key = null;
			switch (m.getType()) {
				
			case 2:
				Execution ex = (Execution) m;
				key = "8."+ex.getClOrdID()+"."+ex.getExecID();
				break;
			case 3:
				OrderCancel oc = (OrderCancel) m;
				key = "F."+oc.getClOrdID()+"."+oc.getOrigClOrdID();
				break;
			case 7:
				OrderReplace or = (OrderReplace) m;
				key = "G."+or.getClOrdID()+"."+or.getOrigClOrdID();
				break;
			case 4:
				OrderStatus os = (OrderStatus) m;
				key = "H."+os.getClOrdID()+".";
				break;
			case 6:
				CancelReject cr = (CancelReject) m;
				key = "9."+cr.getClOrdID()+".";
				break;
			}
			if (key != null) {
				if (!map.containsKey(key)) {
					map.put(key, m);
				}
			}
			}
		return map;
	}

	/**
	 * Maps every ClOrdID the ticket has recorded to its TicketID, so any of them finds the ticket.
	 */
	public HashMap getClordidToTicketid() {
		HashMap map = new HashMap();
		String[] ids = (String[]) clordidSet.toArray(new String[0]);
		for (int i = 0; i < ids.length; i++) {
			map.put(ids[i], this.TicketID);
		}
		return map;
	}

	public void cancel() throws TicketException {
		this.cancel( OrderCancel.NO_CANCEL_LISTENER);
	}
	
	/**
	 * Checks that the order is open and hands the cancel to the transaction manager. With no
	 * listener, failures surface as TicketException. With a listener, its cancelFailed is called
	 * instead, and the IgnoreException that follows is swallowed here.
	 */
	public void cancel(ICancelListener listener) throws TicketException {
		try {	
			if(!this.isOpenOrder()) {
				throwTicketException("Ticket(" + this.getID() + ") is not an open order", listener);	
			}
			ZConnection.getInstance();
            // isAsync and isQueued derive the dispatch mode from the listener; the mediator
            // carries the listener into the cancel events.
            ZConnection.getTransactionManager().cancel(this, CancelEventMediator.createInstance(null, listener, this,CancelEvent.SourceType.TICKET), isAsync(listener), isQueued(listener));
        }catch(IgnoreException e) {} // cancelFailed(...) was already called on the listener; exit quietly
        catch(Throwable t) {
        	try {
        		// A TicketException is re-thrown unchanged; any other throwable is wrapped first.
        		throwTicketException(t, listener);
        	}catch(IgnoreException e) {} // cancelFailed(...) was already called on the listener; exit quietly
        }
			
	}

	/**
	 * Throws the error directly when nobody listens; otherwise it reports the error to the
	 * listener and throws IgnoreException, so replace leaves through its silent catch.
	 */
	private void throwTicketException(String message,
        IReplaceListener listener) throws TicketException {
		TicketException ex = new TicketException(message);

		if (listener == null || listener == OrderReplace.NO_REPLACE_LISTENER){
			throw ex;
		}

		listener.replaceFailed(new ReplaceEvent(this, ReplaceEvent.SourceType.TICKET, ex));

		// Force the replace(...) method to exit since the replaceFailed(...) listener was notified
		throw new IgnoreException();
	}	
	
	private void throwTicketException(Throwable t,
        IReplaceListener listener) throws TicketException {
		// Reuses the throwable only when its class is exactly TicketException; subclasses are
		// wrapped.
		TicketException ex = t.getClass() == (com.brirador.base.TicketException.class) ? (TicketException)t : new TicketException(t);

		if (listener == null || listener == OrderReplace.NO_REPLACE_LISTENER) {
			throw ex;
		}
		
		listener.replaceFailed(new ReplaceEvent(this, ReplaceEvent.SourceType.TICKET, ex));

		// Force the replace(...) method to exit since the replaceFailed(...) listener was notified
		throw new IgnoreException();
	}
	
	private void throwTicketException(String message, ICancelListener listener) throws TicketException {
		TicketException ex = new TicketException(message);

		if(listener == null || listener == OrderCancel.NO_CANCEL_LISTENER) {
			throw ex;
		}
		
		listener.cancelFailed(new CancelEvent(this, CancelEvent.SourceType.TICKET, ex));

		// Force the cancel(...) method to exit since the cancelFailed(...) listener was notified
		throw new IgnoreException();
	}

	private void throwTicketException(Throwable t, ICancelListener listener) throws TicketException {
		TicketException ex = t.getClass() == TicketException.class ? (TicketException) t : new TicketException(t);

		if(listener == null || listener == OrderCancel.NO_CANCEL_LISTENER) {
			throw ex;
		}
		
		listener.cancelFailed(new CancelEvent(this, CancelEvent.SourceType.TICKET, ex));
		throw new IgnoreException();
	}

	public void replace(ReplaceData data) throws TicketException {
		this.replace(data, OrderReplace.NO_REPLACE_LISTENER);
	} 
	
	/**
	 * Checks the replace data before handing it on: it must be valid, the order acknowledged, the
	 * quantity allowed and the side compatible; listener handling works as in cancel.
	 */
	public void replace(ReplaceData data, IReplaceListener listener) throws TicketException {
        try {
			if (!data.isValid()) {
				throwTicketException(data.getErrorMessage(), listener);				
			}

	        if (this.isPendingAck()) {
				throwTicketException("Order is not yet acknowledged", listener);
	        }
	        
	        // A quantity of zero or less skips the quantity checks. With 1000 ordered and 400
	        // filled, 300 is refused as below the filled amount, 1200 is refused as an increase,
	        // and 600 passes.
	        if (data.getOrderQty() > 0 ) {
	        	if (data.getOrderQty() < CumQty) {
					throwTicketException("OrderQty cannot be less than executedQty", listener);
	        	}
	        	if (data.getOrderQty() > OrderQty) {
					throwTicketException("Increase in OrderQty is not allowed", listener);
	        	}	        		
	        }

	        if(!this.validateSide(data)) {
	        	String ns = Fields.getDisplay(Fields.SIDE, data.getSide());
	        	String os = Fields.getDisplay(Fields.SIDE, this.getSide());
				throwTicketException(os + " to " + ns + " not allowed under FIX protocol", listener);
	        }
	        ZConnection.getInstance();
            ZConnection.getTransactionManager().replace(this,data, ReplaceEventMediator.createInstance(null,listener,this,ReplaceEvent.SourceType.TICKET), isAsync(listener), isQueued(listener));
        }catch(IgnoreException e) {} // replaceFailed(...) was already called on the listener; exit quietly
        catch(Throwable t){ 
        	try {
				throwTicketException(t, listener);
           }catch(IgnoreException e) {} // replaceFailed(...) was already called on the listener; exit quietly
        }			        
	}

    /**
     * A side may only change within the pairs 1/3, 2/4 and 5/6; a null new side counts as no
     * change.
     */
    private boolean validateSide(ReplaceData data) {
    	
    	String thatSide=data.getSide();
    	String thisSide=this.getSide();
    	if( thatSide == null || thisSide.equals(thatSide) ) {
    		return true;
    	}
    	if( ( thisSide.equals("1") || thisSide.equals("3") ) 
    			&&
    		( thatSide.equals("1") || thatSide.equals("3") )
    			) { 
    		return true;
    	}
    	else if( ( thisSide.equals("2") || thisSide.equals("4" ) ) 
    		&&
    		( thatSide.equals("2") || thatSide.equals("4" ) ) 
    	) { 
    		return true;
    	}
    	else if( ( thisSide.equals("5") || thisSide.equals("6"  ) ) 
    			&&
    			( thatSide.equals("5") || thatSide.equals("6" ) ) 
    	) { 
    		return true;
    	}
    	else {
    		return false;
    	}
		
	}

	/**
	 * As createFill(double, long, String, String), for a quantity given as a double (the order
	 * panels'); it is taken in whole shares.
	 */
	public Execution createFill(double price, double shares, String sender, String time) throws Exception {
		// The cast drops any fraction, so 99.9 becomes 99.
		return createFill(price, (long) shares, sender, time);
	}

	/**
	 * Builds a manual fill for the ticket without applying it; the shares must not exceed the
	 * leaves, which are 0 for cancelled, rejected, expired or stopped tickets.
	 */
	public Execution createFill(double price, long shares,String sender,String time) throws Exception {
	    Execution fill = new Execution(this);
		// Filling all leaves marks FILLED and fewer marks PARTIAL FILL: with 300 left, 300 gives
		// 2, 100 gives 1 and 400 throws.
		if (shares == getLeavesShares()) {
			fill.OrdStatus = "2";
		} else if (shares < getLeavesShares()) {
			fill.OrdStatus = "1";
		} else {
			throw new Exception ("Fill Quantity is over leaves shares");
		}
		fill.ExecType = fill.OrdStatus;
		if (shares > getLeavesShares()) {
			shares = getLeavesShares();
		}
        	
		fill.LastShares = shares;
		fill.LeavesQty = (getLeavesShares() - shares);
		fill.LastPx = price;
		fill.CumQty = getCumQty() + fill.LastShares;
		// AvgPx includes the new fill: TotalPrice 1000 on 100 shares, plus 50 at 12, gives 1600 /
		// 150.
		fill.AvgPx = Fields.formatPriceToDefaultDecimals( (TotalPrice + (fill.LastShares * fill.LastPx)) / fill.CumQty);
        fill.SenderSubID = sender;
        // A time given as a string is joined to the current date and converted to FIX GMT time; an
        // empty one keeps the sending time the new Execution carries.
        if (time != null && time.length() > 0) {
        	fill.SendingTime = Fields.getFIXGMTTime(Fields.getCurrentDate()+" "+ time);
        }
        return fill;
	}

	/**
	 * Builds a bust (ExecTransType 1) for a recorded fill and computes the totals it would leave,
	 * without applying it.
	 */
	public Execution createFillCancel(String execid) throws Exception{
		
		FillInfo fiInfo = getFillInfo(execid);
		if (fiInfo == null){
			throw new Exception("Execution does not exist with ExecID="+execid);
		}
		
		Execution fillCancel = new Execution(this);
		fillCancel.setOrderID(fiInfo.getOrderID());
		fillCancel.ExecTransType = "1";
		fillCancel.LastShares = 0;
		fillCancel.LastPx = 0;
		// With CumQty 150 and TotalPrice 1600, busting the 50 at 12 gives CumQty 100 and AvgPx
		// 1000 / 100 = 10; status compares CumQty with the OrderQty the new Execution carries.
		fillCancel.CumQty = getCumQty() - fiInfo.getShares();
		if (fillCancel.CumQty == 0) {
			fillCancel.AvgPx = 0;
			fillCancel.OrdStatus = "0";
		} else {
			fillCancel.AvgPx = Fields.formatPriceToDefaultDecimals( (TotalPrice - (fiInfo.getShares() * fiInfo.getPrice())) / fillCancel.CumQty);
			if (fillCancel.CumQty < fillCancel.OrderQty) {
				fillCancel.OrdStatus = "1";
			} else {
				fillCancel.OrdStatus = "2";
			}
		}
		fillCancel.LeavesQty = (fillCancel.OrderQty - fillCancel.CumQty);
		fillCancel.ExecType = fillCancel.OrdStatus;
		fillCancel.ExecRefID = fiInfo.getExecID();
		
		// A closed ticket's status is kept, with no leaves.
		if (status.equals("4") || status.equals("3") || status.equals("C") || status.equals("7") || status.equals("9")) {
			// Cancel/DoneForDay/Expired/Stopped/Suspended
			fillCancel.OrdStatus = status;
			fillCancel.LeavesQty = 0;
		}
		
		return fillCancel;
	}

	/**
	 * Builds a correction (ExecTransType 2) that changes a recorded fill to new shares and a new
	 * price, both of which must be positive.
	 */
	public Execution createFillCorrect(double price, long shares, String execid) throws Exception{
		
		if (shares <= 0){
			throw new Exception("Invalid value for LastShares: "+shares);
		}
		
		if (price <= 0){
			throw new Exception("Invalid value for LastPrice: "+price);
		}
		
		FillInfo fiInfo = getFillInfo(execid);
		if (fiInfo == null){
			throw new Exception("Execution does not exist with ExecID="+execid);
		}
		
		Execution fillCorrect = new Execution(this);
		fillCorrect.setOrderID(fiInfo.getOrderID());
		fillCorrect.ExecTransType = "2";
		fillCorrect.LastShares = shares;
		fillCorrect.LastPx = price;
		// With CumQty 150 and TotalPrice 1600, correcting the 50 at 12 to 40 at 11 gives CumQty
		// 140 and AvgPx (1600 - 600 + 440) / 140 = 10.2857..., rounded.
		fillCorrect.CumQty = getCumQty() - fiInfo.getShares() + shares;
		if (fillCorrect.CumQty == 0) {
			fillCorrect.AvgPx = 0;
			fillCorrect.OrdStatus = "0";
		} else {
			fillCorrect.AvgPx = Fields.formatPriceToDefaultDecimals( (TotalPrice - (fiInfo.getShares() * fiInfo.getPrice()) + (shares * price)) / fillCorrect.CumQty);
			if (fillCorrect.CumQty < fillCorrect.OrderQty) {
				fillCorrect.OrdStatus = "1";
			} else {
				fillCorrect.OrdStatus = "2";
			}
		}
		fillCorrect.LeavesQty = (fillCorrect.OrderQty - fillCorrect.CumQty);
		fillCorrect.ExecType = fillCorrect.OrdStatus;
		fillCorrect.ExecRefID = fiInfo.getExecID();
		
		if (status.equals("4") || status.equals("3") || status.equals("C") || status.equals("7") || status.equals("9")) {
			// Cancel/DoneForDay/Expired/Stopped/Suspended
			fillCorrect.OrdStatus = status;
			fillCorrect.LeavesQty = 0;
		}
		return fillCorrect;
	}

	public void sendManualFill(Execution e) throws Throwable {
		this.sendManualFill(e, false);
	}

	/**
	 * The async flag is passed as both the async and the queued argument of manualFill.
	 */
	public void sendManualFill(Execution e, boolean async) throws Throwable {
		ZConnection.getInstance();
		ZConnection.getTransactionManager().manualFill(e, null,async,async);
	}

	/**
	 * Builds a cancel confirmation that names the pending cancel's ClOrdID when one is held.
	 */
	public Execution createCancel() throws TicketException {
		try {

		    Execution ex = new Execution(this);
		    if (cancelRequested && lastOrdCan != null) {
		        ex.ClOrdID = lastOrdCan.getClOrdID();
		    }
		    ex.OrdStatus = STATUS.CANCELLED;
		    ex.ExecType =  STATUS.CANCELLED;
			ex.LastShares = 0;
			ex.LeavesQty = 0;
			ex.LastPx = 0.0;
			return ex;
		} catch (Throwable t) {
			throw new TicketException(t.getMessage(), t);
		}
	}
	
	/**
	 * Builds a replaced report carrying the held replace's terms; fails when no unprocessed
	 * replace is held.
	 */
	public Execution createReplaceConfirmation() throws TicketException {
		if (lastOrdRep != null && !lastOrdRep.isProcessed()) {
			try {
			    Execution ex = new Execution(this);
			    ex.ClOrdID = lastOrdRep.getClOrdID();
			    ex.OrdStatus = STATUS.REPLACED;
			    ex.ExecType =  STATUS.REPLACED;
			    ex.ClientID=lastOrdRep.ClientID;
			    ex.Account=lastOrdRep.Account;
			    ex.SettlmntTyp=lastOrdRep.SettlmntTyp;
			    ex.ExecInst =lastOrdRep.ExecInst;
			    ex.Side=lastOrdRep.Side;
			    ex.OrderQty=lastOrdRep.OrderQty;
			    ex.Price=lastOrdRep.Price;
			    ex.StopPx=lastOrdRep.StopPx;
			    ex.MinQty=lastOrdRep.MinQty;
			    ex.Currency=lastOrdRep.Currency;
			    ex.TimeInForce=lastOrdRep.TimeInForce;
			    ex.ExpireTime=lastOrdRep.ExpireTime;
			    ex.Commission=lastOrdRep.Commission;
			    ex.Rule80A=lastOrdRep.Rule80A;
				ex.setOrderID(lastOrdRep.getOrderID());
				ex.LastShares = 0;
				// Leaves are clamped at zero, so a quantity below what the Execution shows as
				// filled gives 0.
				ex.LeavesQty = ex.OrderQty - ex.CumQty  > 0 ? ex.OrderQty - ex.CumQty  : 0;
				ex.LastPx = 0.0;
				ex.SettlCurrency=lastOrdRep.SettlCurrency;
				ex.OrdType=lastOrdRep.OrdType;
				return ex;
			} catch (Throwable t) {
				throw new TicketException(t.getMessage(), t);
			}
		}		
		throw new TicketException("Replace request is not pending");
	}

	/**
	 * Builds a reject for the pending cancel (isCancel true, response 1) or the unprocessed
	 * replace (response 2), and throws when that request is not pending.
	 */
	public CancelReject createCancelReject(boolean isCancel) throws TicketException {
		CancelReject cr = null;
		String clOrdId = null, orderId = null, cxlRejResponseTo = "", text = "";
		if (isCancel) {
			if (cancelRequested) {
				clOrdId = lastOrdCan.getClOrdID();
				cxlRejResponseTo = "1";
			}
			else {
				throw new TicketException("CancelRequest is not pending");
			}
		}
		else {
			if ((lastOrdRep != null && !lastOrdRep.isProcessed)) {
				clOrdId = lastOrdRep.getClOrdID();
				orderId = lastOrdRep.getOrderID();
				cxlRejResponseTo = "2";
			}
			else {
				throw new TicketException("ReplaceRequest is not pending");
			}
		}
		cr = new CancelReject(this);
		if (orderId != null && orderId.length() > 0) {
		    cr.setOrderID(orderId);
		}
		cr.setClOrdID(clOrdId);
		cr.Status = this.getStatus();
		cr.CxlRejResponseTo = cxlRejResponseTo;
		cr.TicketID = this.getID();
		cr.SendingTime = Fields.formatTime(ZConnection.getInstance().getGMTTimeInstance());
		return cr;
	}

	/**
	 * Rejects the given cancel without checking that it is pending.
	 */
	public CancelReject createCancelReject(OrderCancel c) throws TicketException {
		CancelReject cr = new CancelReject(this);
		cr.setClOrdID(c.getClOrdID());
		cr.Status = this.getStatus();
		cr.CxlRejResponseTo = "1";
		cr.TicketID = this.getID();
		cr.SendingTime = Fields.formatTime(ZConnection.getInstance().getGMTTimeInstance());
		return cr;
	}

	public CancelReject createCancelReject(OrderReplace r) throws TicketException {
		CancelReject cr = new CancelReject(this);
		cr.setClOrdID(r.getClOrdID());
		cr.setOrderID(r.getOrderID());
		cr.Status = this.getStatus();
		cr.CxlRejResponseTo = "2";
		cr.TicketID = this.getID();
		cr.SendingTime = Fields.formatTime(ZConnection.getInstance().getGMTTimeInstance());
		return cr;
	}
	
	// milliseconds since the order, or its latest replace, was sent
	public long getTimeElapsed()
	{
		// Measures from the latest replace's sending time if one was recorded, pending or not, and
		// otherwise from the order's.
		OrderReplace current=getLatestOrderReplace();
		String val=null;
		
		if(current==null)
		{
		    val=getSendingTime()+" GMT";
	    }
		else
		{
		    val=current.getSendingTime()+" GMT";
		}
		// The FIX time is parsed as yyyyMMdd-HH:mm:ss in GMT by appending the zone name.
		Date past = new SimpleDateFormat("yyyyMMdd'-'HH:mm:ss z").parse(val,new ParsePosition(0));
		 long msec = System.currentTimeMillis() - past.getTime();
		 return msec;//milliseconds
	}
	/**
	 * @return 0 (DAY), 1 (GTC), 2 (OPG), 3 (IOC), 4(FOK) etc
	 */
	public String getTimeInForce() {
		return timeInForce;
	}

	/**
	 * @return Execution
	 */
	public Execution createAcknowledgement() throws Exception {
		Execution e = new Execution(this);
	    e.OrdStatus = "0"; // acknowledged as "New" status
	    e.ExecType =  e.OrdStatus;
		e.LastShares = 0;
		e.LastPx = 0.0;
		e.CumQty=0;
		e.AvgPx=0;
		return e;
	}

	/**
	 * @return Execution
	 */
	public Execution createDoneForDay() throws Exception {
		// ExecType is done for day; OrdStatus becomes done for day unless the new Execution
		// already shows PENDING_CR.
		Execution e = new Execution(this);
	    e.ExecType = "3"; // done for day
		if (!e.OrdStatus.equals("6")) { // "6" - pending cancel/replace
	    	e.OrdStatus = "3"; // done for day
		}
		return e;
	}
	/**
	 * Answers a status request: the ticket's current status, with no new fill.
	 */
	public Execution createOrderStatusResponse() throws Exception {
		// ExecType I, with no new fill.
		Execution e = new Execution(this);
		e.ExecType = "I"; // order status
		e.LastShares = 0;
		e.LastPx = 0.0;
		return e;
	}
	/**
	 * @return Execution
	 */
	public Execution createOrderReject() throws Exception {
		return this.createOrderReject("");
	}
	/**
	 * @return Execution
	 */
	public Execution createOrderReject(String text) throws Exception{
		// A rejection with no leaves and an optional text.
		Execution e = new Execution(this);
	    e.OrdStatus = "8"; // rejected
	    e.ExecType =  e.OrdStatus;
		e.LastShares = 0;
		e.LeavesQty = 0;
		e.LastPx = 0.0;
		e.Text = text;
		return e;
	}

	public boolean isOutbound() {
		return outBoundTicket;
	}
	
	/**
	 * Outbound tickets reach their basket through the parent Wave; inbound tickets have the basket
	 * as their parent.
	 */
	public Basket getBasket() {
		if(parent != null) {
			return outBoundTicket ? (Basket) ((Wave)parent).getParent() : (Basket)parent;
		}else {
			return null;
		}	
	}
	/**
	 * @return OK = 1, EQUILIBRATING = 2, NONE = 3.
	 */
    public int getBasketStatus() {
        // Unacknowledged gives 3, nothing left gives 1, and anything else gives 2; a cancelled
        // ticket gives 1 because its leaves are 0.
        return (isPendingAck()?3:(getLeavesShares() == 0?1:2));
    }
	public void execute(Execution e) throws TicketException {
		this.execute( e, false);
	}
	public void execute(Execution e, boolean async) throws TicketException {
		// An execution built for another ticket is refused.
		if( !this.TicketID.equals(e.TicketID) ) {
			throw new TicketException("Execution's TicketID is different from that of Ticket");
		}
		// Outbound fills go through the transaction manager; inbound ones are sent from here.
		if(outBoundTicket) {
			try {
				ZConnection.getInstance();
				ZConnection.getTransactionManager().manualFill(e, null, async,false);
			}
			catch(Throwable t) {
				throw new TicketException(t.getMessage(), t);
			}
		}
		else {
			executeInboundOrder(e, async);
		}
	}

	public void execute(OrderStatus os) throws TicketException {
		this.execute( os, false);
	}
	public void execute(OrderStatus os, boolean async) throws TicketException {
		if( !this.TicketID.equals(os.TicketID) ) {
			throw new TicketException("OrderStatus's TicketID is different from that of Ticket");
		}
		if(outBoundTicket) {
			try {
				ZConnection conn= ZConnection.getInstance();
				// In a shared profile the request is handed to the client-side connection;
				// otherwise it is sent, stored and announced to the ticket store here.
				if( conn.getUserProfile().isShared() ){
					ArrayList list=new ArrayList();
					list.add(os);
					MessageBean message = new MessageBean(Message.ORDERSTATUS,list);
					if (async)
						conn.getClientSideConnection().asyncSendOutboundMessages(message);
					else
					    conn.getClientSideConnection().sendOutboundMessages(message);									
				}
				else{
				    os.send(conn);
				    addOrderStatus(os);
				    ZConnection.getTicketStore().fireMessageBound(this,os);
				}
				
			}
			catch(Throwable t) {
				throw new TicketException(t.getMessage(), t);
			}
		}
		else {
			throw new TicketException("OrderStatus cannot be executed on an Inbound Order");
		}
	}
	/**
	 * Sends an execution for an inbound order. In a shared profile the client-side connection
	 * takes it and the ticket is not updated here. Otherwise the execution is sent and, unless it
	 * is flagged as a possible duplicate or resend, applied with addExecution and announced.
	 */
	private void executeInboundOrder(Execution e, boolean async) throws TicketException {
		try {
			ZConnection conn= ZConnection.getInstance();
			
			if( conn.getUserProfile().isShared() ){
				ArrayList list=new ArrayList();
				list.add(e);
				MessageBean message = new MessageBean(Message.EXECUTION,list);
				if (async)
					conn.getClientSideConnection().asyncSendInboundMessages(message);
				else
				    conn.getClientSideConnection().sendInboundMessages(message);								
				}
				else{
				    e.send(conn);
				    // Possible duplicates and resends are sent, but are not counted again.
				    if (!e.isPossDuplicate() && !e.isPossResend()) {
					    addExecution(e);
											    
					    ZConnection.getInboundTicketStore().fireMessageBound(this,e);
				    }
				}
		}
		catch(Throwable t) {
			throw new TicketException(t.getMessage(), t);
		}
	}
	public void execute(CancelReject cr) throws TicketException {
		this.execute( cr, false);
	}
	
	public void execute(CancelReject cr, boolean async) throws TicketException {
		if( !this.TicketID.equals(cr.TicketID) ) {
			throw new TicketException("CancelRejects's TicketID is different from that of Ticket");
		}
		if(outBoundTicket) {
			try {
				ZConnection.getInstance();
				ZConnection.getTransactionManager().manualCancelReject(cr, null, async,false);
			}
			catch(Throwable t) {
				throw new TicketException(t.getMessage(), t);
			}
		}
		else {
			executeInboundOrder(cr, async);
		}
		
	}
	
	/**
	 * Same route as the execution form, applying the reject with addCancelReject.
	 */
	private void executeInboundOrder(CancelReject cr, boolean async) throws TicketException{
		try {
			ZConnection conn= ZConnection.getInstance();
			if( conn.getUserProfile().isShared() ){
				ArrayList list=new ArrayList();
				list.add(cr);
				MessageBean message = new MessageBean(Message.CANCELREJECT,list);
				if (async)
					conn.getClientSideConnection().asyncSendInboundMessages(message);
				else
				    conn.getClientSideConnection().sendInboundMessages(message);								
			}
			else{
			    cr.send(conn);
			    if (!cr.isPossDuplicate() && !cr.isPossResend()) {
				    addCancelReject(cr);					    
				    ZConnection.getInboundTicketStore().fireMessageBound(this,cr);
			    }   
			}
			
		}
		catch(Throwable t) {
			throw new TicketException(t.getMessage(), t);
		}
	}

	/**
	 * Builds a PENDING_CR acknowledgement for a replace, carrying the replace's ClOrdID and terms.
	 */
	public Execution createAcknowledgement(OrderReplace r) throws TicketException{
		try {
		    Execution e = new Execution(this);
		    e.ClOrdID = r.getClOrdID();
		    e.OrdStatus = STATUS.PENDING_CR;
		    e.ExecType =  STATUS.PENDING_CR;
			e.ExecInst=r.ExecInst;
			e.ClientID=r.ClientID;
			e.Account=r.Account;
			e.Side=r.Side;
			e.OrderQty=r.OrderQty;
			e.OrdType=r.OrdType;
			e.Price=r.Price;
			e.StopPx=r.StopPx;
			e.MinQty=r.MinQty;

			e.TimeInForce=r.TimeInForce;
			e.LastShares = 0;
			e.LastPx = 0.0;
			e.setOrderID(r.getOrderID());
			return e;
		} catch (Throwable t) {
			throw new TicketException(t.getMessage(), t);
		}	
	}

	/**
	 * Builds a PENDING_CR acknowledgement for a cancel as a new report, with the order's ExecInst.
	 */
	public Execution createAcknowledgement(OrderCancel c) throws TicketException{
		try {
		    Execution e = new Execution(this);
		    e.ClOrdID = c.getClOrdID();
		    e.ExecTransType="0";
		    e.OrdStatus = STATUS.PENDING_CR;
		    e.ExecType =  STATUS.PENDING_CR;
		    e.ExecInst =order.ExecInst;
			e.LastShares = 0;
			e.LastPx = 0.0;
			return e;
		} catch (Throwable t) {
			throw new TicketException(t.getMessage(), t);
		}	
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IData#belongsToUserGroup()
	 */
	public boolean belongsToUserGroup() {
		// A ticket outside any basket belongs to every user group; inside a basket, the user
		// profile decides per basket symbol.
		Basket b = getBasket();
		if(b != null) {
			return ZConnection.getInstance().getUserProfile().canExecute(b.getSymbol(getSymbol()));
		}
		else {
			return true;
		}
	}
		
	/**
	 * The first FillInfo with this ExecID, or null.
	 */
	public FillInfo getFillInfo(String execid){
		FillInfo result = null;
		FillInfo loopFillInfo = null;
		for (int i = 0, size = fillInfoList.size(); i < size; i++){
		    loopFillInfo = (FillInfo)fillInfoList.get(i); 
			if (loopFillInfo.getExecID().equals(execid)){
		        result = loopFillInfo; 
		        break;
		    }
		}
		return result;			
	}
	
	public FillInfo[] getFillInfo(){
		return (FillInfo[])fillInfoList.toArray(new FillInfo[fillInfoList.size()]);
	}

	// The forms the ticket trees call, all with true for "all of them": nothing is left out, so
	// they give what the plain forms give
	public FillInfo[] getFillInfo(boolean all){
		return getFillInfo();
	}

	public Vector getChildren(boolean all) {
		return getChildren();
	}

	public short getLastMessageType(boolean all) {
		return getLastMessageType();
	}
	
	/**
	 * Restores the fields, then interns the string fields when the property asks for it; the
	 * transient parent and replaceParameters stay null.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if( !PropertyFile.getInstance().isInternStrings() ){
			return;
		}
		if(ClOrdID!=null){
		    ClOrdID= ClOrdID.intern();
		}
		if(OrdType!=null){
		    OrdType = OrdType.intern();
		}
		if(OrderID!=null){
		    OrderID = OrderID.intern();
		}
		if(TicketID!=null){
		    TicketID = TicketID.intern();
		}
		if(curDestination!=null){
		    curDestination = curDestination.intern();
		}
		if(globalTicketId!=null){
		    globalTicketId = globalTicketId.intern();
		}
		if(localSendingTime!=null){
		    localSendingTime = localSendingTime.intern();
		}
		if(newDestination!=null){
		    newDestination = newDestination.intern();
		}
		if(newOrderID!=null){
		    newOrderID = newOrderID.intern();
		}
		if(status!=null){
		    status = status.intern();
		}
		if(timeInForce!=null){
		    timeInForce = timeInForce.intern();
		}
		if(waveID!=null){
		    waveID = waveID.intern();
		}
	}
	/**
	 * A null listener counts as async but not queued; only a real listener is both.
	 */
	private static final boolean isAsync(ICancelListener listener) {
		return listener != OrderCancel.NO_CANCEL_LISTENER;
	}
	private static final boolean isAsync(IReplaceListener listener) {
		return listener != OrderReplace.NO_REPLACE_LISTENER;
	}
	private static final boolean isQueued(ICancelListener listener) {
		return (listener != null) && (listener != OrderCancel.NO_CANCEL_LISTENER);
	}
	private static final boolean isQueued(IReplaceListener listener) {
		return (listener != null) && (listener != OrderReplace.NO_REPLACE_LISTENER);
	}

	public String getCustomerName() {
		Basket b = getBasket();
		return b == null ? "" : b.getCustomerName();
	}

	public String getAccountNO() {
		Basket b = getBasket();
		return b == null ? "" : b.getAccountNO();
	}

	public String getStrategy() {
		Basket b = getBasket();
		return b == null ? "" : b.getStrategy();
	}

	public String getBasketID() {
		Basket b = getBasket();
		return b == null ? "" : b.getID();
	}
	
	/**
	 * An inbound ticket that is not yet in a basket.
	 */
	public boolean isStaged() {
		return (!outBoundTicket && getBasket() == null);
	}

	public HashSet getAllClordIDs(){
	    return clordidSet;
	}
	
	/**
	 * True for CANCELLED, EXPIRED, REJECTED and STOPPED, and for DONE_FOR_DAY unless the text is
	 * 1; status must not be null.
	 */
	public static final boolean orderExpired(String status,String text){
	    return status.equals(STATUS.CANCELLED)
	    |status.equals(STATUS.EXPIRED)
	    |status.equals(STATUS.REJECTED)
	    |status.equals(STATUS.STOPPED)||
	    (status.equals(STATUS.DONE_FOR_DAY) & !"1".equals(text));
    }
	
	/**
	 * OrdStatus codes stored in status and set on the executions built here.
	 */
	public interface STATUS {
		String NEW = "0";
		String PARTIAL_FILL = "1";
		String FILLED = "2";
		String DONE_FOR_DAY = "3";
		String CANCELLED = "4";
		String REPLACED = "5";
		String PENDING_CR = "6";
		String STOPPED = "7";
		String REJECTED = "8";
		String SUSPENDED = "9";
		String PENDING_NEW = "A";
		String CALCULATED = "B";
		String EXPIRED = "C";
		String ACCEPTED_FOR_BIDDING = "D";
		String PENDING_REPLACE = "E";
	    
	}
}
