/*
 * Sets sender and routing fields on outgoing new orders, replaces and cancels, choosing the values
 * by each message's TargetCompID. The three methods apply the same target table, except that only
 * new orders and replaces get ExecInst and LocateReqd set for one target, and only cancels have
 * CxlType cleared for another. Each method mutates and returns the message it is given, and a
 * target not in the table passes through unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class VIEMultSenderCompIDTranslator extends AbstractTranslator
{
	
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordRepl) throws Exception {
    	
    	// Because this block and the next are plain ifs, the checks below see the rewritten
    	// target, which matches none of them, so only these two fields change.
    	if (ordRepl.getTargetCompID().equals("ATD")) 
    	{
    		ordRepl.SenderCompID = "VIES"; 
    		ordRepl.TargetCompID = "ATDB";
    	}
    	if (ordRepl.getTargetCompID().equals("LEHMAN")) 
    	{
    		ordRepl.SenderCompID = "VIES"; 
    		ordRepl.TargetCompID = "LEHMAN";
    	}
    	// From here on it is one else-if chain, so at most one of its branches runs.
    	if (ordRepl.getTargetCompID().equals("MOTX")) 
    	{
    		ordRepl.SenderCompID = "VIESEC";
    		// TransactTime is copied from SendingTime for this target only.
    		ordRepl.TransactTime = ordRepl.SendingTime;
    	}
    	else if (ordRepl.getTargetCompID().equals("NITE")) 
    	{
    		ordRepl.SenderCompID = "VIES";
    	}
    	else if (ordRepl.getTargetCompID().equals("NYFIXHUB")) 
    	{
    		ordRepl.SenderCompID = "VIESEC";
    		// This target also gets DeliverToCompID and DeliverToSubID set.
    		ordRepl.setDeliverToCompID("CAPREGION");
    		ordRepl.setDeliverToSubID("DOT");
    	}
    	else if (ordRepl.getTargetCompID().equals("MADF")) 
    	{
    		ordRepl.SenderCompID = "VIE2";
    	}
    	else if (ordRepl.getTargetCompID().equals("ISLD")) 
    	{
    		// ExecInst follows OrdType: "P" gives "P", and any other order type gives "N".
    		if (ordRepl.OrdType.equals("P"))
    		{
    			ordRepl.ExecInst = "P";
    		}
    		else
    		{
    			ordRepl.ExecInst = "N";
    		}
    		// A Side of "5" also sets LocateReqd to "N"; other sides leave it as it is.
    		if (ordRepl.Side.equals("5"))
    		{
    			ordRepl.LocateReqd = "N";
    		}
    	}
    	else if (ordRepl.getTargetCompID().equals("BRUT")) 
    	{
      		ordRepl.SenderCompID = "VIES";
    	}

    	return ordRepl;
  	}
    
    
  	/**
  	 * Applies the same table as for replaces, here to new orders.
  	 */
  	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    	
    	if (ord.getTargetCompID().equals("ATD")) 
    	{
    		ord.SenderCompID = "VIES"; 
    		ord.TargetCompID = "ATDB";
    	}
    	if (ord.getTargetCompID().equals("LEHMAN")) 
    	{
    		ord.SenderCompID = "VIES"; 
    		ord.TargetCompID = "LEHMAN";
    	}
    	if (ord.getTargetCompID().equals("MOTX")) 
    	{
    		ord.SenderCompID = "VIESEC";
    		ord.TransactTime = ord.SendingTime;
    	}
    	else if (ord.getTargetCompID().equals("NITE")) 
    	{
    		ord.SenderCompID = "VIES";
    	}
    	else if (ord.getTargetCompID().equals("NYFIXHUB")) 
    	{
    		ord.SenderCompID = "VIESEC";
    		ord.setDeliverToCompID("CAPREGION");
    		ord.setDeliverToSubID("DOT");
    	}
    	else if (ord.getTargetCompID().equals("MADF")) 
    	{
    		ord.SenderCompID = "VIE2";
    	}
    	else if (ord.getTargetCompID().equals("ISLD")) 
    	{
    		if (ord.OrdType.equals("P"))
    		{
    			ord.ExecInst = "P";
    		}
    		else
    		{
    			ord.ExecInst = "N";
    		}
    		if (ord.Side.equals("5"))
    		{
    			ord.LocateReqd = "N";
    		}
    	}
    	else if (ord.getTargetCompID().equals("BRUT")) 
    	{
      		ord.SenderCompID = "VIES";
    	}

    	return ord;
  	}
  	
    public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception {
    	
    	if (cancel.getTargetCompID().equals("ATD")) 
    	{
    		cancel.SenderCompID = "VIES"; 
    		cancel.TargetCompID = "ATDB";
    	}
    	if (cancel.getTargetCompID().equals("LEHMAN")) 
    	{
    		cancel.SenderCompID = "VIES"; 
    		cancel.TargetCompID = "LEHMAN";
    	}
    	if (cancel.getTargetCompID().equals("MOTX")) 
    	{
    		cancel.SenderCompID = "VIESEC";
    		cancel.TransactTime = cancel.SendingTime;
    		// Cancels for this target also get an empty CxlType.
    		cancel.setCxlType("");
    	}
    	else if (cancel.getTargetCompID().equals("NITE")) 
    	{
    		cancel.SenderCompID = "VIES";
    	}
    	else if (cancel.getTargetCompID().equals("NYFIXHUB")) 
    	{
    		cancel.SenderCompID = "VIESEC";
    		cancel.setDeliverToCompID("CAPREGION");
    		cancel.setDeliverToSubID("DOT");
    	}
    	else if (cancel.getTargetCompID().equals("MADF")) 
    	{
    		cancel.SenderCompID = "VIE2";
    	}
    	else if (cancel.getTargetCompID().equals("BRUT")) 
    	{
      		cancel.SenderCompID = "VIES";
    	}
    	return cancel;
  	}
    
}
