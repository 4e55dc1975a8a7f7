package com.brirador.utils;

import com.brirador.base.Ticket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;

public class InboxEvent extends EventObject {
    private ArrayList tickets;
    
    /**
     * The list becomes the event source and is kept as given, not copied. getTickets reads it on
     * every call.
     */
    public InboxEvent(ArrayList tickets) {
       super(tickets);
       this.tickets = tickets;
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
