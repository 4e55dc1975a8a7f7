/*
 * Adjusts execution, replace and cancel messages. An execution with ExecType 2 gets OrdStatus 2.
 * Replace and cancel messages are tied back to the account of the original order, found in the
 * shared ticket store by TicketID. A replace gets that account in the Account field of a copied
 * message, while a cancel gets it in user-defined tag 1. When no ticket matches, both log an error
 * and return the incoming message unchanged.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class MorganStatusChangeTranslator extends AbstractTranslator
{
	private static final String className="MorganStatusChangeTranslator";
	// to turn trace messages on/off
	boolean traceIsOn = false;

	public TicketMessage setExecutionSpecificData(Execution execution)
		 throws Exception
	{
		// if ExecType is 2, set OrdStatus to 2 as well
		if (execution.ExecType.equals("2"))
		{		
			// With ExecType "2" the execution leaves with OrdStatus "2". Any other ExecType keeps
			// its incoming OrdStatus.
			execution.OrdStatus = "2";
		}

		return execution;
	}

	/*
	 * (non-Javadoc)
	 * @see com.brirador.sahara.communicator.DestinationRequestTranslatorIF#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace argOrderReplace) throws Exception
	{
		//Get the Ticket object based on ticket id
		Ticket ticket = ZConnection.getTicketStore().get(argOrderReplace.TicketID);
		// Without a ticket there is no original account, so the replace passes through as
		// received.
		if(ticket == null)
		{
			Log.error(className,"setOrderReplaceSpecificData()", "ticket is null for TicketID " + argOrderReplace.TicketID);
			return argOrderReplace;
		}
		//Get the order of original ticket
		ZOrder orderFromTicket = ticket.getOrder();		
		// When the ticket has no order, the replace is returned unchanged and nothing is logged,
		// unlike the cancel path.
		if(orderFromTicket != null)
		{
			//do deep copying
			argOrderReplace = (OrderReplace)argOrderReplace.copy();
			// The account is written on the result of copy(), not on the message that was passed
			// in.
			argOrderReplace.Account = orderFromTicket.Account;
		}

		return argOrderReplace;
	}

	/*
	 * (non-Javadoc)
	 * @see com.brirador.sahara.communicator.DestinationRequestTranslatorIF#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel argOrderCancel) throws Exception
	{
		//Get the Ticket object based on ticket id
		Ticket ticket = ZConnection.getTicketStore().get(argOrderCancel.TicketID);
		if(ticket == null)
		{
			Log.error(className,"setOrderCancelSpecificData()", "ticket is null for TicketID " + argOrderCancel.TicketID);
			// Returning here skips all trace calls and the tag 1 update.
			return argOrderCancel;
		}

		trace("1 about to lookup original ticket for ClOrdID " + argOrderCancel.getClOrdID() + " symbol " + argOrderCancel.getSymbolWithSuffix());

		//Get the order of original ticket
		ZOrder orderFromTicket = ticket.getOrder();		
		if(orderFromTicket != null)
		{
			trace("2");
			//do deep copying
			argOrderCancel = (OrderCancel)argOrderCancel.copy();
			trace("3 orignal Account tag for ClOrdID " + argOrderCancel.getClOrdID() + " symbol " + argOrderCancel.getSymbolWithSuffix() + " is" +  orderFromTicket.Account);
			trace("4 current Account tag for ClOrdID " + argOrderCancel.getClOrdID() + " symbol " + argOrderCancel.getSymbolWithSuffix() + " is" +  argOrderCancel.Account);

			trace("5 before setting userdefinedfield for tag 1 " + argOrderCancel.getUserDefinedField(1));
			// copy the original account into tag 1
			argOrderCancel.setUserDefinedField(1,orderFromTicket.Account);
			trace("6 after setting userdefinedfield for tag 1 " + argOrderCancel.getUserDefinedField(1));
		}
		else
		{
			// The cancel is still returned, without tag 1 set.
			Log.error(className,"setOrderCancelSpecificData()", "orig ticket is null for TicketID " + argOrderCancel.TicketID);
		}

		return argOrderCancel;
	}
	
	/**
	 * Debug output appears only when traceIsOn is true, and it starts out false.
	 */
	private void trace(String argMessage)
	{
		if (traceIsOn)
		{
			Log.debug(className, "", argMessage);
		}
	}
}
