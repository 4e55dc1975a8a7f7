package com.brirador.utils;

import com.brirador.base.Ticket;
import com.brirador.message.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;

public class InboxEvent extends EventObject {
    private ArrayList tickets;
    private boolean basketCreated = false;
    private Message message;
    
    /**
     * The list becomes the event source and is kept as given, not copied. getTickets reads it on
     * every call.
     */
    public InboxEvent(ArrayList tickets) {
       super(tickets);
       this.tickets = tickets;
    }

    /**
     * Tickets removed from the inbox; basketCreated tells that a basket was created from them.
     */
    public InboxEvent(ArrayList tickets, boolean basketCreated) {
       this(tickets);
       this.basketCreated = basketCreated;
    }

    /**
     * A message bound to the tickets.
     */
    public InboxEvent(ArrayList tickets, Message message) {
       this(tickets);
       this.message = message;
    }

    public boolean isBasketCreated() {
        return basketCreated;
    }

    /**
     * The bound message, or null for other events.
     */
    public Message getMessage() {
        return message;
    }
    
    public String[] getTickets(){
        String[] ids = new String[tickets.size()];
        for(int i = 0, n = ids.length; i < n; i++){
            ids[i] = ((Ticket)tickets.get(i)).getID(); 
        }
        return ids;
    }
    
    public Collection getCollection(){
        return tickets;
    }
}
