/*
 * Keeps baskets keyed by their ID and ties every change to notifications. Adding stores the basket
 * with put, then tells the BasketListener registered for its type, if any, and every
 * BasketCollectionListener. Removing and archiving first split the baskets by type code "1" or
 * "2". They notify each basket's own listeners and the collection listeners, and only then drop
 * the entries. The user profile picks the path: in shared mode the IDs are locked and reported
 * through the client-side connection before local state changes; otherwise the work is local or
 * goes through the trade store. Static filters give typed sub-collections, and a nested wrapper
 * runs each forwarded call under one mutex.
 */
package com.brirador.utils;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.BasketException;
import com.brirador.base.BasketListener;
import com.brirador.sahara.communicator.ZConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The map operations put, get, containsKey and remove come from FilterableMap. The typed getters
 * cast the result of filter back to BasketCollection, so that cast throws ClassCastException if
 * filter yields any other type.
 */
public class BasketCollection extends FilterableMap {

    /**
     * Every overridden method takes the mutex and forwards to the delegate. Sub-collections
     * returned by filter, getIndex, getTradeable and the like come back unwrapped, so calls on
     * them are not guarded by this mutex.
     */
    static class SynchronizedBasketCollection extends BasketCollection {
        private BasketCollection delegate;
        Object mutex;

        /**
         * The wrapper locks on itself, so code that synchronizes on the returned object holds the
         * same lock and can make a sequence of calls atomic. A null delegate is rejected at once.
         */
        SynchronizedBasketCollection(BasketCollection m) {
            if (m == null) {
                throw new NullPointerException();
            }

            delegate = m;
            mutex = this;
        }

        /**
         * Shares a lock supplied by the caller, so several wrappers can exclude each other. Unlike
         * the one-argument form, it checks neither argument for null.
         */
        SynchronizedBasketCollection(BasketCollection m, Object mutex) {
            delegate = m;
            this.mutex = mutex;
        }

        public int size() {
            synchronized (mutex) {
                return delegate.size();
            }
        }

        public boolean isEmpty() {
            synchronized (mutex) {
                return delegate.isEmpty();
            }
        }

        public boolean containsKey(Object key) {
            synchronized (mutex) {
                return delegate.containsKey(key);
            }
        }

        public boolean containsValue(Object value) {
            synchronized (mutex) {
                return delegate.containsValue(value);
            }
        }

        public Object get(Object key) {
            synchronized (mutex) {
                return delegate.get(key);
            }
        }

        public Object put(Object key, Object value) {
            synchronized (mutex) {
                return delegate.put(key, value);
            }
        }

        public Object remove(Object key) {
            synchronized (mutex) {
                return delegate.remove(key);
            }
        }

        public void putAll(Map map) {
            synchronized (mutex) {
                delegate.putAll(map);
            }
        }

        public void clear() {
            synchronized (mutex) {
                delegate.clear();
            }
        }

        /**
         * The views are created on first request and cached. Each one is built around the
         * delegate's view and this wrapper's mutex. The null check and the assignment both happen
         * under the mutex, so concurrent first calls get the same view object.
         */
        private transient Set keySet = null;
        private transient Set entrySet = null;
        private transient Collection values = null;

        public Set keySet() {
            synchronized (mutex) {
                if (keySet == null) {
                    keySet = new SynchronizedSet(delegate.keySet(), mutex);
                }

                return keySet;
            }
        }

        public Set entrySet() {
            synchronized (mutex) {
                if (entrySet == null) {
                    entrySet = new SynchronizedSet(delegate.entrySet(), mutex);
                }

                return entrySet;
            }
        }

        public Collection values() {
            synchronized (mutex) {
                if (values == null) {
                    values = new SynchronizedCollection(delegate.values(), mutex);
                }

                return values;
            }
        }

        public boolean equals(Object o) {
            synchronized (mutex) {
                return delegate.equals(o);
            }
        }

        public int hashCode() {
            synchronized (mutex) {
                return delegate.hashCode();
            }
        }

        public String toString() {
            synchronized (mutex) {
                return delegate.toString();
            }
        }

        public FilterableMap filter(MapFilter filter) {
            synchronized (mutex) {
                return delegate.filter(filter);
            }
        }

        public void add(Basket basket) throws BasketException {
            synchronized (mutex) {
                delegate.add(basket);
            }
        }

        public void add(Basket basket, int constraint) {
            synchronized (mutex) {
                delegate.add(basket, constraint);
            }
        }

        public void addBasketListener(String basket_type, BasketListener listener) {
            synchronized (mutex) {
                delegate.addBasketListener(basket_type, listener);
            }
        }

        public void addListener(BasketCollectionListener listener) {
            synchronized (mutex) {
                delegate.addListener(listener);
            }
        }

        public void archive(String basketId) throws BasketException {
            synchronized (mutex) {
                delegate.archive(basketId);
            }
        }

        public void archive(String[] basketIds) throws BasketException {
            synchronized (mutex) {
                delegate.archive(basketIds);
            }
        }

        public Basket get(String basket_id) {
            synchronized (mutex) {
                return delegate.get(basket_id);
            }
        }

        public BasketListener getBasketListener(String type) {
            synchronized (mutex) {
                return delegate.getBasketListener(type);
            }
        }

        public BasketCollection getIndex() {
            synchronized (mutex) {
                return delegate.getIndex();
            }
        }

        public BasketCollection getNontradeable() {
            synchronized (mutex) {
                return delegate.getNontradeable();
            }
        }

        public BasketCollection getPosition() {
            synchronized (mutex) {
                return delegate.getPosition();
            }
        }

        public BasketCollection getTradeable() {
            synchronized (mutex) {
                return delegate.getTradeable();
            }
        }

        public void remove(Basket basket) throws BasketException {
            synchronized (mutex) {
                delegate.remove(basket);
            }
        }

        public void remove(Basket[] baskets) throws BasketException {
            synchronized (mutex) {
                delegate.remove(baskets);
            }
        }

        public void remove(Basket basket, int constraint) throws BasketException {
            synchronized (mutex) {
                delegate.remove(basket, constraint);
            }
        }

        public void remove(Basket[] baskets, int constraint) throws BasketException {
            synchronized (mutex) {
                delegate.remove(baskets, constraint);
            }
        }

        public void removeBasketListener(String basket_type) {
            synchronized (mutex) {
                delegate.removeBasketListener(basket_type);
            }
        }

        public boolean removeListener(BasketCollectionListener listener) {
            synchronized (mutex) {
                return delegate.removeListener(listener);
            }
        }
    }

    /**
     * Holds one BasketListener per basket type code. A second addBasketListener for the same type
     * replaces the first, and fireBasketAdded uses whichever listener is registered at the moment
     * the basket is added.
     */
    private HashMap listenerMap = new HashMap();

    /**
     * The list is synchronized per call. The firing loops read its size once and then index into
     * it.
     */
    private final List listeners =
            java.util.Collections.synchronizedList(new ArrayList());

    /**
     * Filters compare the type code with "1".equals and the like, so a basket with a null type is
     * rejected rather than throwing. The four type filters back getTradeable, getIndex,
     * getNontradeable and getPosition.
     */
    private static final MapFilter TRADEABLE_FILTER = new MapFilter() {

        public boolean accept(Object o) {
            return "1".equals(((Basket) o)
                    .getBasketType());
        }
    };

    private static final MapFilter INDEX_FILTER = new MapFilter() {

        public boolean accept(Object o) {
            return "2".equals(((Basket) o).getBasketType());
        }
    };

    private static final MapFilter NONTRADEABLE_FILTER = new MapFilter() {

        public boolean accept(Object o) {
            return "3".equals(((Basket) o)
                    .getBasketType());
        }
    };

    private static final MapFilter POSITION_FILTER = new MapFilter() {

        public boolean accept(Object o) {
            return "4".equals(((Basket) o).getBasketType());
        }
    };

    /**
     * This filter tests the int algorithm type, not the basket type, so one basket can match both
     * this filter and one of the type filters.
     */
    private static final MapFilter VWAP_FILTER = new MapFilter() {

        public boolean accept(Object o) {
            return 1 == ((Basket) o).getAlgorithmType();
        }
    };

    public BasketCollection() {
    }

    /**
     * Keys are the basket IDs as given, as in add, and get matches exactly. A null array gives an
     * empty collection.
     */
    public BasketCollection(Basket[] baskets) {
        // Baskets are stored with put directly, so no type listener is attached and no listener is
        // told. A null element throws NullPointerException when its ID is read, and a later
        // element with the same ID replaces an earlier one.
        if (baskets != null) {
            for (int i = 0; i < baskets.length; i++) {
                this.put(baskets[i].getID(), baskets[i]);
            }
        }
    }

    public BasketCollection getVWAP() {
        return (BasketCollection) filter(VWAP_FILTER);
    }

    public BasketCollection getTradeable() {
        return (BasketCollection) filter(TRADEABLE_FILTER);
    }

    public BasketCollection getNontradeable() {
        return (BasketCollection) filter(NONTRADEABLE_FILTER);
    }

    public BasketCollection getPosition() {
        return (BasketCollection) filter(POSITION_FILTER);
    }

    public BasketCollection getIndex() {
        return (BasketCollection) filter(INDEX_FILTER);
    }


    /**
     * Add a basket to the collection.
     *
     * @param basket The basket to add.
     */
    public void add(Basket basket) throws BasketException {
        // Uses the fixed constraint 1. If a basket with the same ID is already present, put
        // replaces it and the added event still fires, so listeners see an add rather than an
        // update. A null basket fails on getID before anything changes.
        put(basket.getID(), basket);
        fireBasketAdded(basket, 1);
    }

    /**
     * Add a basket to the collection.
     *
     * @param basket The basket to add.
     */
    public void add(Basket basket, int constraint) {
        // The caller's constraint reaches the event only when a type listener is registered for
        // the basket's type (see fireBasketAdded).
        put(basket.getID(), basket);
        fireBasketAdded(basket, constraint);
    }

    /**
     * Find a basket in the collection.
     *
     * @param id The basket id.
     * @return the basket if in collection, otherwise null.
     */
    public Basket get(String id) {
        // Guards against null before the lookup. This String overload is chosen only when the
        // argument's static type is String; other keys reach the inherited get(Object).
        if (id == null) {
            return null;
        }

        return (Basket) super.get(id);
    }

    public void addBasketListener(String type, BasketListener listener) {
        listenerMap.put(type, listener);
    }

    public void removeBasketListener(String type) {
        listenerMap.remove(type);
    }

    public BasketListener getBasketListener(String type) {
        return (BasketListener) listenerMap.get(type);
    }

    public void archive(String basketId) throws BasketException {
        // A single ID goes through the array path, so the same checks, type split and archive
        // order apply.
        archive(new String[]{basketId});
    }

    public void archive(String[] basketIds) throws BasketException {
        Log.notice("BasketCollection", "archive", "Archiving baskets.");
        ArrayList index_baskets = new ArrayList();
        ArrayList tradeable_baskets = new ArrayList();

        // Every ID is looked up before any archiving, so one unknown ID throws and nothing is
        // archived. Baskets whose type is neither "1" nor "2" pass the check but stay in place.
        // Example: A of type "2", B of type "1" and C of type "3" give index [A], archived first
        // with indexing true, then tradeable [B] with indexing false; C stays.
        for (int i = 0, size = basketIds.length; i < size; i++) {
            Basket basket = get(basketIds[i]);

            if (basket == null) {
                throw new BasketException("Basket: " + basketIds[i]
                        + " doesn't exist in BasketStore");
            }

            if (basket.getBasketType().equals("1")) {
                tradeable_baskets.add(basket.getID());
            } else if (basket.getBasketType().equals("2")) {
                index_baskets.add(basket.getID());
            }
        }

        // Index baskets are archived first, so if that call throws, the tradeable group is never
        // attempted.
        if (index_baskets.size() > 0) {
            archive(index_baskets, true);
        }

        if (tradeable_baskets.size() > 0) {
            archive(tradeable_baskets, false);
        }
    }

    public void archiveAllIndexBaskets() throws BasketException {
        try {
            // The keys of the type "2" subset feed straight back into archive(String[]), which
            // looks each one up again in this collection. The String[] form of toArray needs every
            // key to be a String.
            String[] bids = (String[]) getIndex().keySet().toArray(new String[0]);
            if (bids.length > 0) {
                archive(bids);
            }
        } catch (Throwable e) {
            // Because Throwable is caught, a BasketException from archive is wrapped a second time
            // rather than passed through. Other errors, such as ArrayStoreException, also become
            // BasketException.
            Log.error("BasketCollection", "archive", e.getMessage());
            throw new BasketException(e);
        }
    }

    public void archiveAllTradeableBaskets() throws BasketException {
        try {
            // Works like archiveAllIndexBaskets, but for type "1". An empty subset returns quietly
            // without calling archive.
            String[] bids = (String[]) getTradeable().keySet().toArray(new String[0]);
            if (bids.length > 0) {
                archive(bids);
            }
        } catch (Throwable e) {
            Log.error("BasketCollection", "archive", e.getMessage());
            throw new BasketException(e);
        }
    }

    public void remove(Basket basket) throws BasketException {
        // Shared mode needs the basket's own lock and tells the server first. Otherwise the basket
        // goes straight to local removal with constraint 1.
        ZConnection connection = ZConnection.getInstance();

        if (connection.getUserProfile().isShared()) {
            boolean lock = basket.getLock();

            // When getLock returns false, nothing is reported or removed.
            if (!lock) {
                throw new BasketException("Unable to get handle/lock on basket");
            }

            try {
                // The server is told before the local removal, so a failure there leaves the
                // basket in this collection. The finally block releases the basket lock on every
                // outcome once it was taken. Any failure is logged and rethrown as
                // BasketException.
                connection.getClientSideConnection().basketDeleted(basket.getID());
                // Shared removals pass constraint 2 to the per-basket events, while local ones
                // pass 1.
                remove(basket, 2);
            } catch (Throwable t) {
                Log.error("BasketCollection",
                        "remove(Basket basket)", t.getMessage());
                throw new BasketException(t);
            } finally {
                basket.releaseLock();
            }
        } else {
            remove(basket, 1);
        }
    }

    public void remove(Basket[] baskets) throws BasketException {
        ZConnection connection = ZConnection.getInstance();
        // The IDs are gathered first because the server lock, the delete report and the unlock all
        // take IDs, not baskets. In shared mode an empty array still sends an empty ID array to
        // the server.
        String[] ids = new String[baskets.length];
        
        for (int i = 0, size = ids.length; i < size; i++) {
            ids[i] = baskets[i].getID();
        }
        
        boolean lock = false;
        if (connection.getUserProfile().isShared()) {
            try {
                // Unlike the single-basket form, this locks every ID in one call through the
                // client-side connection. A failure there is logged and rethrown before anything
                // is deleted.
                lock = connection.getClientSideConnection().lock(ids);
            } catch (Throwable t) {
                Log.error("BasketCollection",
                        "archive(ArrayList basketids, boolean indexing)", t.getMessage());
                throw new BasketException(t);
            }            
            
            if (!lock) {
                throw new BasketException("Unable to get handle/lock on shared baskets");
            }

            try {
                connection.getClientSideConnection().basketDeleted(ids);
                remove(baskets, 2);
            } catch (Throwable t) {
                Log.error("BasketCollection",
                        "remove(Basket basket)", t.getMessage());
                throw new BasketException(t);                
            } finally {
               // The unlock runs whether or not the deletion succeeded. An unlock failure throws a
               // new BasketException from the finally block, and that exception replaces any
               // exception thrown by the try block.
               try {
                    if (lock) {
                        connection.getClientSideConnection().unlock(ids);
                    }
               } catch(Throwable t) {
                   throw new BasketException(t);
               }

            }
        } else {
            remove(baskets, 1);
        }

    }    
    
    public void remove(Basket basket, int constraint) throws BasketException {
        remove(new Basket[]{basket}, constraint);
    }
    
    public void remove(Basket[] baskets, int constraint) throws BasketException { 
        ArrayList indexBaskets = new ArrayList();
        ArrayList tradeableBaskets = new ArrayList();

        // Only baskets still present get events, and only types "1" and "2". All tradeable
        // notifications come before any index ones. Example: A of type "1", B of type "2", C of
        // type "3", and D not in the collection: A's listeners run, then a collection event for
        // [A], then B's listeners, then an event for [B]. C and D raise no event.
        for (int i = 0, size = baskets.length; i < size; i++) {
            if (containsKey(baskets[i].getID())) {
                if (baskets[i].getBasketType().equals("1")) {
                    tradeableBaskets.add(baskets[i]);
                } else if (baskets[i].getBasketType().equals("2")) {
                    indexBaskets.add(baskets[i]);
                }
            }
        }

        if (tradeableBaskets.size() > 0) {
            for (int i = 0, size = tradeableBaskets.size(); i < size; i++) {
                Basket b = (Basket) tradeableBaskets.get(i);
                ArrayList bll = b.getBasketListeners();

                if (bll != null && bll.size() > 0) {
                    // Each basket's own listeners get a per-basket event carrying the constraint.
                    // The collection listeners below get one event for the whole group, with no
                    // constraint set.
                    BasketEvent event = new BasketEvent(b);
                    event.setConstraint(constraint);

                    for (int k = 0; k < bll.size(); k++) {
                        ((BasketListener) bll.get(k)).basketRemoved(event);
                    }
                }
                
            }
            
            if (listeners != null) {
                BasketEvent event = new BasketEvent((Basket[])tradeableBaskets.toArray(new Basket[0]));
                
                for (int j = 0, size = listeners.size(); j < size; j++) {
                     ((BasketCollectionListener) listeners.get(j)).basketDeleted(event);
                }
            }
        }

        if (indexBaskets.size() > 0) {
            for (int i = 0, size = indexBaskets.size(); i < size; i++) {
                Basket b = (Basket) indexBaskets.get(i);
                ArrayList bll = b.getBasketListeners();

                if (bll != null && bll.size() > 0) {
                    BasketEvent event = new BasketEvent(b);
                    event.setConstraint(constraint);

                    for (int k = 0; k < bll.size(); k++) {
                        ((BasketListener) bll.get(k)).basketRemoved(event);
                    }
                }
               
            }
            
            if (listeners != null) {
                BasketEvent event = new BasketEvent((Basket[])indexBaskets.toArray(new Basket[0]));
                
                for (int j = 0, size = listeners.size(); j < size; j++) {
                     ((BasketCollectionListener) listeners.get(j)).basketDeleted(event);
                }
            }
        }

        // Entries leave the map only after every listener has run, so listeners can still look
        // them up. Removal is attempted for every given basket, whatever its type or presence. The
        // String ID selects the inherited remove(Object), not a Basket overload.
        for (Basket b : baskets) {
            remove(b.getID());
        }        
    }

    /**
     * Both modes end with listeners told and entries removed, by different routes. Shared mode
     * archives on the server and then reuses remove with constraint 2. Local mode asks the trade
     * store and notifies the listeners inline.
     */
    private void archive(ArrayList basketids, boolean indexing)
            throws BasketException {
        boolean lock = false;
        ZConnection connection = ZConnection.getInstance();
        String[] ids = (String[]) basketids.toArray(new String[0]);
        Basket[] baskets = new Basket[ids.length];
        
        // The baskets are fetched before anything is removed, because get returns null once an
        // entry is gone and the final collection event needs the objects.
        for (int i = 0, size = ids.length; i < size; i++) {
            baskets[i] = get(ids[i]);
        }

        // shared mode
        if (connection.getUserProfile().isShared()) {
            try {
                // Every ID is locked in one call. A thrown error or a false result stops before
                // the server is asked to archive.
                lock = connection.getClientSideConnection().lock(ids);
            } catch (Throwable t) {
                Log.error("BasketCollection",
                        "archive(ArrayList basketids, boolean indexing)", t.getMessage());
                throw new BasketException(t);
            }

            if (!lock) {
                throw new BasketException(
                        "Unable to get handle/lock on shared baskets");
            }

            // the lock is only released here when archiving fails
            try {
                connection.getClientSideConnection().archive(ids);
                remove(baskets, 2);
            } catch (Throwable t) {
                // On failure the IDs are unlocked before rethrowing. If the unlock itself throws,
                // that exception is thrown instead and the archive failure is lost.
                try {
                    if (lock) {
                        connection.getClientSideConnection().unlock(ids);
                    }
                } catch (Throwable t1) {
                    throw new BasketException(t1);
                }

                throw new BasketException(t);
            }
        } else {
            
            Log.debug("BasketCollection", "archive", "executing archive baskets:" + System.currentTimeMillis());
            
            // The trade store gets the subscriber ID, the original ID list and the indexing flag,
            // and reports success as a boolean. A false result leads to the exception below, with
            // nothing removed.
            if (connection.getTradeStore().archiveBasket(
                    connection.getUserProfile().getSubId(), basketids,
                    indexing)) {

                Log.debug("BasketCollection", "archive", "executed archive baskets:" + System.currentTimeMillis());
                Log.debug("BasketCollection", "archive", "notifying listeners:" + System.currentTimeMillis());
                
                for (int i = 0, size = ids.length; i < size; i++) {
                    Basket b = get(ids[i]);
                    ArrayList bll = b.getBasketListeners();
                    // Unlike the shared path, this per-basket event has no constraint set, and it
                    // is built even when the basket has no listeners. Each entry is removed right
                    // after its own listeners run, so a later basket's listeners see the earlier
                    // ones already gone.
                    BasketEvent event = new BasketEvent(b);
                    
                    if (bll != null && bll.size() > 0) {                        
                        for (int k = 0; k < bll.size(); k++) {
                            ((BasketListener) bll.get(k)).basketRemoved(event);
                        }
                        
                        
                    }
                    
                    remove(ids[i]);
                }                

                // One collection event covers all archived baskets, using the array fetched before
                // removal.
                if (listeners != null && baskets.length > 0) {
                    BasketEvent event = new BasketEvent(baskets);
                    
                    for (int j = 0, size = listeners.size(); j < size; j++) {
                        ((BasketCollectionListener) listeners.get(j)).basketDeleted(event);
                    }
                }
                
                Log.debug("BasketCollection", "archive", "finished notifying listeners:" + System.currentTimeMillis());
            } else {
                try {
                    if (lock) {
                        connection.getClientSideConnection().unlock(ids);
                    }
                } catch (Throwable t) {
                    throw new BasketException(t);
                }

                throw new BasketException("Unable to archive baskets.");
            }
        }
    }

    public void addListener(BasketCollectionListener listener) {

        // The contains check ignores duplicate registrations, so a listener is called once per
        // event. removeListener reports whether the listener was registered.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean removeListener(BasketCollectionListener listener) {
        return listeners.remove(listener);
    }

    private void fireBasketAdded(Basket basket, int constraint) {
        BasketEvent event = new BasketEvent(basket);
        // The type listener is looked up by the basket's type code. When one is found, it is also
        // attached to the basket with addBasketListener. The constraint is set only in that
        // branch, so when no type listener exists, collection listeners receive the same event
        // object with the constraint unset.
        BasketListener l = (BasketListener) listenerMap.get(basket
                .getBasketType());

        if (l != null) {
            basket.addBasketListener(l);
            event.setConstraint(constraint);
            l.basketAdded(event);
        }

        for (int j = 0, size = listeners.size(); j < size; j++) {
            ((BasketCollectionListener) listeners.get(j)).basketAdded(event);
        }
    }

    /**
     * The wrapper locks on itself. Calls made on m directly do not take that lock, so callers
     * should keep using the returned wrapper.
     */
    public static BasketCollection getSynchronized(BasketCollection m) {
        return new SynchronizedBasketCollection(m);
    }
}
