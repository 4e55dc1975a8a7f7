/*
 * Keeps one shared instance holding two synchronized maps that relate outbound orders and tickets
 * to inbound baskets. getBasket reads IB_OB_Map to find a key into the ZConnection basket store.
 * isInboundTicketPresent reads OB_IB_Map under a key built from the outbound order and ticket ids.
 * Callers reach the instance through getInstance, since the constructor is private.
 */
package com.brirador.utils;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.sahara.communicator.ZConnection;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class OutboundToInboundOrderMap {

    /**
     * Read by isInboundTicketPresent with the outbound order id followed by the ticket id as key
     * and a basket id string as value. The wrapper synchronizes each single get or put.
     */
    private Map OB_IB_Map = Collections.synchronizedMap(new HashMap());
    /**
     * Read by getBasket with an outbound order id as key; the value found becomes the basket store
     * key.
     */
    private Map IB_OB_Map = Collections.synchronizedMap(new HashMap());

    private static OutboundToInboundOrderMap instance ;

    private OutboundToInboundOrderMap(){

    }

    /**
     * Creates the instance lazily on first call; the synchronized modifier stops concurrent first
     * calls from creating two.
     */
    public static synchronized OutboundToInboundOrderMap getInstance()
    {
        if( instance == null)
        {
            instance = new OutboundToInboundOrderMap();
        }
        return instance ;
    }
    private void init(){

    }

    public Ticket getInboundTicket(String obTicketId, String iBOrderId)
    {
        return null ;
    }

    public Ticket [] getInboundTickets(String obTicketId, String iBOrderId)
    {
        return new Ticket[0];
    }

    public Ticket getInboundTicket(String obTicketId)
    {
        return null ;
    }

    public Ticket [] getInboundTickets(String obTicketId)
    {
        return new Ticket[0];
    }


    public Basket getBasket(String obOrderId)
    {
        // With no entry, iBOrderId is null and that null is passed on as the basket store key.
        Object iBOrderId = IB_OB_Map.get(obOrderId);

        Basket basket = (Basket)ZConnection.getInstance().getBasketStore().get( iBOrderId);

        return basket ;
    }

    /**
     * Checks if inbound ticket with isBasketId is mapped to input obOrderId, and obTktId
     */
    public boolean isInboundTicketPresent(String obOrderId, String obTktId, String isBasketId){

        // Plain concatenation, so order "O1" and ticket "T7" give the key "O1T7".
        String iBKTKey = obOrderId+ obTktId ;
        String val = (String)OB_IB_Map.get(iBKTKey);
        // Because equals is called on the argument, a missing entry (null val) yields false, while
        // a null isBasketId throws NullPointerException.
        if(isBasketId.equals(val))
            return true ;

        return false ;
    }

    public Ticket [] getOutboundTickets( String obOrderId )
    {
        return new Ticket[0] ;
    }

    public void basketCreated(Ticket [] iBTickets, Basket basket)
    {
    }

    public void basketCreated(Ticket [] iBTickets, String basketId, int resultCode)
    {

    }

    public void basketCreated(Ticket [] iBTickets, Basket ibBasket, int resultCode)
    {
        ZConnection.getInstance().getInboundTicketStore();

    }

    /**
     * This method is called when basket with iBTickets is deleted from application
     */
    public void basketDeleted(Ticket [] iBTickets, Basket ibBasket)
    {
        ZConnection.getInstance().getInboundTicketStore();

    }
}
