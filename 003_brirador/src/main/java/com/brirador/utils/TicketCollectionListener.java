package com.brirador.utils;

/**
 * Told by TicketCollection when tickets are added or removed, one at a time or as a list, and
 * when a message is bound to a ticket.
 */
public interface TicketCollectionListener {

    public void ticketAdded(TicketCollectionEvent ticketCollectionEvent);

    public void ticketRemoved(TicketCollectionEvent ticketCollectionEvent);

    public void messagedBound(TicketCollectionEvent ticketCollectionEvent);

    public void ticketListAdded(TicketCollectionEvent ticketCollectionEvent);

    public void ticketListRemoved(TicketCollectionEvent ticketCollectionEvent);
}
