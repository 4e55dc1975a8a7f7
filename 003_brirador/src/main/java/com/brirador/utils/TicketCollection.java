/*
 * Holds tickets keyed by their ID in a FilterableMap, offers filtered subsets through fixed
 * MapFilter predicates, and tells registered listeners about each add, remove and bound message.
 * Listener events name eventSource as their origin, which is the collection itself unless a
 * synchronized wrapper has taken over. getSynchronized returns such a wrapper. The wrapper locks
 * one mutex around every delegated call and registers itself as the wrapped collection's event
 * source, so listeners added through it see the wrapper as the source.
 */
package com.brirador.utils;

import com.brirador.base.Ticket;
import com.brirador.message.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TicketCollection
    extends FilterableMap {

  /**
   * Each filter casts its argument to Ticket, so the map must hold only Ticket values.
   */
  private static final MapFilter OPEN_ORDERS_FILTER =
      new MapFilter() {
    public boolean accept(Object o) {
      return ( (Ticket) o).isOpenOrder();
    }
  };

  private static final MapFilter COMPLETE_ORDERS_FILTER =
      new MapFilter() {
    public boolean accept(Object o) {
      return ( (Ticket) o).isCompleted();
    }
  };

  /**
   * Complement of COMPLETE_ORDERS_FILTER: any ticket that is not completed counts as leaves.
   */
  private static final MapFilter LEAVES_ORDERS_FILTER =
      new MapFilter() {
    public boolean accept(Object o) {
      return ! ( (Ticket) o).isCompleted();
    }
  };

  private static final MapFilter PENDING_ACK_ORDERS_FILTER =
      new MapFilter() {
    public boolean accept(Object o) {
      return ( (Ticket) o).isPendingAck();
    }
  };

  private static final MapFilter NEW_ORDERS_FILTER =
      new MapFilter() {
    public boolean accept(Object o) {
      return ( (Ticket) o).isNew();
    }
  };

  private static final MapFilter CANCELED_ORDERS_FILTER =
      new MapFilter() {
    public boolean accept(Object o) {
      return ( (Ticket) o).isCanceled();
    }
  };

  private static final MapFilter BUY_FILTER =
      new MapFilter() {
    public boolean accept(Object o) {
      return ( (Ticket) o).isBuyOrder();
    }
  };

  /**
   * Complement of BUY_FILTER, so any ticket that is not a buy order is treated as a sell.
   */
  private static final MapFilter SELL_FILTER =
      new MapFilter() {
    public boolean accept(Object o) {
      return ! ( (Ticket) o).isBuyOrder();
    }
  };

  private static final MapFilter CROSSED_ORDERS_FILTER =
      new MapFilter() {
    public boolean accept(Object o) {
      // Matches a target sub-ID of "CROSS" in any case, such as "cross". The sub-ID must be
      // non-null.
      return ( (Ticket) o).getTargetSubID().equalsIgnoreCase("CROSS");
    }
  };

  /**
   * Registered TicketCollectionListener objects, notified in registration order.
   */
  private ArrayList listenerList = new ArrayList();
  /**
   * Origin placed in every event fired from this collection. It defaults to this and is replaced
   * by a synchronized wrapper's constructor.
   */
  private TicketCollection eventSource = this;

  /*
   * Used for factory methods.
   */
  void setEventSource(TicketCollection source) {
    this.eventSource = source;
  }

  // ****************************************************************************
  // Data manipulation methods
  // ****************************************************************************
  public TicketCollection getBuy() {
    // The cast requires filter to hand back a TicketCollection; each getter below depends on the
    // same.
    return (TicketCollection) this.filter(BUY_FILTER);
  }

  public TicketCollection getSell() {
    return (TicketCollection) this.filter(SELL_FILTER);
  }

  public TicketCollection getNew() {
    return (TicketCollection) this.filter(NEW_ORDERS_FILTER);
  }

  public TicketCollection getPendingAck() {
    return (TicketCollection) this.filter(PENDING_ACK_ORDERS_FILTER);
  }

  public TicketCollection getOpen() {
    return (TicketCollection) this.filter(OPEN_ORDERS_FILTER);
  }

  public TicketCollection getCompleted() {
    return (TicketCollection) this.filter(COMPLETE_ORDERS_FILTER);
  }

  public TicketCollection getLeaves() {
    return (TicketCollection) this.filter(LEAVES_ORDERS_FILTER);
  }

  public TicketCollection getCanceled() {
    return (TicketCollection) this.filter(CANCELED_ORDERS_FILTER);
  }

  public TicketCollection getCrossed() {
    return (TicketCollection) this.filter(CROSSED_ORDERS_FILTER);
  }

  /**
   * Puts the ticket under its getID value, then gives each listener its own ticketAdded event. The
   * event fires even if the ID was already present.
   */
  public void add(Ticket ticket) {
    put(ticket.getID(), ticket);

    int size = listenerList.size();
    for (int i = 0; i < size; i++) {
      ( (TicketCollectionListener) listenerList.get(i)).ticketAdded(new
          TicketCollectionEvent(eventSource, ticket));
    }
  }

  /**
   * Every element must be a Ticket. All tickets are put first, then each listener gets one
   * ticketListAdded event carrying the whole list rather than one event per ticket.
   */
  public void add(List ticketList) {
    int size = ticketList.size();
    Ticket ticket;
    for (int i = 0; i < size; i++) {
      ticket = (Ticket) ticketList.get(i);
      put(ticket.getID(), ticket);
    }

    int listenerSize = listenerList.size();
    for (int i = 0; i < listenerSize; i++) {
      ( (TicketCollectionListener) listenerList.get(i)).ticketListAdded(new
          TicketCollectionEvent(eventSource, ticketList));
    }
  }

  /**
   * Removes by each ticket's ID, then fires one ticketListRemoved event with the list as passed,
   * including entries whose ID was not in the map.
   */
  public void remove(List ticketList) {
    int size = ticketList.size();
    for (int i = 0; i < size; i++) {
      super.remove( ( (Ticket) ticketList.get(i)).getID());
    }

    int listenerSize = listenerList.size();
    for (int i = 0; i < listenerSize; i++) {
      ( (TicketCollectionListener) listenerList.get(i)).ticketListRemoved(new
          TicketCollectionEvent(eventSource, ticketList));
    }
  }

  /**
   * Listeners get ticketRemoved with whatever super.remove returned, whether or not the ID was
   * present.
   */
  public Ticket remove(String ticketID) {
    Ticket oldTicket = (Ticket) super.remove(ticketID);

    int size = listenerList.size();
    for (int i = 0; i < size; i++) {
      ( (TicketCollectionListener) listenerList.get(i)).ticketRemoved(new
          TicketCollectionEvent(eventSource, oldTicket));
    }

    return oldTicket;
  }

  public Ticket remove(Ticket ticket) {
    return remove(ticket.getID());
  }

  public Ticket get(String ticketID) {
    // A null ID returns null without reaching the map.
    if(ticketID == null) {
      return null;
    }
    return (Ticket) super.get(ticketID);
  }

  // ****************************************************************************
  // Listener methods
  // ****************************************************************************
  public void addListener(TicketCollectionListener l) {
    listenerList.add(l);
  }

  public void removeListener(TicketCollectionListener l) {
    listenerList.remove(l);
  }

  // ****************************************************************************
  // Synchronize methods
  // ****************************************************************************

  public static TicketCollection getSynchronized(TicketCollection tc) {
    // The wrapper changes the event source of the collection it wraps, so events from that
    // collection name the wrapper even when the collection is used directly.
    return new SynchronizedTicketCollection(tc);
  }

  /**
   * Overridden map, filter, ticket and listener methods run m's version while holding mutex, so
   * listener callbacks fired from m also run under that lock. Listeners added here join m's list.
   */
  static class SynchronizedTicketCollection
      extends TicketCollection {
    private TicketCollection m;
    Object mutex;

    /**
     * Uses the wrapper itself as the lock and makes m fire its events with the wrapper as the
     * source.
     */
    SynchronizedTicketCollection(TicketCollection m) {
      if (m == null) {
        throw new NullPointerException();
      }

      this.m = m;
      mutex = this;
      m.setEventSource(this);
    }

    /**
     * Takes the lock object from the caller, so several wrappers or other code can lock the same
     * object.
     */
    SynchronizedTicketCollection(TicketCollection m, Object mutex) {
      this.m = m;
      this.mutex = mutex;
      m.setEventSource(this);
    }

    public int size() {
      synchronized (mutex) {
        return m.size();
      }
    }

    public boolean isEmpty() {
      synchronized (mutex) {
        return m.isEmpty();
      }
    }

    public boolean containsKey(Object key) {
      synchronized (mutex) {
        return m.containsKey(key);
      }
    }

    public boolean containsValue(Object value) {
      synchronized (mutex) {
        return m.containsValue(value);
      }
    }

    public Object get(Object key) {
      synchronized (mutex) {
        return m.get(key);
      }
    }

    /**
     * put and remove by key reach m's inherited map methods, which fire no listener events here.
     */
    public Object put(Object key, Object value) {
      synchronized (mutex) {
        return m.put(key, value);
      }
    }

    public Object remove(Object key) {
      synchronized (mutex) {
        return m.remove(key);
      }
    }

    public void putAll(Map map) {
      synchronized (mutex) {
        m.putAll(map);
      }
    }

    public void clear() {
      synchronized (mutex) {
        m.clear();
      }
    }

    private transient Set keySet = null;
    private transient Set entrySet = null;
    private transient Collection values = null;

    /**
     * Each view is created on the first call and cached. It wraps m's view together with the same
     * mutex.
     */
    public Set keySet() {
      synchronized (mutex) {
        if (keySet == null) {
          keySet = new SynchronizedSet(m.keySet(), mutex);
        }
        return keySet;
      }
    }

    public Set entrySet() {
      synchronized (mutex) {
        if (entrySet == null) {
          entrySet = new SynchronizedSet(m.entrySet(), mutex);
        }
        return entrySet;
      }
    }

    public Collection values() {
      synchronized (mutex) {
        if (values == null) {
          values = new SynchronizedCollection(m.values(), mutex);
        }
        return values;
      }
    }

    public boolean equals(Object o) {
      synchronized (mutex) {
        return m.equals(o);
      }
    }

    public int hashCode() {
      synchronized (mutex) {
        return m.hashCode();
      }
    }

    public String toString() {
      synchronized (mutex) {
        return m.toString();
      }
    }

    /**
     * Returns m's filtered result as is, not wrapped in another synchronized collection.
     */
    public FilterableMap filter(MapFilter filter) {
      synchronized (mutex) {
        return m.filter(filter);
      }
    }

    public TicketCollection getBuy() {
      synchronized (mutex) {
        return m.getBuy();
      }
    }

    public TicketCollection getSell() {
      synchronized (mutex) {
        return m.getSell();
      }
    }

    public TicketCollection getNew() {
      synchronized (mutex) {
        return m.getNew();
      }
    }

    public TicketCollection getPendingAck() {
      synchronized (mutex) {
        return m.getPendingAck();
      }
    }

    public TicketCollection getOpen() {
      synchronized (mutex) {
        return m.getOpen();
      }
    }

    public TicketCollection getCompleted() {
      synchronized (mutex) {
        return m.getCompleted();
      }
    }

    public TicketCollection getLeaves() {
      synchronized (mutex) {
        return m.getLeaves();
      }
    }

    public TicketCollection getCanceled() {
      synchronized (mutex) {
        return m.getCanceled();
      }
    }

    public void add(Ticket ticket) {
      synchronized (mutex) {
        m.add(ticket);
      }
    }

    public void add(List ticketList) {
      synchronized (mutex) {
        m.add(ticketList);
      }
    }

    /**
     * Removal goes through m's ID-based remove, so the lock is taken once here and listeners fire
     * as for any ID removal.
     */
    public Ticket remove(String ticketID) {
      synchronized (mutex) {
        return m.remove(ticketID);
      }
    }

    public Ticket remove(Ticket ticket) {
      synchronized (mutex) {
        return m.remove(ticket);
      }
    }

    public void remove(List ticketList) {
      synchronized (mutex) {
        m.remove(ticketList);
      }
    }

    public Ticket get(String ticketID) {
      synchronized (mutex) {
        return m.get(ticketID);
      }
    }

    public void addListener(TicketCollectionListener l) {
      synchronized (mutex) {
        m.addListener(l);
      }
    }

    public void removeListener(TicketCollectionListener l) {
      synchronized (mutex) {
        m.removeListener(l);
      }
    }

    public void fireMessageBound(Ticket ticket, Message message) {
      synchronized (mutex) {
        m.fireMessageBound(ticket, message);
      }
    }
  }

  /**
   * Tells each listener that a message was bound to a ticket; the map itself is not changed.
   */
  public void fireMessageBound(Ticket ticket, Message message) {
    int size = listenerList.size();
    for (int i = 0; i < size; i++) {
      ( (TicketCollectionListener) listenerList.get(i)).messagedBound(new
          TicketCollectionEvent(eventSource, ticket, message));
    }
  }
}
