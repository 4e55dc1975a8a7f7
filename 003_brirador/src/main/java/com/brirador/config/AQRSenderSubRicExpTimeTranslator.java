/*
 * Promotes user-defined tag 8888 into SenderSubID on outbound orders, replaces and cancels. It
 * also stamps each of them with SecurityID from the symbol with suffix, IDSource "5" and a
 * TransactTime copied from SendingTime. Replaces and cancels read the tag from the original order
 * held in the ticket store under their TicketID. Inbound executions and cancel rejects are
 * remapped to the outbound TicketID, then get their TargetSubID replaced by the stored order's
 * SenderSubID, with the previous value saved in tag 7777. The sub-ID step runs before the field
 * stamping, so the stamped fields land on whichever object is returned.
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

public class AQRSenderSubRicExpTimeTranslator extends AbstractTranslator
{
    /**
     * Order tag whose value becomes SenderSubID on outbound messages.
     */
    private static final int SENDER_SUB_TAG = 8888;
    /**
     * Holds the inbound TargetSubID that was replaced.
     */
    private static final int TARGET_SUB_TAG = 7777;
    
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        // Null is tested before length() so a missing tag is safe to check; an empty tag leaves
        // the order as it is.
        if (order.getUserDefinedField(SENDER_SUB_TAG) != null && 
            order.getUserDefinedField(SENDER_SUB_TAG).length() > 0)
        {
            // The work is done on the copy so the tag can be cleared; the copy then becomes the
            // order that is stamped and returned.
            ZOrder newOrder = (ZOrder) order.copy();
            newOrder.SenderSubID = newOrder.getUserDefinedField(SENDER_SUB_TAG);
            newOrder.setUserDefinedField(SENDER_SUB_TAG, "");
            order = newOrder;
        }        
        // These three assignments run on every order, whether or not the tag branch swapped in a
        // copy; without a copy, they change the caller's object directly.
        order.SecurityID = order.getSymbolWithSuffix();
        order.IDSource = "5"; // RIC code
        // TransactTime is taken straight from SendingTime, so both carry the same value.
        order.TransactTime = order.SendingTime;
 
        return order;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace replace) throws Exception
    {
        // The sub-ID comes from the original order stored under TicketID; the replace's own tag is
        // not consulted.
        Ticket ticket = ZConnection.getTicketStore().get(replace.TicketID);
        if (ticket == null)
        {
            // A missing ticket is only logged at info level; the SecurityID, IDSource and
            // TransactTime assignments below still run.
            Log.info("AQRSenderSubRicExpTimeTranslator", "setOrderReplaceSpecificData", "orig ticket is null for TicketID " + replace.TicketID);            
        }
        else
        {
            ZOrder order = ticket.getOrder();
            if (order.getUserDefinedField(SENDER_SUB_TAG) != null && 
                order.getUserDefinedField(SENDER_SUB_TAG).length() > 0)
            {
                OrderReplace newOrderReplace = (OrderReplace) replace.copy();
                newOrderReplace.SenderSubID = order.getUserDefinedField(SENDER_SUB_TAG);
                newOrderReplace.setUserDefinedField(SENDER_SUB_TAG, "");
                replace = newOrderReplace;
            }        
        }		
        // These assignments run after the sub-ID step, so they land on the copy if one was made.
        replace.SecurityID = replace.getSymbolWithSuffix();
        replace.IDSource = "5"; // RIC code
		
        replace.TransactTime = replace.SendingTime;

        return replace;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception
    {
        // Cancels use the same lookup as replaces, keyed by the cancel's TicketID.
        Ticket ticket = ZConnection.getTicketStore().get(cancel.TicketID);
        if (ticket == null)
        {
            Log.info("AQRSenderSubRicExpTimeTranslator", "setOrderCancelSpecificData", "orig ticket is null for TicketID " + cancel.TicketID);            
        }
        else
        {
            ZOrder order = ticket.getOrder();
            if (order.getUserDefinedField(SENDER_SUB_TAG) != null && 
                order.getUserDefinedField(SENDER_SUB_TAG).length() > 0)
            {
                OrderCancel newOrderCancel = (OrderCancel) cancel.copy();
                newOrderCancel.SenderSubID = order.getUserDefinedField(SENDER_SUB_TAG);
                newOrderCancel.setUserDefinedField(SENDER_SUB_TAG, "");
                cancel = newOrderCancel;
            }        
        }
        cancel.SecurityID = cancel.getSymbolWithSuffix();
        cancel.IDSource = "5"; // RIC code

        cancel.TransactTime = cancel.SendingTime;

        // CxlType is blanked on every cancel, after the other fields are set.
        cancel.CxlType = "";

        return cancel;		
    }

    public TicketMessage setExecutionSpecificData(Execution execution) throws Exception
    {
        // TicketID must be mapped to the outbound order's ID before the store can find the ticket.
        execution.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(execution.getIncomingTicketIdMapKey());		    

        Ticket ticket = ZConnection.getTicketStore().get(execution.TicketID);		
        // Without a ticket, the execution returns with the new TicketID and no sub-ID change;
        // inbound messages never get the SecurityID or time fields set.
        if (ticket == null)
        {
            Log.error("AQRSenderSubRicExpTimeTranslator", "setExecutionSpecificData", "orig ticket is null TicketID " + execution.TicketID);		
            return execution;
        }		
        String senderSubID = ticket.getOrder().getUserDefinedField(SENDER_SUB_TAG);		
        // A null or empty TargetSubID takes the branch before the tag is read. With tag "D1" and
        // TargetSubID "D1", the branch is still taken because the tag is non-empty.
        if (execution.TargetSubID == null || 
            execution.TargetSubID.length() == 0 ||
            senderSubID.length() > 0 || 
            !senderSubID.equals(execution.TargetSubID))
        {
            Log.info(this.getClass().getName(), "setExecutionSpecificData()", "execution's TargetSubID " + execution.TargetSubID + " not equal to original ticket's tag 8888 " + senderSubID + " overwriting TargetSubID");
            // The previous TargetSubID is saved to tag 7777 before it is replaced, so the value
            // received is still carried on the message.
            execution.setUserDefinedField(TARGET_SUB_TAG, execution.TargetSubID);
            // The new TargetSubID is the stored order's SenderSubID, not the tag 8888 value tested
            // above.
            execution.TargetSubID = ticket.getOrder().SenderSubID;			
        }
        return execution;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
    {
        // Cancel rejects follow the execution path: remap TicketID, fetch the stored order, save
        // and replace TargetSubID.
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());		    
    
        Ticket ticket = ZConnection.getTicketStore().get(cancelReject.TicketID);		
        if (ticket == null)
        {
            Log.error("AQRSenderSubRicExpTimeTranslator", "setCancelRejectSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID);		
            return cancelReject;
        }		
        String senderSubID = ticket.getOrder().getUserDefinedField(SENDER_SUB_TAG);		
        if (cancelReject.TargetSubID == null || 
            cancelReject.TargetSubID.length() == 0 ||
            senderSubID.length() > 0 || 
            !senderSubID.equals(cancelReject.TargetSubID))
        {
            Log.info(this.getClass().getName(), "setCancelRejectSpecificData()", "cancelReject's TargetSubID " + cancelReject.TargetSubID + " not equal to original ticket's tag 8888 " + senderSubID + " overwriting TargetSubID");
            cancelReject.setUserDefinedField(TARGET_SUB_TAG, cancelReject.TargetSubID);
            cancelReject.TargetSubID = ticket.getOrder().SenderSubID;			
        }
        return cancelReject;
    }

}
