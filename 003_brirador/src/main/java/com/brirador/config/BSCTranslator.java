/*
 * Adjusts orders in place for a destination and converts futures fills. New and replace orders get
 * HandlInst "1", an empty IDSource and ClientID, and a price passed through formatPrice. For side
 * "5" they also get LocateReqd "N" and field 5700 set to "BEST". Cancels only clear IDSource and
 * ClientID. Executions are matched to the outbound ticket; FUT prices are divided by 100 and the
 * stored symbol is put back.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;

public class BSCTranslator extends AbstractTranslator
{
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
	{
		order.Price = formatPrice(order.Price);
		order.HandlInst = "1";
		order.IDSource = "";
		order.ClientID = "";
		
		// Zero and negative MinQty both become -1: 0 gives -1, while 100 stays 100.
		if (order.MinQty <= 0)
			order.MinQty = -1;
		
		if(order.Side.equals("5"))
		{
			order.LocateReqd = "N";
			order.setUserDefinedField(5700, "BEST");
		}
		
		return order;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
	{
		order.IDSource = "";
		order.ClientID = "";
		return order;
	}
	
  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception 
  {
  	order.HandlInst = "1";
  	order.IDSource = "";
  	order.Price = formatPrice(order.Price);

  	if (order.MinQty <= 0)
  		order.MinQty = -1;

  	if(order.Side.equals("5"))
  	{
  		order.setUserDefinedField(5700, "BEST");
  		order.LocateReqd = "N";  		
  	}
  	
  	order.ClientID = "";
    
  	return order;
  }

  /**
   * Zero is returned as is. Any other price goes through Fields.format_double with 2 as the second
   * argument.
   */
  private double formatPrice(double d)
  {
	  if(d == 0)
	  {
		  return d;
	  }
	  return Fields.format_double(d, 2);
  }

  public TicketMessage setExecutionSpecificData(Execution execution)throws Exception
  {
	  execution.TicketID =  TicketIDMapper.getInstance().getOutboundOrderTicketID(execution.getIncomingTicketIdMapKey());
	  Ticket ticket = ZConnection.getTicketStore().get(execution.TicketID);
	if(ticket == null){
		Log.error("", "setExecutionSpecificData", "orig ticket is null TicketID " + execution.TicketID);
		return execution;
	}
	  ZOrder o = ticket.getOrder();
	  if(o != null)
	  {
		  String secType = o.SecurityType;
		  if(secType != null && secType.equalsIgnoreCase("FUT"))
		  {
			  // Prices are divided by 100 only for FUT orders, so a LastPx of 9850 becomes 98.5.
			  // Other security types keep the reported prices.
			  execution.Price = execution.Price / (double)100;
			  execution.LastPx = execution.LastPx / (double)100;
			  execution.AvgPx = execution.AvgPx / (double)100;
			  
		  }
		  execution.Symbol = o.Symbol;
	      execution.SymbolSfx = o.SymbolSfx;
	  }
	  return execution;
  }
  
}
