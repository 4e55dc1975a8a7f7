/*
 * Keeps a list of executions and a list of DK trades, and sends an
 * UnsolicitedMessageCollectionEvent carrying the item or list to the registered listeners for each
 * change. Each mutator changes its list under the collection's lock and notifies only after
 * releasing it, using a snapshot of the listeners, so a listener may call back into the
 * collection. Readers get copies.
 */
package com.brirador.utils.unsolicitedfills;

import com.brirador.message.DKTrade;
import com.brirador.message.Execution;

import java.util.ArrayList;
import java.util.List;

/**
 * The client's store of unsolicited messages: executions that match no order of the user, and
 * DK trades. Listeners are told of each change, in the thread making it.
 */
public class UnsolicitedMessageCollection {

    private final List executions = new ArrayList();
    private final List dkTrades = new ArrayList();
    private final List listeners = new ArrayList();

    public synchronized void addListener(UnsolicitedMessageCollectionListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(UnsolicitedMessageCollectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * The copy is taken under the lock, so later listener registrations or removals do not change
     * the array a notification loop is walking.
     */
    private synchronized UnsolicitedMessageCollectionListener[] getListeners() {
        return (UnsolicitedMessageCollectionListener[]) listeners.toArray(new UnsolicitedMessageCollectionListener[listeners.size()]);
    }

    public void addExecution(Execution execution) {
        // Only the list change is locked, so a slow listener never holds the lock while other
        // threads use the collection.
        synchronized (this) {
            executions.add(execution);
        }
        UnsolicitedMessageCollectionEvent event = new UnsolicitedMessageCollectionEvent(this, execution);
        UnsolicitedMessageCollectionListener[] l = getListeners();
        for (int i = 0; i < l.length; i++) {
            l[i].executionAdded(event);
        }
    }

    public void addExecutions(List<Execution> executionList) {
        synchronized (this) {
            executions.addAll(executionList);
        }
        // One event carries the whole list and goes to executionListAdded, not one event per
        // execution.
        UnsolicitedMessageCollectionEvent event = new UnsolicitedMessageCollectionEvent(this, executionList);
        UnsolicitedMessageCollectionListener[] l = getListeners();
        for (int i = 0; i < l.length; i++) {
            l[i].executionListAdded(event);
        }
    }

    public void removeExecution(Execution execution) {
        synchronized (this) {
            // remove compares with equals and drops only the first match; if there is no match, no
            // listener is told.
            if (!executions.remove(execution)) {
                return;
            }
        }
        UnsolicitedMessageCollectionEvent event = new UnsolicitedMessageCollectionEvent(this, execution);
        UnsolicitedMessageCollectionListener[] l = getListeners();
        for (int i = 0; i < l.length; i++) {
            l[i].executionRemoved(event);
        }
    }

    public void removeExecutions(List<Execution> executionList) {
        synchronized (this) {
            // Unlike removeExecution, listeners are told even when none of the given executions
            // was held; removeAll drops every element equal to one in the list.
            executions.removeAll(executionList);
        }
        UnsolicitedMessageCollectionEvent event = new UnsolicitedMessageCollectionEvent(this, executionList);
        UnsolicitedMessageCollectionListener[] l = getListeners();
        for (int i = 0; i < l.length; i++) {
            l[i].executionListRemoved(event);
        }
    }

    public void addDkTrade(DKTrade dkTrade) {
        synchronized (this) {
            dkTrades.add(dkTrade);
        }
        UnsolicitedMessageCollectionEvent event = new UnsolicitedMessageCollectionEvent(this, dkTrade);
        UnsolicitedMessageCollectionListener[] l = getListeners();
        for (int i = 0; i < l.length; i++) {
            l[i].dkTradeAdded(event);
        }
    }

    public void removeDkTrade(DKTrade dkTrade) {
        synchronized (this) {
            // As with executions, a DK trade that is not held returns without an event.
            if (!dkTrades.remove(dkTrade)) {
                return;
            }
        }
        UnsolicitedMessageCollectionEvent event = new UnsolicitedMessageCollectionEvent(this, dkTrade);
        UnsolicitedMessageCollectionListener[] l = getListeners();
        for (int i = 0; i < l.length; i++) {
            l[i].dkTradeRemoved(event);
        }
    }

    /**
     * Returns a copy, so callers can iterate it without the lock, and changing it leaves the
     * collection unchanged.
     */
    public synchronized List getExecutions() {
        return new ArrayList(executions);
    }

    public synchronized List getDkTrades() {
        return new ArrayList(dkTrades);
    }
}
