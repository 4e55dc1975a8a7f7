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
 * This translates the senderSubId for TradeNasdaq.
 */
public class EdgeTradeNasdaqTranslator extends AbstractTranslator {

	//**********************************************************************
	//**  PRIVATE metods
	//**********************************************************************
    private String SINGLE_SENDERSUBID = "295C";
    
    /**
     * This method provides an opportunity to set data that is specific to implementers
     *
     * @param order
     * @return
     * @throws Exception
     */
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		// - the senderSubID is always the same 
        ZOrder newOrder = (ZOrder) order.copy();
        // Every order gets the same fixed sender sub ID, whatever the incoming message held. The
        // caller's order is left as it was because the change is made on a copy.
        newOrder.SenderSubID = SINGLE_SENDERSUBID;
        // . use the sending time as the transact time
        newOrder.TransactTime = newOrder.SendingTime;
        return newOrder;
    }


    /**
     * This method provides an opportunity to set data that is specific to implementers
     *
     * @param message
     * @return
     * @throws Exception
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace message) throws Exception {
		// - the senderSubID is always the same 
        OrderReplace newMessage = (OrderReplace) message.copy();
        // The replace gets the same fixed value on a copy, so fills and rejects echo it back the
        // same way.
        newMessage.SenderSubID = SINGLE_SENDERSUBID;
        // . use the sending time as the transact time
        newMessage.TransactTime = newMessage.SendingTime;
        return newMessage;
    }


    /**
     * This method provides an opportunity to set data that is specific to implementers
     *
     * @param message
     * @return
     * @throws Exception
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel message) throws Exception {
		// - the senderSubID is always the same 
        OrderCancel newMessage = (OrderCancel) message.copy();
        // The cancel also gets the fixed value and a TransactTime taken from SendingTime, both on
        // a copy.
        newMessage.SenderSubID = SINGLE_SENDERSUBID;
        // . use the sending time as the transact time
        newMessage.TransactTime = newMessage.SendingTime;
        return newMessage;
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
        // The incoming ID is first mapped to the outbound ticket ID, because the store is keyed
        // that way. A missing ticket is logged as an error and the message goes out with no
        // TargetSubID.
        if (ti == null) {
            Log.error(CLASSNAME, "setExecutionSpecificData",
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
        // Same mapping and lookup as for executions.
        if (ti == null) {
            Log.error(CLASSNAME, "setCancelRejectSpecificData",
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
    private static final String CLASSNAME = "EdgeTradeNasdaqTranslator";
    
}
