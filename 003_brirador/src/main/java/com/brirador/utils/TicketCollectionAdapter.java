/*
 * Wraps a listener so that every callback reaches it on the AWT event dispatch thread. A call from
 * any other thread posts a Runnable with invokeLater that calls the same adapter method again; on
 * the dispatch thread, that call forwards straight to the wrapped listener. Events posted this way
 * run in posting order, but after the caller has returned, so the caller never waits for the
 * listener.
 */
package com.brirador.utils;

import java.awt.EventQueue;

public class TicketCollectionAdapter implements TicketCollectionListener {
  /**
   * The listener that receives every event; it is only ever called on the dispatch thread.
   */
  private final TicketCollectionListener TICKET_COLLECTION_LISTENER;

  public TicketCollectionAdapter(TicketCollectionListener listener) {
    TICKET_COLLECTION_LISTENER = listener;
  }

  public void ticketAdded(final TicketCollectionEvent ticketCollectionEvent) {
    // Example: a ticket added from a worker thread arrives here with isDispatchThread false, is
    // queued, and is forwarded on the second pass.
    if (!EventQueue.isDispatchThread()) {
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          ticketAdded(ticketCollectionEvent);
        }
      });
    }
    else {
      TICKET_COLLECTION_LISTENER.ticketAdded(ticketCollectionEvent);
    }
  }

  public void ticketRemoved(final TicketCollectionEvent ticketCollectionEvent) {
    if (!EventQueue.isDispatchThread()) {
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          ticketRemoved(ticketCollectionEvent);
        }
      });
    }
    else {
      TICKET_COLLECTION_LISTENER.ticketRemoved(ticketCollectionEvent);
    }
  }

  public void messagedBound(final TicketCollectionEvent ticketCollectionEvent) {
    if (!EventQueue.isDispatchThread()) {
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          messagedBound(ticketCollectionEvent);
        }
      });
    }
    else {
      TICKET_COLLECTION_LISTENER.messagedBound(ticketCollectionEvent);
    }
  }

  public void ticketListAdded(final TicketCollectionEvent ticketCollectionEvent) {
    if (!EventQueue.isDispatchThread()) {
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          ticketListAdded(ticketCollectionEvent);
        }
      });
    }
    else {
      TICKET_COLLECTION_LISTENER.ticketListAdded(ticketCollectionEvent);
    }
  }

  public void ticketListRemoved(final TicketCollectionEvent ticketCollectionEvent) {
    if (!EventQueue.isDispatchThread()) {
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          ticketListRemoved(ticketCollectionEvent);
        }
      });
    }
    else {
      TICKET_COLLECTION_LISTENER.ticketListRemoved(ticketCollectionEvent);
    }
  }
}
