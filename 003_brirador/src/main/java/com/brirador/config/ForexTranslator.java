package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.format.Dates;

public class ForexTranslator extends AbstractTranslator {
	
	//Field on which we get the market source for forex
	private final int MARKET_SOURCE_UDF = 5000;
	
	//Acceptable sources to test against UDF value.
	private final String SOURCE_HOTSPOT = "HotSpot";
	private final String SOURCE_LAVA = "Lava";
	private final String SOURCE_CURRENEX = "Currenex";
	
	//Forex order types
	private final String FOREX_LIMIT = "F";		//limit order type
	private final String FOREX_MARKET = "C";	//'market' order type for forex
	private final String ACCEPTED_FOR_BIDDING = "D";

	/**
	 * Sets fields specific to ZOrder Zeplify messages needing these fields
	 * to be assigned prior to sending outbound
	 * @param in
	 * @return
	 * @throws Exception
	 */
	public TicketMessage setOrderSpecificData(ZOrder in) throws Exception {
		// For the most part, they follow the pattern of the 4.2 translator
		in.TransactTime = in.SendingTime;
		
		//Derive the Currency tag from the part of the "Symbol/Currency" symbol after the last slash
		//TODO get clarification on this and the meaning for the Currency tag
		String theSymbol = in.Symbol;
		// Currency is the text after the last slash: "EUR/USD" gives "USD". A symbol with no slash
		// gives lastIndexOf -1, so the whole symbol is used.
		in.Currency = theSymbol.substring(theSymbol.lastIndexOf("/")+1);
		
		//so, knowing we can get our user defined field values...well, we can then switch things.
		ZOrder inCopy = (ZOrder)in.copy();
		// The source is read from the copy. The market setters write to the copy, which is what is
		// returned, not in.
		String marketSource = inCopy.getUserDefinedField(MARKET_SOURCE_UDF);
		
		//Do the appropriate mapping for the specific forex Marketplace
		if (marketSource.equalsIgnoreCase(SOURCE_HOTSPOT)){
			setHotSpotOrderValues(inCopy, in);
		}
		else if (marketSource.equalsIgnoreCase(SOURCE_LAVA)){
			setLavaOrderValues(inCopy, in);
		}
		else if (marketSource.equalsIgnoreCase(SOURCE_CURRENEX)){
			setCurrenexOrderValues(inCopy, in);
		}
		
		
		//we have done our work for the market source, so clear the 
		//user defined field so its value does not go outbound.
		inCopy.setUserDefinedField(MARKET_SOURCE_UDF, "");
		
		return(inCopy);
	}

	
	/**
	 * Sets fields specific to OrderCancel Zeplify messages needing these fields
	 * to be assigned prior to sending outbound
	 * @param in
	 * @return
	 * @throws Exception
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel in) throws Exception {
		OrderCancel inCopy = (OrderCancel)in.copy();
		// TransactTime is taken from the original message's SendingTime.
		inCopy.TransactTime = in.SendingTime;
		
		//so, knowing we can get our user defined field values...well, we can then switch things.
		Ticket ticket = getTicket(in);
		if (ticket != null) {
			ZOrder order = ticket.getOrder();
			// For cancels and replaces, the market source comes from the ticket's original order,
			// not from the message being sent.
			String marketSource = order.getUserDefinedField(MARKET_SOURCE_UDF);
			
			// do the appropriate mapping for the specific forex Marketplace
			if (marketSource.equalsIgnoreCase(SOURCE_HOTSPOT)){
				setHotSpotCancelValues(inCopy, order);
			}
			else if (marketSource.equalsIgnoreCase(SOURCE_LAVA)){
				setLavaCancelValues(inCopy, order);
			}
			else if (marketSource.equalsIgnoreCase(SOURCE_CURRENEX)){
				setCurrenexCancelValues(inCopy, order);
			}	
		}		
		//without a ticket, the cancel goes out unchanged
		
		return(inCopy);
	}

	
	/**
	 * Sets fields specific to OrderReplace Zeplify messages needing these fields
	 * to be assigned prior to sending outbound
	 * @param in
	 * @return
	 * @throws Exception
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace in) throws Exception{
		OrderReplace inCopy = (OrderReplace)in.copy();
		inCopy.TransactTime = in.SendingTime;

		//ticket may be null
		Ticket ticket = getTicket(in);
		if (ticket != null) {
			ZOrder order = ticket.getOrder();
			String marketSource = order.getUserDefinedField(MARKET_SOURCE_UDF);
			
			//Now, based on what we get, we'll do our replace routine and make sure we hit all of our tags.
			if (marketSource.equalsIgnoreCase(SOURCE_HOTSPOT)){
				setHotSpotReplaceValues(inCopy, order);
			}
			else if (marketSource.equalsIgnoreCase(SOURCE_LAVA)){
				setLavaReplaceValues(inCopy, order);
			}
			else if (marketSource.equalsIgnoreCase(SOURCE_CURRENEX)){
				setCurrenexReplaceValues(inCopy, order);
			}
		}
		return(inCopy);
	}


	/**
	 * Sets fields specific to Execution Zeplify messages needing these fields
	 * to be assigned prior to sending outbound
	 * @param in
	 * @return
	 * @throws Exception
	 */
	public TicketMessage setExecutionSpecificData(Execution in) throws Exception{
		
		Execution inCopy = (Execution)in.copy();
		
		Ticket ticket = null;
		// Stays null when no ticket is found, which skips the HotSpot remap below.
		String forDaUDF = null;
		
		//grab the new ticket id that was assigned...
		in.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(in.getIncomingTicketIdMapKey());
		ticket = ZConnection.getTicketStore().get(in.TicketID);
		
		if (ticket != null)
			forDaUDF = ticket.getOrder().getUserDefinedField(MARKET_SOURCE_UDF);

		//if we don't have a transact time, use the current UTC timestamp
		if (inCopy.TransactTime == null || inCopy.TransactTime.length() < 1)
			inCopy.TransactTime = Dates.getFixUtcTimestamp();
			
		//HotSpot: report an "accepted for bidding" new execution as a plain new order
		if (forDaUDF != null){
			// Here the source must equal "HotSpot" exactly, while the order path above ignores
			// case.
			if (forDaUDF.equals(SOURCE_HOTSPOT) && 
				in.OrdStatus.equals(ACCEPTED_FOR_BIDDING) && 
							 in.ExecType.equals("0")){
				inCopy.OrdStatus = "0";
				inCopy.ExecType = "0";
			}
		}

		//slip in the subID from the order as well
		if(ticket != null && inCopy.TargetSubID.length() == 0) { // targetSubID shouldn't be null, so we check for zero length
			inCopy.TargetSubID = ticket.getOrder().getSenderSubID();
			in.SenderSubID = inCopy.TargetSubID;   // change the incoming msg too
		}
		
		//nothing filled on the ticket: no quantity left
		if(ticket!= null && ticket.getCumQty() == 0) {
			in.LeavesQty = 0;
			inCopy.LeavesQty = 0;
		}
		return(inCopy);
	}	


	/**
	 * Configure fields to be set up for the HotSpot New order 
	 * @param inCopy
	 * @param in
	 */
	private void setHotSpotOrderValues(ZOrder inCopy, ZOrder in ) {
		//HotSpot's Order values has a few rules:
		
		//1.  They want the HandlInst set to auto
		//2.  They want a limit order type to be FX_LIMIT
		//3.  They don't want to remove or add anything else to the stuf above,
		//		the other fields get passed as is...  (naturally)
		inCopy.HandlInst = "2"; 					//auto
				
		// Only limit ("2") is remapped; market and other types pass through unchanged.
		if (inCopy.OrdType.equals("2"))				//limit?
			inCopy.OrdType = FOREX_LIMIT;
	}

	
	/**
	 * Configure fields to be set up for the HotSpot Replace order 
	 * @param inCopy
	 * @param order
	 */
	private void setHotSpotReplaceValues(OrderReplace inCopy, ZOrder order ) {
		inCopy.setOnBehalfOfSubID(order.getOnBehalfOfSubID());
		// Every HotSpot replace goes out as forex limit, whatever the original order type.
		inCopy.OrdType = FOREX_LIMIT;
		setAccount(inCopy, "setHotSpotReplaceValues");
	}
	
	
	/**
	 * Configure fields to be set up for the HotSpot Cancel order 
	 * @param in
	 * @param order
	 */
	private void setHotSpotCancelValues(OrderCancel in, ZOrder order ){
		in.setOnBehalfOfSubID(order.getOnBehalfOfSubID());
		// Looks up the same ticket the caller already used. Account comes from that ticket's
		// order, not from the order parameter.
		Ticket ticket = getTicket(in);
		if (ticket != null) {
			ZOrder originalOrder = ticket.getOrder();
			if (originalOrder != null)
				in.Account = originalOrder.Account;
			else
				Log.debug("ForexTranslator", "setHotSpotCancelValues", "*** order was NULL ***");
		} else {
			Log.debug("ForexTranslator", "setHotSpotCancelValues", "*** Ticket was null for [" + in.TicketID + "] ***");
		}
	}	
	
	
	/**
	 * Configure fields to be set up for the Lava New order 
	 * @param inCopy
	 * @param in
	 */
	//TODO verify
	private void setLavaOrderValues(ZOrder inCopy, ZOrder in ) {
		//Lava has very few configuration challenges.  
		//They simply want the FutSettDate to be "SPOT" and the FutSettDate2 to be null (which it will be)
		inCopy.FutSettDate = "SPOT";
		inCopy.SettlmntTyp = "";
	}	
	
	/**
	 * Used to add in lava specific cancel values
	 * @param in
	 * @param order
	 */
	private void setLavaCancelValues(OrderCancel in, ZOrder order ){
		// Tag 64 is FutSettDate in FIX. The cancel carries it as a user-defined field, while new
		// and replace orders set the FutSettDate field.
		in.setUserDefinedField(64, "SPOT");
		Ticket ticket = getTicket(in);
		if (ticket != null) {
			ZOrder originalOrder = ticket.getOrder();
			if (originalOrder != null)
				in.Account = originalOrder.Account;
			else
				Log.debug("ForexTranslator", "setLavaCancelValues", "*** order was NULL ***");		
		} else {
			Log.debug("ForexTranslator", "setLavaCancelValues", "*** Ticket was null for [" + in.TicketID + "] ***");
		}
	}	
	
	
	/**
	 * Configure fields to be set up for the Lava Replace order 
	 * @param inCopy
	 * @param order
	 */
	private void setLavaReplaceValues(OrderReplace inCopy, ZOrder order ) {
		//Lava has very few configuration challenges.  
		//They simply want the FutSettDate to be "SPOT" and the FutSettDate2 to be null (which it will be)
		inCopy.FutSettDate = "SPOT";
		setAccount(inCopy, "setLavaReplaceValues");
	}	
	
	
	/**
	 * Configure fields to be set up for the Currenex New order 
	 * @param inCopy
	 * @param in
	 */
	//TODO verify
	private void setCurrenexOrderValues(ZOrder inCopy, ZOrder in ) {
		//Currenex rules:
		//1.  An order with a price goes out as forex limit, otherwise as forex market
		//2.  HandlInst should be set to 1 always
		//3.  Account and SettlmntTyp are cleared
		inCopy.Account = "";
		inCopy.SettlmntTyp = ""; //currenex neds this to be empty
		// A price of zero or below counts as no price and gives forex market "C".
		if (inCopy.Price > 0)
			inCopy.OrdType = FOREX_LIMIT;
		else
			inCopy.OrdType = FOREX_MARKET;
		inCopy.HandlInst = "1";
	}
	
	
	/**
	 * Configure fields to be set up for the Currenex Cancel order 
	 * @param in
	 * @param order
	 */
	private void setCurrenexCancelValues(OrderCancel in, ZOrder order ){
		in.Account = "";
	}
	
	
	/**
	 * Configure fields to be set up for the Currenex Replace order 
	 * @param inCopy
	 * @param order
	 */
	private void setCurrenexReplaceValues(OrderReplace inCopy, ZOrder order ) {
		//order types as are done above in new order
		inCopy.Account = "";
		// Same price rule as the new Currenex order, but HandlInst and SettlmntTyp are not touched
		// on replace.
		if (inCopy.Price > 0)
			inCopy.OrdType = FOREX_LIMIT;
		else
			inCopy.OrdType = FOREX_MARKET;
	}
	
	
	/**
	 * Returns a ticket based on the ticket id of the message
	 * @param message
	 * @return ticket
	 */
	private Ticket getTicket(TicketMessage message) {
		return ZConnection.getTicketStore().get(message.TicketID);
	}
	
	
	/**
	 * Copies Account from the ticket's original order. With no ticket or no order, Account keeps
	 * its current value and only a debug line is logged.
	 */
	private void setAccount(OrderMessage message, String method) {
		Ticket ticket = getTicket(message);
		
		// copy the account from the ticket's original order
		if (ticket != null) {	
			ZOrder order = ticket.getOrder();
			if (order != null)
				message.Account = order.Account;
				else {
					Log.debug("ForexTranslator", method , "*** order was NULL ***");
				}
		} 
		else {
			Log.debug("ForexTranslator", method , "*** Ticket was NULL for [" + message.TicketID + "]");
		}
	}		
	
}
