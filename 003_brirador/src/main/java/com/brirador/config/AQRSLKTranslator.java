/*
 * Moves a sub-identifier between user-defined tag 8888 and the SenderSubID and TargetSubID fields
 * as messages pass through. Outbound orders take it from their own tag 8888. Replaces and cancels
 * look up the original order stored under their TicketID and take it from there. Inbound
 * executions and cancel rejects first get their TicketID remapped through TicketIDMapper, then use
 * that same stored order to reset TargetSubID, keeping the incoming value in tag 7777. Each method
 * returns the message to send, which may be a copy rather than the argument.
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

public class AQRSLKTranslator extends AbstractTranslator
{
    /**
     * Order tag whose value is promoted into SenderSubID; once moved, it is cleared to an empty
     * string.
     */
    private static final int SENDER_SUB_TAG = 8888;
    /**
     * Tag that keeps an inbound message's previous TargetSubID before it is overwritten.
     */
    private static final int TARGET_SUB_TAG = 7777;
    
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        // Only a non-null, non-empty tag triggers the move; otherwise the argument is returned
        // untouched. The null test comes first so length() is never called on null.
        if (order.getUserDefinedField(SENDER_SUB_TAG) != null && 
            order.getUserDefinedField(SENDER_SUB_TAG).length() > 0)
        {
            // The edits go to the object returned by copy(), which then takes the place of the
            // local reference, so the caller gets that object back.
            ZOrder newOrder = (ZOrder) order.copy();
            newOrder.SenderSubID = newOrder.getUserDefinedField(SENDER_SUB_TAG);
            // Clearing the tag after reading it keeps the value from being sent both as
            // SenderSubID and as a user field.
            newOrder.setUserDefinedField(SENDER_SUB_TAG, "");
            order = newOrder;
        }        
        return order;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace replace) throws Exception
    {
        // The tag is read from the original order stored under this TicketID, not from the
        // replace, so a replace without the tag still inherits the order's SenderSubID.
        Ticket ticket = ZConnection.getTicketStore().get(replace.TicketID);
        // With no stored ticket, the replace is only logged and returned unchanged.
        if (ticket == null)
        {
            Log.info("AQRSLKTranslator", "setOrderReplaceSpecificData", "orig ticket is null for TicketID " + replace.TicketID);            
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
        return replace;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception
    {
        // Same lookup as for replaces: the cancel takes its SenderSubID from the original order's
        // tag 8888.
        Ticket ticket = ZConnection.getTicketStore().get(cancel.TicketID);
        if (ticket == null)
        {
            Log.info("AQRSLKTranslator", "setOrderCancelSpecificData", "orig ticket is null for TicketID " + cancel.TicketID);            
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
        return cancel;		
    }

    public TicketMessage setExecutionSpecificData(Execution execution) throws Exception
    {
        // The incoming ID is translated to the outbound order's TicketID first, because the store
        // lookup below is keyed by it.
        execution.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(execution.getIncomingTicketIdMapKey());		    

        Ticket ticket = ZConnection.getTicketStore().get(execution.TicketID);		
        // An unknown ticket is logged as an error, and the execution goes back with only its
        // TicketID changed.
        if (ticket == null)
        {
            Log.error("AQRSLKTranslator", "setExecutionSpecificData", "orig ticket is null TicketID " + execution.TicketID);		
            return execution;
        }		
        String senderSubID = ticket.getOrder().getUserDefinedField(SENDER_SUB_TAG);		
        // The overwrite runs when TargetSubID is null or empty (checked before the tag is read),
        // when the original tag is non-empty, or when the two differ. For example, TargetSubID "A"
        // with an empty tag passes the first three tests, but "".equals("A") is false, so the
        // branch runs.
        if (execution.TargetSubID == null || 
            execution.TargetSubID.length() == 0 ||
            senderSubID.length() > 0 || 
            !senderSubID.equals(execution.TargetSubID))
        {
            Log.info(this.getClass().getName(), "setExecutionSpecificData()", "execution's TargetSubID " + execution.TargetSubID + " not equal to original ticket's tag 8888 " + senderSubID + " overwriting TargetSubID");
            // Saving into tag 7777 must come before the overwrite, or the incoming TargetSubID
            // would be lost.
            execution.setUserDefinedField(TARGET_SUB_TAG, execution.TargetSubID);
            // The new value comes from the stored order's SenderSubID field, not from the tag
            // value compared above.
            execution.TargetSubID = ticket.getOrder().SenderSubID;			
        }
        return execution;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
    {
        // Same flow as for executions: remap TicketID, find the original order, then save and
        // replace TargetSubID.
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());		    
    
        Ticket ticket = ZConnection.getTicketStore().get(cancelReject.TicketID);		
        if (ticket == null)
        {
            Log.error("AQRSLKTranslator", "setCancelRejectSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID);		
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
