/*
 * Carries the details of a ticket collection change: either one ticket, optionally with a bound
 * message, or a list of tickets. The fields not set by the chosen constructor stay null.
 */
package com.brirador.utils;

import com.brirador.base.Ticket;
import com.brirador.message.Message;

import java.util.EventObject;
import java.util.List;

public class TicketCollectionEvent
    extends EventObject {
  private Ticket ticket;
  private Message message;
  private List ticketList;

  public TicketCollectionEvent(Object source, Ticket ticket) {
    // Single-ticket events carry no message.
    this(source, ticket, null);
  }

  public TicketCollectionEvent(Object source, List ticketList) {
    super(source);
    this.ticketList = ticketList;
  }

  public TicketCollectionEvent(Object source, Ticket ticket, Message message) {
    super(source);
    this.ticket = ticket;
    this.message = message;
  }

  public Ticket getTicket() {
    return this.ticket;
  }

  public List getTicketList() {
    return ticketList;
  }

  public Message getMessage() {
    return this.message;
  }
}
