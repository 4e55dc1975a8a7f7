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

/**
 * Adjusts peg and account fields, then hands a copy to the BroadCort logic, which may still change
 * them.
 */
public class SWSESPTranslator extends BroadCortTranslator
{
    private static final String ACCOUNT = "ESPSWST";

    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
    {
        // For pegged orders, PegSelectionIndex means opposite things by side. Buys: 1 gives "P"
        // and 0 gives "R". Sells and short sells: 0 gives "P" and 1 gives "R". Any other index or
        // side leaves ExecInst as received. Keep this in step with setOrderSpecificData.
        if (order.OrdType.equals("P")) // Pegged
        {
            if (order.Side.equals("1")|| order.Side.equals("3")) // buy, buy minus
            {
            	 if (order.PegSelectionIndex==1)
                 {
                	 // ExecInst is written on the caller's order before the copy, so both carry
                	 // it.
                	 order.ExecInst = "P";
                 }
            	 else if (order.PegSelectionIndex==0)
                 {
                 	order.ExecInst = "R";
                 }
            }
            else if (order.Side.equals("2")||order.Side.equals("4")||order.Side.equals("5")||order.Side.equals("6")) // sell and short sell sides
             {
            	if (order.PegSelectionIndex==0)
                {
                	order.ExecInst = "P";
                }
            	else if (order.PegSelectionIndex==1)
                {
                	order.ExecInst = "R";
                }
            }

            
        }

        // Send a copy without SenderSubID and with the fixed account.
        OrderReplace nosOrder = (OrderReplace) order.copy();
        nosOrder.SenderSubID = "";
        nosOrder.Account = ACCOUNT;

        // The parent sees the fixed account and the empty SenderSubID, not the client's values.
        return super.setOrderReplaceSpecificData(nosOrder);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
    {
        // Send a copy without SenderSubID and with the fixed account.
        OrderCancel cancelOrder = (OrderCancel) order.copy();
        cancelOrder.SenderSubID = "";
        cancelOrder.Account = ACCOUNT;

        return super.setOrderCancelSpecificData(cancelOrder);
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        if (order.OrdType.equals("P")) // Pegged
        {
            if (order.Side.equals("1")|| order.Side.equals("3")) // buy, buy minus
            {
            	 if (order.PegSelectionIndex==1)
                 {
                	 order.ExecInst = "P";
                 }
            	 else if (order.PegSelectionIndex==0)
                 {
                 	order.ExecInst = "R";
                 }
            }
            else if (order.Side.equals("2")||order.Side.equals("4")||order.Side.equals("5")||order.Side.equals("6")) // sell and short sell sides
             {
            	if (order.PegSelectionIndex==0)
                {
                	order.ExecInst = "P";
                }
            	else if (order.PegSelectionIndex==1)
                {
                	order.ExecInst = "R";
                }
            }
        }

        // Send a copy without SenderSubID and with the fixed account.
        ZOrder nosOrder = (ZOrder) order.copy();
        nosOrder.SenderSubID = "";
        nosOrder.Account = ACCOUNT;

        return super.setOrderSpecificData(nosOrder);
    }

    public TicketMessage setExecutionSpecificData(Execution execution) throws Exception
    {
        // Put the original order's SenderSubID in the TargetSubID field
        // of the Execution sent back to the client.

        execution.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(execution.getIncomingTicketIdMapKey());
        // If no stored ticket matches the mapped ID, TargetSubID is left as it arrived.
        Ticket ticket = ZConnection.getTicketStore().get(execution.TicketID);
        if (ticket != null)
        {
            // The SenderSubID comes from the ticket's stored order, not from the outgoing copy
            // where it was cleared.
            execution.TargetSubID = ticket.getOrder().SenderSubID;
        }

        return execution;
    }

    public CancelReject setCancelRejectSpecificData(
                                CancelReject rejMessage) throws Exception
    {
        // Put the original order's SenderSubID in the TargetSubID field
        // of the CancelReject sent back to the client.

        rejMessage.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(rejMessage.getIncomingTicketIdMapKey());
        // If no stored ticket matches the mapped ID, TargetSubID is left as it arrived.
        Ticket ticket = ZConnection.getTicketStore().get(rejMessage.TicketID);
        if (ticket != null)
        {
            rejMessage.TargetSubID = ticket.getOrder().SenderSubID;
        }

        return rejMessage;
    }
}
