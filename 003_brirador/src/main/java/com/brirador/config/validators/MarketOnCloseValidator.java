/*
 * Screens order cancel and replace messages against the order held on their ticket. Each message's
 * ticket ID is looked up in the synchronized ticket store, and the order type on that ticket
 * decides whether the message is marked invalid with a reason code or passed as valid. Both public
 * validate methods funnel into one private validate that writes into a ValidatorResult supplied by
 * the caller, so a batch collects all its outcomes in a single result. Any other message type goes
 * straight to the valid list, and there are no editable parameters.
 */
package com.brirador.config.validators;

import com.brirador.base.Ticket;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.TicketCollection;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * The market on close validator rejects a cancel or replace if it's for a market on close order.
 */
public class MarketOnCloseValidator implements Validator { 
    
    /**
     * Codes handed to addInvalid. They match the ids of the Reason objects built in init: 100 for
     * cancels and 110 for replaces.
     */
    private final int INVALID_ORDER_CANCEL = 100;
    private final int INVALID_ORDER_REPLACE = 110;
    
    private ValidatorResult.Reason INVALID_CANCEL_REASON;

    private ValidatorResult.Reason INVALID_REPLACE_REASON;
    
    private final TicketCollection tc =
            TicketCollection.getSynchronized(ZConnection.getTicketStore());
    
    public void init() {
        INVALID_CANCEL_REASON = new ValidatorResult.Reason(
                100, "Order Cancel Requests on Market On Close orders not allowed.");

        INVALID_REPLACE_REASON = new ValidatorResult.Reason(
                110, "Cancel Replace requests on Market On Close orders not allowed.");        
    }

    public void destroy() {
    }

    public ValidatorResult validate(Collection collection, short msgType) {
        ValidatorResult vr = new ValidatorResult();
        switch (msgType) {
            // order cancel and order replace
            case 3:
            case 7:
                // The same result object is handed to every message, so a batch of cancels or
                // replaces produces one combined result rather than one result per message.
                for (Iterator i = collection.iterator(); i.hasNext();){
                    Message m = (Message)i.next();
                    validate(m, vr);
                }
                break;
            //pass through in all other cases
            default:
                vr.getValid().addAll(collection);
                break;
        }
        return vr;        
    }

    public ValidatorResult validate(Message message){
        return validate(message, new ValidatorResult());
    }

    private ValidatorResult validate(Message message, ValidatorResult vr){
        
        switch(message.getType()){
            // order cancel
            case 3:
                OrderCancel oc = (OrderCancel)message;
                Ticket ticket = tc.get(oc.getTicketID());
                if(ticket != null){
                    boolean isMoc = isMarketOnClose(ticket.getOrder());
                    if(isMoc){
                        vr.addInvalid(message, INVALID_ORDER_CANCEL);
                    } else {
                        vr.addValid(message);
                    }
                }
                break;
            // order replace
            case 7:
                OrderReplace or = (OrderReplace)message;
                Ticket t = tc.get(or.getTicketID());
                if(t != null){
                    boolean isMoc = isMarketOnClose(t.getOrder());
                    if(isMoc){
                        vr.addInvalid(message, INVALID_ORDER_REPLACE);
                    } else {
                        vr.addValid(message);
                    }                    
                }
                break;
            //pass through in all other cases
            default:
                vr.getValid().add(message);
                break;
        }
        return vr;        
    }
    
    /**
     * Order type "5" is the only value treated as market on close, and any other type lets the
     * request through. For example, a cancel whose ticket holds an order of type "5" lands in the
     * invalid list with code 100.
     */
    private boolean isMarketOnClose(ZOrder order){
        String orderType = order.getOrderType();
        if(orderType.equals("5")){
            return true;
        } else {
            return false;
        }
    }
    
    public void setParams(Map params) throws Throwable {
    }
    
    /**
     * Callers asking for parameters always get a Throwable, and setParams discards whatever it is
     * given.
     */
    public Map getParams() throws Throwable {
        throw new Throwable("No editable parameters");
    }
}
