/*
 * Every TicketCollectionListener callback gets an empty body here, so a subclass overrides only
 * the events it handles; being concrete, this class needs updating whenever the interface gains a
 * method.
 */
package com.brirador.utils;

/**
 * A TicketCollectionListener that ignores every event; subclasses override what they need.
 */
public class TicketCollectionListenerAdapter implements TicketCollectionListener {

    public void ticketAdded(TicketCollectionEvent ticketCollectionEvent) {
    }

    public void ticketRemoved(TicketCollectionEvent ticketCollectionEvent) {
    }

    public void messagedBound(TicketCollectionEvent ticketCollectionEvent) {
    }

    public void ticketListAdded(TicketCollectionEvent ticketCollectionEvent) {
    }

    public void ticketListRemoved(TicketCollectionEvent ticketCollectionEvent) {
    }
}
