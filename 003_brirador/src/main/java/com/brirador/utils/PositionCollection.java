/*
 * Keeps trading positions in a map keyed by customer, account, strategy and symbol joined with a
 * control character, and keeps that map in step with basket events. The BasketListener callbacks
 * attach or detach basket symbol statuses on positions. They create positions with a zero opening
 * position when needed, drop positions left with no symbols and no opening position, and then tell
 * the registered PositionCollectionListeners. Opening positions can be loaded from a
 * comma-separated file or from single values, deleted, or rolled forward from a basket's
 * executions. Each such change is first sent over the shared client connection or saved to the
 * trade store, depending on the user profile, and then applied to the map. Lookups may leave
 * customer, account or strategy blank to merge all matching positions into one aggregate, and a
 * nested wrapper serializes calls on a single mutex.
 */
package com.brirador.utils;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.BasketListener;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.Position;
import com.brirador.base.PositionEvent;
import com.brirador.base.PositionImpl;
import com.brirador.base.PositionImplFactory;
import com.brirador.sahara.communicator.ZConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Map of key string to PositionImpl, filled from basket events and opening-position loads. Keys
 * are always built as customer, account, strategy and symbol separated by the one-character
 * separator, so every lookup in this class must rebuild the key in exactly that order and form.
 * Listeners are told about created, removed and changed positions in batches, one event per
 * operation.
 */
public class PositionCollection extends FilterableMap implements BasketListener {

    /**
     * Registered PositionCollectionListeners in registration order; each notify method walks it by
     * index, so listeners hear events in the order they were added.
     */
    private ArrayList listeners = new ArrayList();

    /**
     * Single character with code 1, used between the four key fields so that ordinary text in a
     * field cannot be mistaken for a boundary. The tokenizer in the partial-key lookup splits on
     * this same character.
     */
    private static final String separator = Character.toString((char) 1);

    /**
     * The current-position and profit filters compare strictly with zero, so a flat position, or
     * one with zero profit, is accepted by neither the long nor the short filter, and neither the
     * profit nor the loss filter.
     */
    private static final MapFilter CURRENT_POSITION_LONG = new MapFilter() {
        public boolean accept(Object obj) {
            Position pos = (Position) obj;
            return (pos.getCurrentPos() > 0);
        }
    };

    private static final MapFilter CURRENT_POSITION_SHORT = new MapFilter() {
        public boolean accept(Object obj) {
            Position pos = (Position) obj;
            return (pos.getCurrentPos() < 0);
        }
    };

    /**
     * Accepts any non-zero opening position, long or short; for example, openings of 100 and -50
     * both pass while 0 does not.
     */
    private static final MapFilter OPENING_POSITION_ALL = new MapFilter() {
        public boolean accept(Object obj) {
            Position pos = (Position) obj;
            return (pos.getOpeningPos() != 0);
        }
    };

    private static final MapFilter OPENING_POSITION_LONG = new MapFilter() {
        public boolean accept(Object obj) {
            Position pos = (Position) obj;
            return (pos.getOpeningPos() > 0);
        }
    };

    private static final MapFilter OPENING_POSITION_SHORT = new MapFilter() {
        public boolean accept(Object obj) {
            Position pos = (Position) obj;
            return (pos.getOpeningPos() < 0);
        }
    };

    private static final MapFilter POSITION_PROFIT = new MapFilter() {
        public boolean accept(Object obj) {
            Position pos = (Position) obj;
            return (pos.getProfit() > 0);
        }
    };

    private static final MapFilter POSITION_LOSS = new MapFilter() {
        public boolean accept(Object obj) {
            Position pos = (Position) obj;
            return (pos.getProfit() < 0);
        }
    };

    /**
     * Each query method builds a new collection through FilterableMap.filter using one of the
     * predicates above and casts the result back to PositionCollection.
     */
    public PositionCollection getAllOpeningPosition() {
        return (PositionCollection) filter(OPENING_POSITION_ALL);
    }

    public PositionCollection getOpeningPosition_Long() {
        return (PositionCollection) filter(OPENING_POSITION_LONG);
    }

    public PositionCollection getOpeningPosition_Short() {
        return (PositionCollection) filter(OPENING_POSITION_SHORT);
    }

    public PositionCollection getCurrentPosition_Long() {
        return (PositionCollection) filter(CURRENT_POSITION_LONG);
    }

    public PositionCollection getCurrentPosition_Short() {
        return (PositionCollection) filter(CURRENT_POSITION_SHORT);
    }

    public PositionCollection getPositionsInProfit() {
        return (PositionCollection) filter(POSITION_PROFIT);
    }

    public PositionCollection getPositionsInLoss() {
        return (PositionCollection) filter(POSITION_LOSS);
    }

    /**
     * Delegates to the private get, which can return either a stored position or, when some of
     * customer, account or strategy are blank, a newly built aggregate of several stored
     * positions.
     */
    public Position getPosition(String customer, String account, String strategy, String symbol) {
        return get(customer, account, strategy, symbol);
    }

    /**
     * Passing empty strings for customer, account and strategy selects the branch in get that
     * merges every stored position for this symbol across all customers, accounts and strategies.
     */
    public Position getPosition(String symbol) {
        return get("", "", "", symbol);
    }

    /**
     * Uses equals through contains, so registering the same listener twice still delivers each
     * event to it only once.
     */
    public void addListener(PositionCollectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PositionCollectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Attaches every symbol status of a newly added basket to its position, creating a position
     * with opening 0 and price 0.0 for each key not yet in the map. Only the newly created
     * positions are announced, in a single positionAdded event; statuses attached to positions
     * that already exist raise no event.
     */
    private void addBasket(Basket basket) {

        Vector statutsSymbols = basket.getStatusSymbols();
        ArrayList positions = new ArrayList();
        StringBuffer strBuff = new StringBuffer();
        int size = statutsSymbols.size();
        BasketSymbolStatus status = null;
        for (int i = 0; i < size; i++) {
            status = (BasketSymbolStatus) statutsSymbols.get(i);

            // The buffer is reused across iterations, so it is cleared first; otherwise the
            // previous key would prefix this one.
            strBuff.delete(0, strBuff.length());
            strBuff.append(status.getCustomer()).append(separator);

            strBuff.append(status.getAccount()).append(separator);
            strBuff.append(status.getStrategy()).append(separator);
            strBuff.append(status.getSymbol());

            // The one-argument get is the map lookup by exact key, unlike the four-argument
            // overload below, which can merge several positions.
            PositionImpl pos = (PositionImpl) get(strBuff.toString());
            // A failure on one status is logged and the loop moves on, so one bad symbol does not
            // stop the rest of the basket from being attached.
            try {
                if (pos != null) {
                    pos.addSymbol(status);
                } else {
                    pos = PositionImplFactory.createPosition(status.getCustomer(), status.getAccount(), status.getStrategy(), status.getSymbol(), 0, 0.0);
                    pos.addSymbol(status);
                    put(strBuff.toString(), pos);
                    positions.add(pos);
                }
            } catch (Exception ex) {
                Log.error("PositionCollection", "addBasket", ex.getMessage());
            }
        }
        if (positions.size() > 0) {
            positionAdded(new PositionEvent((PositionImpl[]) positions.toArray(new PositionImpl[0])));
        }
    }

    /**
     * Detaches every symbol status of a removed basket from its position. The positions are not
     * removed from the map here: those left with no symbols and a zero opening position are handed
     * to firePositionDeleted. Because their symbol count is zero, that method takes its removal
     * branch for them and notifies listeners. The flag passed on the event is true when the basket
     * event's constraint equals 2.
     */
    private void removeBasket(BasketEvent bEvent) {
        Vector statutsSymbols = bEvent.getBasket().getStatusSymbols();

        ArrayList deletePos = new ArrayList();
        StringBuffer strBuff = new StringBuffer();
        int size = statutsSymbols.size();
        BasketSymbolStatus status = null;
        for (int i = 0; i < size; i++) {
            status = (BasketSymbolStatus) statutsSymbols.get(i);

            strBuff.delete(0, strBuff.length());
            strBuff.append(status.getCustomer()).append(separator);

            strBuff.append(status.getAccount()).append(separator);
            strBuff.append(status.getStrategy()).append(separator);
            strBuff.append(status.getSymbol());

            PositionImpl pos = (PositionImpl) get(strBuff.toString());
            try {
                if (pos != null) {
                    pos.removeSymbol(status);

                    // A position stays in the map while it still has basket symbols attached or a
                    // non-zero opening position; only when both are gone is it a candidate for
                    // deletion.
                    if (pos.symbolCount() == 0 && pos.getOpeningPos() == 0) {
                        deletePos.add(pos);
                    }
                }
            } catch (Exception ex) {
                Log.error("PositionCollection", "removeBasket", ex.getMessage());
            }
        }
        if (deletePos.size() > 0) {
            firePositionDeleted(new PositionEvent((PositionImpl[]) deletePos.toArray(new PositionImpl[0]), bEvent.getConstraint() == 2));
        }
    }

    /**
     * Same attach-or-create logic as addBasket, but for an explicit array of statuses from a
     * symbol event. It is also reused by symbolEdited to re-add renamed symbols.
     */
    private void addSymbol(Basket basket, BasketSymbolStatus[] sStatus) {

        ArrayList posAdded = new ArrayList();
        StringBuffer strBuff = new StringBuffer();
        PositionImpl pos;
        int size = sStatus.length;
        for (int i = 0; i < size; i++) {

            strBuff.delete(0, strBuff.length());
            strBuff.append(sStatus[i].getCustomer()).append(separator);

            strBuff.append(sStatus[i].getAccount()).append(separator);
            strBuff.append(sStatus[i].getStrategy()).append(separator);
            strBuff.append(sStatus[i].getSymbol());

            pos = (PositionImpl) get(strBuff.toString());
            try {
                if (pos != null) {
                    pos.addSymbol(sStatus[i]);
                } else {

                    pos = PositionImplFactory.createPosition(sStatus[i].getCustomer(), sStatus[i].getAccount(), sStatus[i].getStrategy(), sStatus[i].getSymbol(), 0, 0.0);
                    pos.addSymbol(sStatus[i]);
                    put(strBuff.toString(), pos);
                    posAdded.add(pos);
                }
            } catch (Exception ex) {
                Log.error("PositionCollection", "addSymbol", ex.getMessage());
            }
        }
        if (posAdded.size() > 0) {
            positionAdded(new PositionEvent((PositionImpl[]) posAdded.toArray(new PositionImpl[0])));
        }
    }

    /**
     * Mirror of removeBasket for individual symbols. Positions emptied of symbols and holding no
     * opening position go through firePositionDeleted, together with the retain flag derived by
     * the caller.
     */
    private void removeSymbol(Basket basket, BasketSymbolStatus[] sStatus, boolean retain) {
        ArrayList posDelete = new ArrayList();
        StringBuffer strBuff = new StringBuffer();
        PositionImpl pos;
        int size = sStatus.length;
        for (int i = 0; i < size; i++) {

            strBuff.delete(0, strBuff.length());
            strBuff.append(sStatus[i].getCustomer()).append(separator);

            strBuff.append(sStatus[i].getAccount()).append(separator);
            strBuff.append(sStatus[i].getStrategy()).append(separator);
            strBuff.append(sStatus[i].getSymbol());

            pos = (PositionImpl) get(strBuff.toString());
            try {
                if (pos != null) {
                    pos.removeSymbol(sStatus[i]);
                    if (pos.symbolCount() == 0 && pos.getOpeningPos() == 0) {
                        posDelete.add(pos);
                    }
                }
            } catch (Exception ex) {
                Log.error("PositionCollection", "removeSymbol", ex.getMessage());
            }
        }
        if (posDelete.size() > 0) {
            firePositionDeleted(new PositionEvent((PositionImpl[]) posDelete.toArray(new PositionImpl[0]), retain));
        }
    }

    /**
     * Each of the three notify helpers reads the listener count once, then calls listeners in
     * registration order on the calling thread.
     */
    private void positionAdded(PositionEvent pEvent) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            ((PositionCollectionListener) listeners.get(i)).positionAdded(pEvent);
        }
    }

    private void positionDeleted(PositionEvent pEvent) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            ((PositionCollectionListener) listeners.get(i)).positionDeleted(pEvent);
        }
    }

    private void positionUpdated(PositionEvent pEvent) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            ((PositionCollectionListener) listeners.get(i)).positionUpdated(pEvent);
        }
    }

    /**
     * Builds the map key as customer, separator, account, separator, strategy, separator, symbol;
     * for example "C1", "A1", "S1", "IBM" gives C1<sep>A1<sep>S1<sep>IBM. StringBuffer appends a
     * null argument as the text "null", so null fields still yield a key.
     */
    private String getKey(String customer, String account, String strategy, String symbol) {
        return new StringBuffer().append(customer).append(separator).append(account).append(separator).append(strategy).append(separator).append(symbol).toString();
    }

    public void basketAdded(BasketEvent bEvent) {
        addBasket(bEvent.getBasket());
    }

    public void basketRemoved(BasketEvent bEvent) {
        removeBasket(bEvent);
    }

    /**
     * Acts only when the event says customer, account or strategy changed, since those fields are
     * part of every key. It detaches each of the basket's statuses from every position with the
     * same symbol, whatever its customer, account or strategy. It removes positions left empty
     * with zero opening and notifies listeners of them. Then it runs addBasket so the statuses are
     * re-attached under keys built from the new values.
     */
    public void basketEdited(BasketEvent bEvent) {
        if (bEvent.cust_account_strat_edited) {
            synchronized (this) {

                // Iterating over a clone's key set lets remove(key) below change this map without
                // disturbing the iteration.
                Iterator iter = ((HashMap) this.clone()).keySet().iterator();
                String key = null;
                BasketSymbolStatus status = null;
                Vector statutsSymbols = bEvent.getBasket().getStatusSymbols();
                PositionImpl pos = null;
                int size;

                ArrayList deletePos = new ArrayList();
                while (iter.hasNext()) {
                    key = (String) iter.next();

                    size = statutsSymbols.size();

                    for (int i = 0; i < size; i++) {
                        status = (BasketSymbolStatus) statutsSymbols.get(i);

                        // endsWith is only a cheap pre-check, because a key ending in "IBM" also
                        // ends in "BM"; the exact symbol comparison on the position below decides
                        // the match.
                        if (key.endsWith(status.getSymbol())) {

                            pos = (PositionImpl) get(key);

                            if (pos != null && pos.getSymbol().equals(status.getSymbol())) {

                                try {

                                    pos.removeSymbol(status);

                                    if (pos.symbolCount() == 0 && pos.getOpeningPos() == 0) {
                                        remove(key);
                                        deletePos.add(pos);
                                    }
                                } catch (Exception ex) {

                                    Log.error("PositionCollection", "basketEdited", ex.getMessage());
                                }
                            }
                        }
                    }
                }

                if (deletePos.size() > 0) {
                    PositionImpl[] positions = (PositionImpl[]) deletePos.toArray(new PositionImpl[0]);
                    positionDeleted(new PositionEvent(positions));
                }

                // Re-attachment happens after the removals and their notification, so listeners
                // see the old positions deleted before the new ones are added.
                addBasket(bEvent.getBasket());
            }

        }
    }

    public void symbolAdded(BasketEvent bEvent) {
        addSymbol(bEvent.getBasket(), bEvent.getSymbols());
    }

    public void symbolRemoved(BasketEvent bEvent) {
        // A constraint of 2 on the event becomes the retain flag passed to the deletion event.
        removeSymbol(bEvent.getBasket(), bEvent.getSymbols(), bEvent.getConstraint() == 2);
    }

    /**
     * Copies the opening position and its price from each incoming position onto the stored
     * position with the same key. Keys not in the map are skipped. Afterwards, listeners receive
     * the caller's own event, not one built from the stored objects.
     */
    public void firePositionEdited(PositionEvent pEvent) {
        Position[] positions = pEvent.getPositions();

        StringBuffer strBuff = new StringBuffer();
        PositionImpl pos;
        int size = positions.length;
        for (int i = 0; i < size; i++) {
            strBuff.delete(0, strBuff.length());
            strBuff.append(positions[i].getCustomer()).append(separator);
            strBuff.append(positions[i].getAccount()).append(separator);
            strBuff.append(positions[i].getStrategy()).append(separator);
            strBuff.append(positions[i].getSymbol());

            pos = (PositionImpl) get(strBuff.toString());
            if (pos != null) {
                try {
                    // setFields receives a third argument of false at every call site in this
                    // class.
                    pos.setFields(positions[i].getOpeningPos(), positions[i].getOpeningPosPrx(), false);
                } catch (Throwable ex) {
                    Log.emergency("PositionCollection", "firePositionEdited", ex.getMessage(), ex);
                }
            }
        }
        positionUpdated(pEvent);
    }

    /**
     * For each given position, rebuilds its key and looks up the stored one. If the stored
     * position has no basket symbols, it is removed from the map and reported as deleted.
     * Otherwise its opening position is reset to 0 at price 0.0 and it is reported as updated,
     * because basket activity still depends on it. Deleted positions are announced before updated
     * ones.
     */
    public void firePositionDeleted(PositionEvent pEvent) {
        Position[] positions = pEvent.getPositions();
        if (positions.length > 0) {
            ArrayList deletePositions = new ArrayList();
            ArrayList updatePositions = new ArrayList();
            String key;
            PositionImpl pos;
            int size = positions.length;
            for (int i = 0; i < size; i++) {
                key = getKey(positions[i].getCustomer(), positions[i].getAccount(), positions[i].getStrategy(), positions[i].getSymbol());

                pos = (PositionImpl) get(key);
                if (pos.symbolCount() == 0) {
                    remove(key);
                    deletePositions.add(pos);
                } else {
                    try {
                        pos.setFields(0, 0.0, false);
                        updatePositions.add(pos);
                    } catch (Throwable ex) {
                        Log.emergency("PositionCollection", "firePositionDeleted", ex.getMessage(), ex);
                    }
                }
            }
            if (deletePositions.size() > 0) {
                PositionImpl[] deletedPos = (PositionImpl[]) deletePositions.toArray(new PositionImpl[0]);
                positionDeleted(new PositionEvent(deletedPos));
            }
            if (updatePositions.size() > 0) {
                PositionImpl[] deletedPos = (PositionImpl[]) updatePositions.toArray(new PositionImpl[0]);
                positionUpdated(new PositionEvent(deletedPos));
            }
        }
    }

    /**
     * Merges loaded opening positions into the map. An existing key gets its opening position and
     * price overwritten and is reported as updated. A new key gets a fresh position built from the
     * incoming values and is reported as added. The added event fires before the updated event.
     */
    public void firePositionAdded(PositionEvent pEvent) {
        Position[] positions = pEvent.getPositions();

        StringBuffer strBuff = new StringBuffer();
        PositionImpl pos = null;
        ArrayList addPosition = new ArrayList();
        ArrayList updatePositions = new ArrayList();
        int size = positions.length;
        for (int i = 0; i < size; i++) {
            strBuff.delete(0, strBuff.length());
            strBuff.append(positions[i].getCustomer()).append(separator);
            strBuff.append(positions[i].getAccount()).append(separator);
            strBuff.append(positions[i].getStrategy()).append(separator);
            strBuff.append(positions[i].getSymbol());

            pos = (PositionImpl) get(strBuff.toString());
            if (pos != null) {
                try {
                    pos.setFields(positions[i].getOpeningPos(), positions[i].getOpeningPosPrx(), false);
                    updatePositions.add(pos);
                } catch (Throwable ex) {
                    Log.emergency("PositionCollection", "firePositionAdded", ex.getMessage(), ex);
                }
            } else {
                // A fresh PositionImpl is stored rather than the caller's object, so later changes
                // through setFields affect only the map's copy.
                pos = PositionImplFactory.createPosition(positions[i].getCustomer(), positions[i].getAccount(),
                        positions[i].getStrategy(), positions[i].getSymbol(), positions[i].getOpeningPos(), positions[i].getOpeningPosPrx());
                put(strBuff.toString(), pos);
                addPosition.add(pos);
            }
        }
        if (addPosition.size() > 0) {
            positionAdded(new PositionEvent((PositionImpl[]) addPosition.toArray(new PositionImpl[0])));
        }
        if (updatePositions.size() > 0) {
            positionUpdated(new PositionEvent((PositionImpl[]) updatePositions.toArray(new PositionImpl[0])));
        }
    }

    /**
     * Handles symbol renames inside a basket. For each edit flagged as a symbol change, it takes
     * the status now filed under the new symbol, finds the position keyed by the basket's
     * customer, account and strategy with the old symbol, and detaches it there. Positions left
     * empty with zero opening are removed and announced. Then the collected statuses go through
     * addSymbol to attach to, or create, positions under the new symbol.
     */
    public void symbolEdited(BasketEvent bEvent) {
        EditBSS[] editBSS = bEvent.getSymbolFieldsEdited();

        Basket basket = bEvent.getBasket();
        String key;
        int size;
        PositionImpl pos = null;
        BasketSymbolStatus status = null;
        ArrayList symbolFieldsEdited = new ArrayList();
        ArrayList deletePositions = new ArrayList();
        size = editBSS.length;
        for (int i = 0; i < size; i++) {
            if (editBSS[i].isSymbolEdited()) {
                // The status is queued for re-adding even when no position exists under the old
                // symbol, so a renamed symbol still gets a position under its new key.
                status = basket.getSymbol(editBSS[i].getNewSymbol());
                symbolFieldsEdited.add(status);
                key = getKey(basket.getCustomerName(), basket.getAccountNO(), basket.getStrategy(), editBSS[i].getOldSymbol());
                pos = (PositionImpl) get(key);
                if (pos != null) {
                    try {
                        pos.removeSymbol(editBSS[i].getOldSymbol(), status);
                        if (pos.symbolCount() == 0 && pos.getOpeningPos() == 0) {
                            remove(key);
                            deletePositions.add(pos);
                        }
                    } catch (Throwable ex) {
                        Log.emergency("PositionCollection", "basketEdited", ex);
                    }
                }
            }

        }

        if (deletePositions.size() > 0) {
            PositionImpl[] positions = (PositionImpl[]) deletePositions.toArray(new PositionImpl[0]);
            positionDeleted(new PositionEvent(positions));
        }
        if (symbolFieldsEdited.size() > 0) {
            BasketSymbolStatus[] addSymbols = (BasketSymbolStatus[]) symbolFieldsEdited.toArray(new BasketSymbolStatus[0]);
            addSymbol(basket, addSymbols);
        }
    }

    /**
     * The quote, ticket, execution, cancel, replace and wave callbacks do nothing here, so those
     * basket events leave positions untouched.
     */
    public void quoteChanged(BasketEvent bEvent) {
    }

    public void ticketChanged(BasketEvent bEvent) {
    }

    public void basketExecuted(BasketEvent bEvent) {
    }

    public void basketCancelled(BasketEvent bEvent) {
    }

    public void basketReplaced(BasketEvent bEvent) {
    }

    public void waveCancelled(BasketEvent bEvent) {
    }

    public void waveReplaced(BasketEvent bEvent) {
    }

    public void ticketCancelled(BasketEvent bEvent) {
    }

    public void ticketReplaced(BasketEvent bEvent) {
    }

    public void waveSymbolEdited(BasketEvent bEvent) {
    }

    /**
     * Parses the file with createOpeningPosition, so every format, duplicate and zero check runs
     * before anything is loaded or sent.
     */
    public void loadOpeningPosition(String path) throws Exception {
        loadOpeningPositions(createOpeningPosition(path));
    }

    /**
     * Validates, persists, then applies a batch of opening positions. The whole batch is rejected
     * if any of its keys already holds a positive opening position. Otherwise it is sent over the
     * client connection when the profile is shared, or saved to the trade store under the
     * profile's sub id. Only after that step succeeds does firePositionAdded merge the batch into
     * the map.
     */
    public void loadOpeningPositions(Position[] positions) throws Exception {
        StringBuffer strBuff = new StringBuffer();
        PositionImpl pos = null;
        int size = positions.length;

        ArrayList posWithOpening = new ArrayList();
        for (int i = 0; i < size; i++) {
            strBuff.delete(0, strBuff.length());
            strBuff.append(positions[i].getCustomer()).append(separator);
            strBuff.append(positions[i].getAccount()).append(separator);
            strBuff.append(positions[i].getStrategy()).append(separator);
            strBuff.append(positions[i].getSymbol());

            pos = (PositionImpl) get(strBuff.toString());
            // Only an existing position with a positive opening blocks the load; a missing key, or
            // one with a zero or negative opening, lets the batch through.
            if (pos != null && pos.getOpeningPos() > 0) {
                posWithOpening.add(pos.getSymbol());
            }
        }
        if (posWithOpening.size() > 0) {
            size = posWithOpening.size();
            String err = "";
            // Lists at most ten symbols. With 12 blocked symbols A to L, index 0 writes "A",
            // indexes 1 to 9 add ",B" through ",J", and index 10 appends " ..." and stops, giving
            // "A,B,C,D,E,F,G,H,I,J ...".
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    err = err + (String) posWithOpening.get(i);
                } else if (i >= 10) {
                    err = err + " ...";
                    break;
                } else {
                    err = err + "," + (String) posWithOpening.get(i);
                }
            }
            throw new Exception("Opening Positions exist for symbols: " + err);
        }

        ZConnection zconn = ZConnection.getInstance();

        if (zconn.getUserProfile().isShared()) {
            try {
                zconn.getClientSideConnection().sendOpeningPosition(positions);
                firePositionAdded(new PositionEvent(positions));
            } catch (Throwable ex) {

                // Any failure from the shared connection, including Errors, is rethrown as a
                // checked Exception carrying the original message and cause. The map is not
                // changed in that case.
                throw new Exception(ex.getMessage(), ex);
            }
        } else {
            zconn.getTradeStore().savePosition(zconn.getUserProfile().getSubId(), positions);
            firePositionAdded(new PositionEvent(positions));
        }
    }

    /**
     * Rolls a basket's executions into opening positions. It throws if the basket is unknown or
     * has already been applied. It computes the new values with getOpeningPositionsTobeUpdated,
     * sends them over the shared connection or updates the trade store, and then copies them into
     * the map through firePositionEdited.
     */
    public void updateOpeningPositions(String basketID) throws Exception {

        Basket basket = ZConnection.getBasketStore().get(basketID);
        if (basket == null) {
            throw new Exception("Basket: " + basketID + " doesn't exist");
        } else if (basket.arePositionsUpdated()) {
            throw new Exception("Positions are already updated from basket: " + basketID);
        } else {

            ZConnection zconn = ZConnection.getInstance();

            Position[] positions = getOpeningPositionsTobeUpdated(basket);

            if (zconn.getUserProfile().isShared()) {
                try {
                    zconn.getClientSideConnection().openingPositionEdited(positions);
                    firePositionEdited(new PositionEvent(positions));
                    // The basket is flagged as applied only after sending and editing succeed; a
                    // failure leaves the flag unset, so the same basket can be tried again.
                    basket.setPositionsUpdated(true);
                } catch (Throwable ex) {

                    throw new Exception(ex.getMessage(), ex);
                }
            } else {
                zconn.getTradeStore().updatePosition(zconn.getUserProfile().getSubId(), positions);
                firePositionEdited(new PositionEvent(positions));
                basket.setPositionsUpdated(true);
            }
        }
    }

    /**
     * Builds replacement positions, one per basket status whose key exists, holding the new net
     * opening quantity and the weighted average price. Statuses without a stored position are
     * logged and left out.
     */
    private Position[] getOpeningPositionsTobeUpdated(Basket basket) {
        StringBuffer strBuff = new StringBuffer();
        Vector status = basket.getStatusSymbols();
        PositionImpl pos = null;
        BasketSymbolStatus bssStatus = null;
        // Multiplier is +1 when the basket side's display text starts with "B" and -1 otherwise,
        // so executed shares add to or subtract from the opening quantity.
        int multiplier = -1;
        String side = Fields.getDisplay(Fields.SIDE, basket.getSide());
        if (side.startsWith("B")) {
            multiplier = 1;
        }
        // Baskets whose type is "2" take the portfolio branch, which uses separate buy and sell
        // execution figures per symbol instead of the basket side.
        boolean isPortfolio = basket.getBasketType().equals("2");

        long openingPos;
        double openingPosPrice = 0.0;

        int size = status.size();
        ArrayList updatedPositions = new ArrayList();
        for (int i = 0; i < size; i++) {
            bssStatus = (BasketSymbolStatus) status.get(i);

            strBuff.delete(0, strBuff.length());
            strBuff.append(bssStatus.getCustomer()).append(separator);
            strBuff.append(bssStatus.getAccount()).append(separator);
            strBuff.append(bssStatus.getStrategy()).append(separator);
            strBuff.append(bssStatus.getSymbol());

            pos = (PositionImpl) get(strBuff.toString());
            if (pos != null) {

                // Portfolio example: opening 100 at 10.0, buys of 50 at 11.0 and sells of 20 at
                // 12.0 give 100 + 50 - 20 = 130 shares at (1000 + 550 - 240) / 130, about 10.077.
                // When the net is exactly 0, the price is set to 0.0 so the division by zero is
                // never reached.
                if (isPortfolio) {
                    openingPos = pos.getOpeningPos() + bssStatus.getBuyExecShares() - bssStatus.getSellExecShares();

                    if (openingPos == 0) {
                        openingPosPrice = 0.0;
                    } else {
                        openingPosPrice = (pos.getOpeningPos() * pos.getOpeningPosPrx() + bssStatus.getBuyExecShares() * bssStatus.getBuyAvgPrice() - bssStatus.getSellExecShares() * bssStatus.getSellAvgPrice()) / openingPos;
                    }
                } else {
                    // Single-side example: opening 100 at 10.0 and a non-"B" side with 40 shares
                    // executed at 12.0 give 100 - 40 = 60 shares at (1000 - 480) / 60, about
                    // 8.667.
                    openingPos = pos.getOpeningPos() + bssStatus.getExecShares() * multiplier;
                    if (openingPos == 0) {
                        openingPosPrice = 0.0;
                    } else {
                        openingPosPrice = (pos.getOpeningPos() * pos.getOpeningPosPrx() + bssStatus.getExecShares() * bssStatus.getAvgPrice() * multiplier) / openingPos;
                    }
                }
                // A new position object is returned rather than changing the stored one. The map
                // is only updated later, through firePositionEdited, after the values have been
                // sent or saved.
                pos = PositionImplFactory.createPosition(bssStatus.getCustomer(), bssStatus.getAccount(),
                        bssStatus.getStrategy(), bssStatus.getSymbol(), openingPos, openingPosPrice);
                updatedPositions.add(pos);
            } else {
                Log.error("PositionCollection", "updateOpeningPositions", "Position doesn't exist" + "for symbol: " + bssStatus.getSymbol() + " of Basket: " + bssStatus.getBasketID());
            }
        }

        return (PositionImpl[]) updatedPositions.toArray(new PositionImpl[0]);
    }

    /**
     * Loads a single opening position. The price must be above 0 and the quantity non-zero.
     * Customer, account and strategy are upper-cased and the symbol normalized by
     * SymbolPreferences, the same way file input is treated, so the built key matches keys from
     * other sources. It then goes through the batch path with its checks and persistence.
     */
    public void loadOpeningPosition(String customer, String account, String strategy, String symbol,
            long openingPos, double openingPosPrx) throws Exception {

        if (openingPosPrx <= 0.0) {
            throw new Exception(openingPosPrx + " is an invalid value for OpeningPosPrx of symbol: " + symbol);
        } else if (openingPos == 0) {
            throw new Exception("You cann't set OpeningPosition as zero");
        }

        if (customer != null) {
            customer = customer.toUpperCase();

        }

        if (account != null) {
            account = account.toUpperCase();

        }

        if (strategy != null) {
            strategy = strategy.toUpperCase();

        }

        if (symbol != null) {
            symbol = SymbolPreferences.applyPreference(symbol);

        }

        PositionImpl pos = PositionImplFactory.createPosition(customer, account, strategy, symbol, openingPos, openingPosPrx);
        loadOpeningPositions(new Position[]{pos});
    }

    /**
     * Normalizes the fields as loadOpeningPosition does, then requires an exact-key match; no
     * partial matching or aggregation applies here. The error message joins the four values with
     * "|".
     */
    public void deleteOpeningPosition(String customer, String account, String strategy, String symbol) throws Exception {
        if (customer != null) {
            customer = customer.toUpperCase();
        }
        if (account != null) {
            account = account.toUpperCase();
        }
        if (strategy != null) {
            strategy = strategy.toUpperCase();
        }
        if (symbol != null) {
            symbol = SymbolPreferences.applyPreference(symbol);
        }
        // getKey yields a String, so this call resolves to the one-argument map lookup, not the
        // merging four-argument get.
        PositionImpl pos = (PositionImpl) get(getKey(customer, account, strategy, symbol));

        if (pos == null) {
            throw new Exception("Position doesn't exist for: " + customer + "|" + account + "|" + strategy + "|" + symbol);
        } else {
            deleteOpeningPosition(new Position[]{pos});
        }
    }

    /**
     * Collects every stored position for the symbol across all customers, accounts and strategies.
     * An empty result still goes through deleteOpeningPosition with an empty array.
     */
    public void deleteOpeningPosition(String symbol) throws Exception {
        ArrayList delPos = new ArrayList();
        String[] keySet = (String[]) keySet().toArray(new String[0]);
        PositionImpl pos = null;
        int size = keySet.length;
        for (int i = 0; i < size; i++) {
            if (keySet[i].endsWith(symbol)) {
                pos = (PositionImpl) get(keySet[i]);
                // The exact symbol check filters out keys that only share a suffix with the
                // requested symbol.
                if (pos != null && pos.getSymbol().equals(symbol)) {
                    delPos.add(pos);
                }
            }
        }
        deleteOpeningPosition((Position[]) delPos.toArray(new Position[0]));
    }

    /**
     * Sends every stored position through the deletion path. Those still holding basket symbols
     * are reset to a zero opening rather than removed, by firePositionDeleted.
     */
    public void deleteOpeningPosition() throws Exception {
        deleteOpeningPosition((Position[]) values().toArray(new Position[0]));
    }

    /**
     * Persists the deletion first, over the shared connection or in the trade store under the
     * profile's sub id, then applies it locally through firePositionDeleted. A failed send leaves
     * the map unchanged.
     */
    public void deleteOpeningPosition(Position[] positions) throws Exception {
        ZConnection zconn = ZConnection.getInstance();
        if (zconn.getUserProfile().isShared()) {
            try {
                zconn.getClientSideConnection().openingPositionDeleted(positions);
                firePositionDeleted(new PositionEvent(positions));
            } catch (Throwable ex) {
                throw new Exception(ex.getMessage(), ex);
            }
        } else {
            zconn.getTradeStore().deletePosition(zconn.getUserProfile().getSubId(), positions);
            firePositionDeleted(new PositionEvent(positions));
        }
    }

    /**
     * Merges several stored positions into one new, unstored position. Customer, account and
     * strategy become "*" once any entry differs from the first; the symbol is taken from the
     * first. Quantities are summed, price is the quantity-weighted average, and all basket symbols
     * are gathered onto the result.
     */
    private PositionImpl getNewPosition(ArrayList pos) {
        long openingPos = 0;
        double totalOpeningPxPrice = 0.0;
        double openingPosPrx = 0.0;

        PositionImpl position = null;
        String customer = "";
        String account = "";
        String strategy = "";
        String symbol = "";
        ArrayList symbols = new ArrayList();
        int size = pos.size();
        for (int i = 0; i < size; i++) {
            position = (PositionImpl) pos.get(i);
            if (i == 0) {
                customer = position.getCustomer();
                account = position.getAccount();
                strategy = position.getStrategy();
                symbol = position.getSymbol();
            } else {
                // Example: customers "C1", "C1", "C2" give "*" at the third entry. After that,
                // every comparison against "*" fails, so the field stays "*".
                if (!customer.equals(position.getCustomer())) {

                    customer = "*";
                }
                if (!account.equals(position.getAccount())) {

                    account = "*";
                }
                if (!strategy.equals(position.getStrategy())) {

                    strategy = "*";
                }
            }

            openingPos += position.getOpeningPos();

            totalOpeningPxPrice += position.getOpeningPos() * position.getOpeningPosPrx();

            if (position.symbolCount() > 0) {
                symbols.addAll(position.getSymbols());
            }
        }

        // The average is computed only for a positive net. For example, 100 at 10.0 and 300 at
        // 20.0 give 400 shares at 7000 / 400 = 17.5, while a net of zero or below leaves the price
        // at 0.0.
        if (openingPos > 0) {
            openingPosPrx = totalOpeningPxPrice / openingPos;
        }

        position = PositionImplFactory.createPosition(customer, account, strategy, symbol, openingPos, openingPosPrx);
        if (symbols.size() > 0) {
            position.addSymbol(symbols);
        }

        return position;
    }

    /**
     * Lookup with optional fields. Customer, account and strategy are upper-cased but the symbol
     * is used as given. If all three are set, it is a direct key lookup. Otherwise the keys are
     * scanned for the symbol and narrowed by whichever fields are set. No match gives null, one
     * match gives that stored position, and several give a merged copy from getNewPosition.
     */
    private PositionImpl get(String customer, String account, String strategy, String symbol) {

        if (customer != null) {
            customer = customer.toUpperCase();

        }

        if (account != null) {
            account = account.toUpperCase();

        }

        if (strategy != null) {
            strategy = strategy.toUpperCase();

        }

        // Null and empty string both count as unset, so getPosition(symbol) with "" reaches the
        // branch that matches on symbol only.
        boolean customerSet = customer != null && !"".equals(customer);

        boolean accountSet = account != null && !"".equals(account);

        boolean strategySet = strategy != null && !"".equals(strategy);

        ArrayList pos = null;

        if (customerSet && accountSet && strategySet) {

            return (PositionImpl) get(getKey(customer, account, strategy, symbol));

        } else if (!customerSet && !accountSet && !strategySet) {

            pos = new ArrayList();

            // Keys are copied to an array first so the scan works on a snapshot of the key set.
            String[] keySet = (String[]) keySet().toArray(new String[0]);
            PositionImpl tmpPosition = null;
            int size = keySet.length;
            for (int i = 0; i < size; i++) {
                if (keySet[i].endsWith(symbol)) {
                    tmpPosition = (PositionImpl) get(keySet[i]);
                    if (tmpPosition != null && tmpPosition.getSymbol().equals(symbol)) {
                        pos.add(tmpPosition);
                    }
                }
            }

        } else if (customerSet && !accountSet && !strategySet) {

            pos = new ArrayList();

            String[] keySet = (String[]) keySet().toArray(new String[0]);

            PositionImpl tmpPosition = null;

            int size = keySet.length;
            for (int i = 0; i < size; i++) {
                // startsWith on the raw key could also match a longer customer such as "C10" for
                // "C1", so the position's own customer and symbol are compared exactly before it
                // is accepted.
                if (keySet[i].startsWith(customer) && keySet[i].endsWith(symbol)) {
                    tmpPosition = (PositionImpl) get(keySet[i]);

                    if (tmpPosition != null && tmpPosition.getCustomer().equals(customer) && tmpPosition.getSymbol().equals(symbol)) {
                        pos.add(tmpPosition);
                    }
                }
            }
        } else {

            pos = new ArrayList();

            String[] keySet = (String[]) keySet().toArray(new String[0]);
            PositionImpl tmpPosition = null;
            StringTokenizer strTok = null;
            String temp = null;
            int size = keySet.length;
            for (int i = 0; i < size; i++) {
                if (keySet[i].endsWith(symbol)) {
                    // Splits the key back into its fields on the separator. The first three tokens
                    // are customer, account and strategy, and each one that was supplied must
                    // match exactly; for example, with only the account set, any customer and
                    // strategy are accepted.
                    strTok = new StringTokenizer(keySet[i], separator);

                    temp = strTok.nextToken();
                    if (customerSet && !customer.equals(temp)) {
                        continue;
                    }

                    temp = strTok.nextToken();
                    if (accountSet && !account.equals(temp)) {
                        continue;
                    }

                    temp = strTok.nextToken();
                    if (strategySet && !strategy.equals(temp)) {
                        continue;
                    }

                    tmpPosition = (PositionImpl) get(keySet[i]);

                    if (tmpPosition != null && tmpPosition.getSymbol().equals(symbol)) {
                        pos.add(tmpPosition);
                    }
                }
            }
        }

        // pos stays null only in the all-set branch, which has already returned, so in practice
        // this tests for an empty match list.
        if (pos == null || pos.size() == 0) {
            return null;
        } else if (pos.size() == 1) {
            return (PositionImpl) pos.get(0);
        } else {
            return getNewPosition(pos);
        }
    }

    /**
     * Returns a wrapper that runs each overridden operation on the given collection while holding
     * one lock, the wrapper itself. All access should then go through the returned wrapper.
     */
    public static PositionCollection getSynchronized(PositionCollection m) {
        return new SynchronizedPositionCollection(m);
    }

    /**
     * Forwarding wrapper: each method it overrides takes the mutex and calls the same method on
     * the delegate, so callers see the delegate's data and listeners, not the wrapper's own
     * inherited map.
     */
    static class SynchronizedPositionCollection extends PositionCollection {

        private PositionCollection delegate;
        /**
         * Lock shared by every wrapped call and by the key, entry and value views, so iteration
         * over a view can be guarded by synchronizing on the same object.
         */
        Object mutex;

        /**
         * Rejects a null delegate and uses the wrapper itself as the lock.
         */
        SynchronizedPositionCollection(PositionCollection d) {
            if (d == null) {
                throw new NullPointerException();
            }
            this.delegate = d;
            mutex = this;
        }

        /**
         * Lets callers supply an outside lock so that several objects can be guarded together.
         */
        SynchronizedPositionCollection(PositionCollection d, Object mutex) {
            this.delegate = d;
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

        public void putAll(Map m) {
            synchronized (mutex) {
                delegate.putAll(m);
            }
        }

        public void clear() {
            synchronized (mutex) {
                delegate.clear();
            }
        }

        /**
         * Views are created lazily, once, under the mutex and then reused. Each wraps the
         * delegate's view together with the same mutex, so view operations take the same lock as
         * map operations.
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

        /**
         * Filtering runs under the lock; the returned collection is whatever the delegate's filter
         * produces, with no wrapper of its own.
         */
        public FilterableMap filter(MapFilter filter) {
            synchronized (mutex) {
                return delegate.filter(filter);
            }
        }

        public void addListener(PositionCollectionListener listener) {
            synchronized (mutex) {
                delegate.addListener(listener);
            }
        }

        public Position[] createOpeningPosition(String path)
                throws Exception {
            synchronized (mutex) {
                return delegate.createOpeningPosition(path);
            }
        }

        public void basketAdded(BasketEvent bEvent) {
            synchronized (mutex) {
                delegate.basketAdded(bEvent);
            }
        }

        public void basketCancelled(BasketEvent bEvent) {
            synchronized (mutex) {
                delegate.basketCancelled(bEvent);
            }
        }

        public void basketEdited(BasketEvent bEvent) {
            synchronized (mutex) {
                delegate.basketEdited(bEvent);
            }
        }

        public void basketExecuted(BasketEvent bEvent) {
            synchronized (mutex) {
                delegate.basketExecuted(bEvent);
            }
        }

        public void basketRemoved(BasketEvent bEvent) {
            synchronized (mutex) {
                delegate.basketRemoved(bEvent);
            }
        }

        public void basketReplaced(BasketEvent bEvent) {
            synchronized (mutex) {
                delegate.basketReplaced(bEvent);
            }
        }

        public void deleteOpeningPosition(String customer, String account,
                String strategy, String symbol) throws Exception {
            synchronized (mutex) {
                delegate.deleteOpeningPosition(customer, account, strategy,
                        symbol);
            }
        }

        public void deleteOpeningPosition() throws Exception {
            synchronized (mutex) {
                delegate.deleteOpeningPosition();
            }
        }

        public void deleteOpeningPosition(Position[] position)
                throws Exception {
            synchronized (mutex) {
                delegate.deleteOpeningPosition(position);
            }
        }

        public void firePositionEdited(PositionEvent pEvent) {
            synchronized (mutex) {
                delegate.firePositionEdited(pEvent);
            }
        }

        public void firePositionDeleted(PositionEvent pEvent) {
            synchronized (mutex) {
                delegate.firePositionDeleted(pEvent);
            }
        }

        public void firePositionAdded(PositionEvent pEvent) {
            synchronized (mutex) {
                delegate.firePositionAdded(pEvent);
            }
        }

        public PositionCollection getCurrentPosition_Long() {
            synchronized (mutex) {
                return delegate.getCurrentPosition_Long();
            }
        }

        public PositionCollection getCurrentPosition_Short() {
            synchronized (mutex) {
                return delegate.getCurrentPosition_Short();
            }
        }

        public PositionCollection getOpeningPosition_Long() {
            synchronized (mutex) {
                return delegate.getOpeningPosition_Long();
            }
        }

        public PositionCollection getOpeningPosition_Short() {
            synchronized (mutex) {
                return delegate.getOpeningPosition_Short();
            }
        }

        public Position getPosition(String customer, String account,
                String strategy, String symbol) {
            synchronized (mutex) {
                return delegate.getPosition(customer, account, strategy, symbol);
            }
        }

        public Position getPosition(String symbol) {
            synchronized (mutex) {
                return delegate.getPosition(symbol);
            }
        }

        public PositionCollection getPositionsInLoss() {
            synchronized (mutex) {
                return delegate.getPositionsInLoss();
            }
        }

        public PositionCollection getPositionsInProfit() {
            synchronized (mutex) {
                return delegate.getPositionsInProfit();
            }
        }

        public void loadOpeningPosition(String customer, String account,
                String strategy, String symbol, long openingPos,
                double openingPosPrx) throws Exception {
            synchronized (mutex) {
                delegate.loadOpeningPosition(customer, account, strategy,
                        symbol, openingPos, openingPosPrx);
            }
        }

        public void loadOpeningPosition(String path) throws Exception {
            synchronized (mutex) {
                delegate.loadOpeningPosition(path);
            }
        }

        public void loadOpeningPositions(Position[] position) throws Exception {
            synchronized (mutex) {
                delegate.loadOpeningPositions(position);
            }
        }

        public void quoteChanged(BasketEvent bEvent) {
            synchronized (mutex) {
                delegate.quoteChanged(bEvent);
            }
        }

        public void removeListener(PositionCollectionListener listener) {
            synchronized (mutex) {
                delegate.removeListener(listener);
            }
        }

        public void symbolAdded(BasketEvent bEvent) {
            synchronized (mutex) {
                delegate.symbolAdded(bEvent);
            }
        }

        public void symbolEdited(BasketEvent bEvent) {
            synchronized (mutex) {
                delegate.symbolEdited(bEvent);
            }
        }

        public void symbolRemoved(BasketEvent bEvent) {
            synchronized (mutex) {
                delegate.symbolRemoved(bEvent);
            }
        }

        public void ticketCancelled(BasketEvent bEvent) {
            synchronized (mutex) {
                delegate.ticketCancelled(bEvent);
            }
        }

        public void ticketChanged(BasketEvent bEvent) {
            synchronized (mutex) {
                delegate.ticketChanged(bEvent);
            }
        }

        public void ticketReplaced(BasketEvent bEvent) {
            synchronized (mutex) {
                delegate.ticketReplaced(bEvent);
            }
        }

        public void updateOpeningPositions(String basketID) throws Exception {
            synchronized (mutex) {
                delegate.updateOpeningPositions(basketID);
            }
        }

        public void waveCancelled(BasketEvent bEvent) {
            synchronized (mutex) {
                delegate.waveCancelled(bEvent);
            }
        }

        public void waveReplaced(BasketEvent bEvent) {
            synchronized (mutex) {
                delegate.waveReplaced(bEvent);
            }
        }
    }

    /**
     * Parses an opening-position file into positions without touching the map. Each non-comment
     * line must carry customer, account, strategy, symbol, quantity and price, separated by
     * commas; for example "c1,a1,s1,ibm,100,25.5" gives C1, A1, S1, the normalized symbol, 100 and
     * 25.5. Format errors stop at the first bad line, while duplicate keys and zero quantities are
     * gathered across the whole file and reported afterwards.
     */
    public Position[] createOpeningPosition(String path) throws Exception {
        String comment = "#";
        File file = new File(path);

        if (!file.exists()) {
            throw new Exception("Position file: " + path + " not found.");
        }

        BufferedReader fileReader = new BufferedReader(new FileReader(file));
        try {
        String line = null;
        StringTokenizer strTok = null;
        String token;
        int count = 0;
        String temp = null;
        int noOfTokens;

        String customer = null;
        String account = null;
        String strategy = null;
        String symbol = null;
        long openingPos = 0;
        double openingPosPrx = 0.0;

        ArrayList positions = new ArrayList();
        HashMap duplicate = new HashMap();
        String duplicateLines = "";
        String zeroLines = "";
        String key;

        while ((line = fileReader.readLine()) != null) {

            // The counter advances before the comment check, so the row numbers in error messages
            // match physical lines in the file, comment lines included.
            count++;

            if (line.startsWith(comment)) {
                continue;
            }

            // StringTokenizer skips empty fields, so "a,,b" yields two tokens. A blank field
            // therefore shows up as too few tokens, and a blank line fails with the
            // insufficient-tokens error.
            strTok = new StringTokenizer(line, ",");

            noOfTokens = strTok.countTokens();

            if (noOfTokens < 6) {

                throw new Exception("Line " + count + " of the position file contains an insufficient number of tokens.");

            } else {
                // Tokens after the sixth are still checked for being non-blank, but the switch
                // ignores them.
                for (int i = 0; i < noOfTokens; i++) {
                    token = strTok.nextToken();
                    // A field of only spaces passes the tokenizer but is empty after trimming, so
                    // it is rejected here.
                    if (token == null || "".equals(token.trim())) {

                        throw new Exception("Field: " + (i + 1) + " of Line :" + count + " of the position file contains an invalid token");
                    } else {

                        temp = token.trim();

                        switch (i) {

                            case 0:
                                customer = temp.toUpperCase();
                                break;
                            case 1:
                                account = temp.toUpperCase();
                                break;
                            case 2:
                                strategy = temp.toUpperCase();
                                break;
                            case 3:
                                symbol = SymbolPreferences.applyPreference(temp);
                                break;
                            // The quantity must parse as a whole number; "1.5" raises
                            // NumberFormatException and is reported with the symbol read just
                            // before it.
                            case 4:
                                try {
                                    openingPos = Long.parseLong(temp);
                                } catch (NumberFormatException ex) {
                                    throw new Exception("Invalid value for Opening Postion of symbol: " + symbol);
                                }
                                break;
                            case 5:

                                try {
                                    openingPosPrx = Double.parseDouble(temp);

                                    // This plain Exception is not a NumberFormatException, so the
                                    // catch below does not take it and it propagates as is; zero
                                    // and negative prices are rejected.
                                    if (openingPosPrx <= 0.0) {
                                        throw new Exception(temp + " is an invalid value for Opening Position Price of symbol: " + symbol);
                                    }
                                } catch (NumberFormatException ex) {
                                    throw new Exception(temp + " is an invalid value for Opening Position Price of symbol: " + symbol);
                                }
                                break;

                        }
                    }
                }
                // The key uses the already normalized values, so lines that differ only in letter
                // case or symbol form count as duplicates.
                key = getKey(customer, account, strategy, symbol);

                // The first occurrence registers the key and later ones record their row. For
                // example, the same key on rows 3 and 7 records "7," and fails with "Duplicate
                // records in rows: 7".
                if (duplicate.containsKey(key)) {

                    duplicateLines = duplicateLines + Integer.toString(count) + ",";
                } else {
                    duplicate.put(key, null);
                }

                // Zero-quantity rows are not added to the result; their row numbers are collected
                // for the error raised after reading.
                if (openingPos != 0) {
                    positions.add(PositionImplFactory.createPosition(customer, account, strategy, symbol, openingPos, openingPosPrx));
                } else {
                    zeroLines = zeroLines + Integer.toString(count) + ",";

                }
            }
        }

        // Duplicates are reported before zero rows, and the substring drops the trailing comma
        // left by the last row number.
        if (duplicateLines.length() > 0) {

            throw new Exception("Duplicate records in rows: " + duplicateLines.substring(0, duplicateLines.length() - 1));
        }

        if (zeroLines.length() > 0) {

            throw new Exception("Opening Position is zero in rows: " + zeroLines.substring(0, zeroLines.length() - 1));
        }
        return ((Position[]) positions.toArray(new Position[0]));
        } finally {
            // Closing in finally releases the file whether parsing succeeds or throws partway
            // through.
            fileReader.close();
        }
    }
}
