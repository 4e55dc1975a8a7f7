/*
 * Rewrites outgoing futures orders, replaces and cancels for a dealer and restores sub-ID and
 * symbol on executions and cancel rejects coming back. Outbound, the DEUTSCHE security-master
 * column supplies a mapped symbol, from which a year and month code are parsed into
 * MaturityMonthYear. The message is then copied and the copy gets this translator's sender sub-ID
 * and the mapped symbol. Inbound, TicketIDMapper and the ticket store lead back to the stored
 * order.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.HashMap;

public class DBAEaFuturesTranslator extends AbstractTranslator{	 

	/**
	 * Lookup from futures month letter to "01" through "12", filled by getMap when the translator
	 * is constructed.
	 */
	private HashMap futuresMonthMap;	
	private static final String ACCOUNT = "A0017C";
	private static final String className = "DBAEaFuturesTranslator";
	private static final String SENDER_SUB = "examplesender2";	
	private static final String DB_COL_NAME = "DEUTSCHE";
	
	private SecurityMaster sM = null;
	/**
	 * Holds the DEUTSCHE-column lookup for the message being processed; it is overwritten at the
	 * start of every outbound order method.
	 */
	private String mappedSym = null;
	
	public DBAEaFuturesTranslator(){
		futuresMonthMap = this.getMap();
		sM = SecurityMaster.getInstance();
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orep) throws Exception{
		mappedSym = null;
		mappedSym = this.getExtDBColBySymbol(orep.getSymbolWithSuffix());		
		orep.ClientID = "";
		orep.SecurityType = "FUT";
		orep.TransactTime = orep.SendingTime;
		// Example: a 15-character mapped value ending in "5678z" gives "5678" plus "12" after
		// uppercasing, so "567812".
		if(mappedSym != null)
			orep.MaturityMonthYear = new StringBuffer().append(this.parseYear(mappedSym)).append(this.parseMonth(mappedSym)).toString();
		orep.SecurityExchange = orep.ExDestination;
		orep.Account = ACCOUNT;		
                
        // Only the returned copy receives the sender sub-ID and dealer symbol; the argument keeps
        // its pre-mapping symbol fields.
        OrderReplace dealerorep = (OrderReplace)orep.copy();
        dealerorep.SenderSubID = SENDER_SUB;
        if(mappedSym != null){
        	dealerorep.Symbol = mappedSym;
			dealerorep.SymbolSfx = "";
        }
        return dealerorep;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ocan) throws Exception{
		mappedSym = null;
		mappedSym = this.getExtDBColBySymbol(ocan.getSymbolWithSuffix());
		
		ocan.ClientID = "";
		ocan.TransactTime = ocan.SendingTime;
		ocan.SecurityType = "FUT";
		// Cancels clear CxlType and, unlike orders and replaces, leave SecurityExchange unset.
		ocan.CxlType = "";
		
		if(mappedSym != null)
			ocan.MaturityMonthYear = new StringBuffer().append(this.parseYear(mappedSym)).append(this.parseMonth(mappedSym)).toString();	
		
		ocan.Account = ACCOUNT;
		
        OrderCancel dealerocan = (OrderCancel)ocan.copy();
        dealerocan.SenderSubID = SENDER_SUB;
        
        if(mappedSym != null){
        	dealerocan.Symbol = mappedSym;
        	dealerocan.SymbolSfx = ""; 
        }        
        return dealerocan;
	}
	
	public TicketMessage setOrderSpecificData(ZOrder z) throws Exception{
		mappedSym = null;
		mappedSym = this.getExtDBColBySymbol(z.getSymbolWithSuffix());		
		z.ClientID = "";
		z.TransactTime = z.SendingTime;
		z.SecurityType = "FUT";
		if(mappedSym != null)
			z.MaturityMonthYear = new StringBuffer().append(this.parseYear(mappedSym)).append(this.parseMonth(mappedSym)).toString();
		z.SecurityExchange = z.ExDestination;
		z.Account = ACCOUNT;
		
        ZOrder dealerz = (ZOrder)z.copy();
        dealerz.SenderSubID = SENDER_SUB;
        if(mappedSym != null){
        	dealerz.Symbol = mappedSym;
        	dealerz.SymbolSfx = ""; 
        }
        return dealerz;
	}
	
	public TicketMessage setExecutionSpecificData(Execution ex) throws Exception{
		final String method = "setExecutionSpecificData";
		
		// TicketIDMapper turns the incoming key into the outbound ticket ID, which must be in the
		// ticket store. Otherwise the miss is logged and the execution returns with only its
		// TicketID rewritten.
		ex.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(ex.getIncomingTicketIdMapKey());
		Ticket origTicket = ZConnection.getTicketStore().get(ex.TicketID);
		if(origTicket == null){
			Log.error("", method, new StringBuffer().append("orig ticket is null ").append("TicketID ").append(ex.TicketID).toString());
			return ex;
		}
		
		ZOrder dealZOrder = origTicket.getOrder();
		if(dealZOrder != null){
			// The execution takes the sub-ID, symbol and suffix of the order stored on that
			// ticket.
			ex.TargetSubID = dealZOrder.SenderSubID;
			ex.Symbol = dealZOrder.Symbol;
			ex.SymbolSfx = dealZOrder.SymbolSfx;
		}
		return ex;
	}
	
	public CancelReject setCancelRejectSpecificData(CancelReject cxl_rej) throws Exception{
		final String method = "setCancelRejectSpecificData";
		
		cxl_rej.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cxl_rej.getIncomingTicketIdMapKey());
		Ticket origTicket = ZConnection.getTicketStore().get(cxl_rej.TicketID);
		if(origTicket == null){
			Log.error("", method, new StringBuffer().append("orig ticket is null ").append("TicketID ").append(cxl_rej.TicketID).toString());
			return cxl_rej;
		}
		
		ZOrder dealZOrder = origTicket.getOrder();
		if(dealZOrder != null){
			cxl_rej.TargetSubID = dealZOrder.SenderSubID;
			// Cancel rejects restore the symbol through setSymbol but leave SymbolSfx as received.
			cxl_rej.setSymbol(dealZOrder.Symbol);
		}		
		return cxl_rej;		
	}
	
	private String parseYear(String symbol){
		final String method = "parseYear()";
		
		// The year comes from characters 10 to 13 of a 15-character value; other lengths log a
		// critical error and return the value whole.
		if(symbol.length() == 15)
			return symbol.substring(10, 14);
		else{
			Log.critical("", method, new StringBuffer().append("invalid symbol = ").append(symbol).append(" length = ").append(symbol.length()).toString());
			return symbol;
		}
	}	
	
	private String parseMonth(String symbol){
		final String method = "parseMonth()";
		
		String monthKey = "";
    	String monthStr = "";
    	
    	// The month code is the final character, uppercased, so lower-case codes match too.
    	// Unmatched codes are logged and give "", and the symbol needs at least one character.
    	monthKey = symbol.substring(symbol.length()-1).toUpperCase();
    	if(futuresMonthMap.containsKey(monthKey))
    		monthStr = (String)futuresMonthMap.get(monthKey);
    	else{
    		Log.critical("", method, new StringBuffer().append("Invalid Futures symbol = ").append(symbol).toString());
    	}
    	return monthStr;
	}
	
	private String getExtDBColBySymbol(String symbol){
		final String method = "getExtDBColBySymbol()";
		
		String extDbCol = null;
		extDbCol = this.sM.get(symbol, DB_COL_NAME);
		
		// When the security master has nothing under DEUTSCHE, the input symbol is used as-is,
		// suffix included.
		if(extDbCol == null || extDbCol.length() == 0){
			Log.error(className, method, new StringBuffer().append(DB_COL_NAME).append("is empty for symbol ").append(symbol).toString());
			extDbCol = symbol;
		}		
		return extDbCol;
		
	}
	
	/**
	 * Twelve letters map to months in calendar order; any other letter is absent and handled by
	 * parseMonth.
	 */
	private HashMap getMap(){
		HashMap map = new HashMap();		
		map.put("F", "01");
		map.put("G", "02");
		map.put("H", "03");
		map.put("J", "04");
		map.put("K", "05");
		map.put("M", "06");
		map.put("N", "07");
		map.put("Q", "08");
		map.put("U", "09");
		map.put("V", "10");
		map.put("X", "11");
		map.put("Z", "12");
		return map;
	} 
	
}
