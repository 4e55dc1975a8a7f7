/*
 * Strips a trailing CON from the symbol sent out. New, replace and cancel orders get the base
 * fields and store the symbol with suffix in field 5000 on the passed order. They then return a
 * copy with field 5000 emptied and Symbol set to that text minus a final CON. Executions and
 * cancel rejects find the outbound ticket and restore the stored order's symbol with suffix.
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

public class BarclaysEquitiesTranslator_CON extends AbstractTranslator
{


	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		order.IDSource = "8";
		order.HandlInst = "1";

		if(order.Side.equals("5"))
		{
			order.LocateReqd = "N";
			order.setUserDefinedField(8025, "BCAP");	/* no locate; tag 8025 is sent instead */
		}

		// Field 5000 is set on the passed-in order before copy() and emptied on the returned copy.
		order.setUserDefinedField(5000, order.getSymbolWithSuffix());
		
		ZOrder cOrder = (ZOrder)order.copy();
		
		cOrder.setUserDefinedField(5000, "");
		// replaceAll removes only a trailing "CON" from the symbol with its suffix,
		// and treats the text as a regex.
		cOrder.Symbol = cOrder.getSymbolWithSuffix().replaceAll("CON$", "");
		return cOrder;
	}

  private String stripSymbol(String symIn)
  {
    return null;
  }

	
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
	{
		order.IDSource = "8";
		order.HandlInst = "1";
		
		if(order.Side.equals("5"))
		{
			order.LocateReqd = "N";
			order.setUserDefinedField(8025, "BCAP");
		}

		order.setUserDefinedField(5000, order.getSymbolWithSuffix());
		
		OrderReplace cOrder = (OrderReplace)order.copy();
		
		cOrder.setUserDefinedField(5000, "");
		// For example, "XYZCON" becomes "XYZ", while "CONXYZ" is unchanged because the pattern is
		// anchored at the end.
		cOrder.Symbol = cOrder.getSymbolWithSuffix().replaceAll("CON$", "");

		return cOrder;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
	{
		order.IDSource = "8";
		order.CxlType = "";

		order.setUserDefinedField(5000, order.getSymbolWithSuffix());
		
		OrderCancel cOrder = (OrderCancel)order.copy();
		
		cOrder.setUserDefinedField(5000, "");
		cOrder.Symbol = cOrder.getSymbolWithSuffix().replaceAll("CON$", "");
		
		return cOrder;
	}
	
    public TicketMessage setExecutionSpecificData(Execution execution)throws Exception
    {
      // With no stored ticket, it logs and returns with only TicketID changed. Otherwise Symbol is
      // set from the stored order's symbol with suffix.
      execution.TicketID =  TicketIDMapper.getInstance().getOutboundOrderTicketID(execution.getIncomingTicketIdMapKey());
      Ticket ticket = ZConnection.getTicketStore().get(execution.TicketID);
    if(ticket == null){
      Log.error("", "setExecutionSpecificData", "orig ticket is null TicketID " + execution.TicketID);
	  return execution;
    }
      ZOrder o = ticket.getOrder();
      execution.setSymbol(o.getSymbolWithSuffix());

      return execution;
    }

    /**
     * Uses the same ticket lookup and symbol restore as for executions.
     */
    public CancelReject setCancelRejectSpecificData(CancelReject reject)throws Exception
    {
      reject.TicketID =  TicketIDMapper.getInstance().getOutboundOrderTicketID(reject.getIncomingTicketIdMapKey());
      Ticket ticket = ZConnection.getTicketStore().get(reject.TicketID);
    if(ticket == null){
      Log.error("", "setCancelRejectSpecificData", "orig ticket is null TicketID " + reject.TicketID);
	  return reject;
    }
      ZOrder o = ticket.getOrder();
      reject.setSymbol(o.getSymbolWithSuffix());
      return reject;
    }
  
  
  
  
}
