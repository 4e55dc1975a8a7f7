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

/**
 * This translates the sender sub ID for Edge: it is moved from a user defined
 * field into the SenderSubID of outgoing messages.
 */
public class EdgeSenderSubTranslator extends AbstractTranslator {

	//**********************************************************************
	//**  PUBLIC metods
	//**********************************************************************
    /**
     * This method provides an opportunity to set data that is specific to implementers
     *
     * @param order
     * @return
     * @throws Exception
     */
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
    	// Only an order that carries a non-empty sender sub field is altered; any other order is
    	// returned as the same object.
    	String senderSubId = order.getUserDefinedField(SENDER_SUB_TAG);
    	if (senderSubId != null && senderSubId.length() > 0) {
    		// The change is made on a copy, so the caller's order still holds the user defined
    		// field.
    		ZOrder newOrder = (ZOrder) order.copy();
    		
    		// copy the sender sub id into the new order
    		newOrder.SenderSubID = newOrder.getUserDefinedField(SENDER_SUB_TAG);
    		
    		// now remove the tag
    		newOrder.setUserDefinedField(SENDER_SUB_TAG, "");
    		// The copy now has the value in SenderSubID and an empty user defined field, so it is
    		// not sent twice.
    		return newOrder;
    	}
    	return order;
    }

    /**
     * This method provides an opportunity to set data that is specific to implementers
     *
     * @param message
     * @return
     * @throws Exception
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace message) throws Exception {
        // .. get the original ticket that we're replacing
        Ticket ti = ZConnection.getTicketStore().get(message.TicketID);
        // Without the original ticket there is nowhere to read the sender sub ID from, so the
        // replace goes out unchanged.
        if (ti == null) {
            Log.info("", "setOrderReplaceSpecificData", 
            					"orig ticket is null for TicketID " + message.TicketID);
        	return message;
        }
        ZOrder origOrder  = ti.getOrder();
        
        
    	// get the sender sub ID and set into the message
    	String senderSubId = origOrder.getUserDefinedField(SENDER_SUB_TAG);
    	// The value comes from the original order's field, not from the replace, so a replace
    	// always carries the sender sub ID of the order it amends.
    	if (senderSubId != null && senderSubId.length() > 0) {
    		// As with new orders, only a copy gets SenderSubID and the cleared field.
    		OrderReplace newMessage = (OrderReplace) message.copy();
    		
    		// copy the sender sub id of the original order into the new message
    		newMessage.SenderSubID = origOrder.getUserDefinedField(SENDER_SUB_TAG);
    		
    		// now remove the tag
    		newMessage.setUserDefinedField(SENDER_SUB_TAG, "");
    		return newMessage;
    	}
    	return message;
    }


    /**
     * This method provides an opportunity to set data that is specific to implementers
     *
     * @param message
     * @return
     * @throws Exception
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel message) throws Exception {
        // .. get the original ticket that we're cancelling
        Ticket ti = ZConnection.getTicketStore().get(message.TicketID);
        if (ti == null) {
            Log.info("", "setOrderCancelSpecificData", 
            					"orig ticket is null for TicketID " + message.TicketID);
        	return message;
        }
        ZOrder origOrder  = ti.getOrder();
        
        
    	// get the sender sub ID and set into the message
    	String senderSubId = origOrder.getUserDefinedField(SENDER_SUB_TAG);
    	// Same rule as for replaces: the original order supplies the value, and the change is made
    	// on a copy.
    	if (senderSubId != null && senderSubId.length() > 0) {
    		OrderCancel newMessage = (OrderCancel) message.copy();
    		
    		// copy the sender sub id of the original order into the new message
    		newMessage.SenderSubID = origOrder.getUserDefinedField(SENDER_SUB_TAG);
    		
    		// now remove the tag
    		newMessage.setUserDefinedField(SENDER_SUB_TAG, "");
    		return newMessage;
    	}
    	return message;
    }


	/**
	 * set data specific to this implementation and send down
	 *
	 * @throws Exception
	 */
     public TicketMessage setExecutionSpecificData(Execution message) throws Exception {
     	// .. get the ticket id
        message.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(message.getIncomingTicketIdMapKey());

       // .. get the original order ticket
        Ticket ti = ZConnection.getTicketStore().get(message.TicketID);
        // TicketID has already been replaced by the outbound ID at this point, even when no ticket
        // is found.
        if (ti == null) {
            Log.error("", "setExecutionSpecificData", 
            									"orig ticket is null TicketID " + message.TicketID);
            return message;
        }

        // .. set the Target SubId from the original Sender SubId
        message.TargetSubID = ti.getOrder().SenderSubID;

        return message;
	}


	/**
	 * set data specific to this implementation and send down
	 *
	 * @throws Exception
	 */
     public CancelReject setCancelRejectSpecificData(CancelReject message) throws Exception {
     	// .. get the ticket id
        message.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(message.getIncomingTicketIdMapKey());

       // .. get the original order ticket
        Ticket ti = ZConnection.getTicketStore().get(message.TicketID);
        // Same mapping and lookup as for executions. With no ticket the reject keeps the remapped
        // TicketID but gets no TargetSubID.
        if (ti == null) {
            Log.error("", "setCancelRejectSpecificData", 
            									"orig ticket is null TicketID " + message.TicketID);
            return message;
        }
        
        // .. set the Target SubId from the original Sender SubId
        message.TargetSubID = ti.getOrder().SenderSubID;
        return message;
	}


	//**********************************************************************
	//**  PRIVATE metods
	//**********************************************************************
	private static final int SENDER_SUB_TAG = 7050;
}
