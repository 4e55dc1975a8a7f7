/*
 * Rewrites outgoing new, replace and cancel orders for a futures route and tags inbound executions
 * and cancel rejects. Each order method works on a copy: the client's SenderSubID moves into
 * ClientID, SecurityType becomes FUT, TransactTime takes SendingTime, and SenderSubID is replaced
 * with a fixed access ID. Executions and cancel rejects are changed in place, with TargetSubID set
 * to trader.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class RumsonDBankFuturesTranslator extends AbstractTranslator
{
	public RumsonDBankFuturesTranslator()
    {
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
    {
        OrderReplace nosOrder = (OrderReplace) order.copy();
        // ClientID must be read from SenderSubID before the line that overwrites it. Swapping the
        // two lines would send the access ID as the client.
        nosOrder.ClientID       = nosOrder.SenderSubID;
        nosOrder.SecurityType   = "FUT";
        nosOrder.TransactTime   = nosOrder.SendingTime;
        nosOrder.SenderSubID = "DCN32918"; //  Access Id
        return nosOrder;
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
    {
        OrderCancel nosOrder = (OrderCancel) order.copy();
        nosOrder.ClientID       = nosOrder.SenderSubID;
        nosOrder.SecurityType   = "FUT";
        nosOrder.TransactTime   = nosOrder.SendingTime;
        nosOrder.SenderSubID = "DCN32918"; //  Access Id
        return nosOrder;
    }
    
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        ZOrder nosOrder = (ZOrder) order.copy();
        nosOrder.ClientID       = nosOrder.SenderSubID;
        nosOrder.SecurityType   = "FUT";
        nosOrder.TransactTime   = nosOrder.SendingTime;
        nosOrder.SenderSubID = "DCN32918"; //  Access Id
        return nosOrder;
    }
    
    public TicketMessage setExecutionSpecificData(Execution message) throws Exception
    {
    	message.TargetSubID="trader";
    	return message;
    }
    public CancelReject setCancelRejectSpecificData(CancelReject message) throws Exception
    {
    	message.TargetSubID="trader";
    	return message;
    }
}
