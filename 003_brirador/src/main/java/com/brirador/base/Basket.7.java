package com.brirador.base;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.UserDefinedFields;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.IBlotterData;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.TickerListener;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.transaction.TransactionListener;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.Fields;
import com.brirador.utils.IgnoreException;
import com.brirador.utils.SecurityMaster;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Tradeable basket of symbols that sends orders as waves and routes basket-level cancels and
 * replaces through the connection's transaction manager. Failures go through throwBasketException,
 * and an IgnoreException from it is always swallowed.
 */
public class Basket implements IBlotterData, IPTSData,
        TickerListener,
        TransactionListener,
        SymbolContainer,
        UdfContainer {
    /**
     * Keyed by wave ID. Transient, so the entries are not serialized with the basket.
     */
    protected transient Map runtimeExceptionMap = Collections.synchronizedMap(new HashMap());
    /**
     * Wave ID to the staged wave and its listener; see processListenersBeforeExecution for which
     * listeners get stored.
     */
    protected transient Map pendingWaveMap = Collections.synchronizedMap(new HashMap());
    protected String Side = "";
    private boolean actionHeld = false;
    private String basketType = "";

    /**
     * Pairs a staged wave with the listener to notify for it.
     */
    private class PendingWaveValue implements Serializable {
        private Wave stagedWave;
        private IWaveListener waveListener;

        public PendingWaveValue(Wave stagedWave, IWaveListener waveListener) {
            this.stagedWave = stagedWave;
            this.waveListener = waveListener;
        }

        public Wave getStagedWave() {
            return stagedWave;
        }

        public void setStagedWave(Wave stagedWave) {
            this.stagedWave = stagedWave;
        }

        public IWaveListener getWaveListener() {
            return waveListener;
        }

        public void setWaveListener(IWaveListener waveListener) {
            this.waveListener = waveListener;
        }
    }

    /**
     * Uses the profile's customer and account, strategy "ST", and quantities taken from each
     * order's OrderQty.
     */
    public static Wave executeOrders(ZOrder[] orders) throws BasketException {
        return executeOrders(orders,
                ZConnection.getInstance().getUserProfile().getCustomer(),
                ZConnection.getInstance().getUserProfile().getAccount(),
                (long[]) null, (Map) null);
    }

    public static String executeOrders(ZOrder[] orders, IWaveListener l) throws BasketException {
        return executeOrders(orders,
                ZConnection.getInstance().getUserProfile().getCustomer(),
                ZConnection.getInstance().getUserProfile().getAccount(),
                null, null, l);
    }

    public static Wave executeOrder(ZOrder order, String customer, String account, String strategy) throws BasketException {
        return executeOrders(new ZOrder[]{order}, customer, account, strategy);
    }

    public static String executeOrder(ZOrder order, String customer, String account, String strategy,
                                      IWaveListener l) throws BasketException {
        return executeOrders(new ZOrder[]{order}, customer, account, strategy, l);
    }

    public static Wave executeOrders(ZOrder[] orders, String customer, String account, String strategy) throws BasketException {
        // Null customer, account or strategy fall back to the logged-in user's profile.
        if (customer == null) customer = ZConnection.getInstance().getUserProfile().getCustomer();
        if (account == null) account = ZConnection.getInstance().getUserProfile().getAccount();
        if (strategy == null) strategy = ZConnection.getInstance().getUserProfile().getStrategy();

        return executeOrders(orders, customer, account, strategy, null, null);
    }

    public static String executeOrders(ZOrder[] orders, String customer, String account, String strategy,
                                       IWaveListener l) throws BasketException {
        if (customer == null) customer = ZConnection.getInstance().getUserProfile().getCustomer();
        if (account == null) account = ZConnection.getInstance().getUserProfile().getAccount();
        if (strategy == null) strategy = ZConnection.getInstance().getUserProfile().getStrategy();

        return executeOrders(orders, customer, account, strategy, null, null, l);
    }

    public static Wave executeOrders(ZOrder[] orders, String customer, String account, long[] qtys) throws BasketException {
        return executeOrders(orders, customer, account, qtys, (Map) null);
    }

    public static String executeOrders(ZOrder[] orders, String customer, String account, long[] qtys,
                                       IWaveListener l) throws BasketException {
        return executeOrders(orders, customer, account, qtys, null, l);
    }

    public static synchronized Wave executeOrders(ZOrder[] orders, String customer, String account, long[] qtys,
                                                  Map options) throws BasketException {
        // Overloads without a strategy argument use "ST".
        return executeOrders(orders, customer, account, "ST", qtys, options);
    }

    public static synchronized String executeOrders(ZOrder[] orders, String customer, String account, long[] qtys,
                                                    Map options, IWaveListener l) throws BasketException {
        return executeOrders(orders, customer, account, "ST", qtys, options, l);
    }

    public static synchronized Wave executeOrders(ZOrder[] orders, String customer, String account, String strategy,
                                                  long[] qtys, Map options) throws BasketException {
        return executeOrders(orders, customer, account, strategy, qtys, options, (String) null);
    }

    public static synchronized String executeOrders(ZOrder[] orders, String customer, String account, String strategy,
                                                    long[] qtys, Map options, IWaveListener l) throws BasketException {
        // Returns the wave ID, or null when no wave was created.
        Wave wave = executeOrders(orders, customer, account, strategy, qtys, options, (String) null, l);
        if (wave == null) return null;
        return wave.getID();
    }

    public static synchronized Wave executeOrders(ZOrder[] orders, String customer, String account, String strategy,
                                                  long[] qtys, Map options,
                                                  String strategyID) throws BasketException {
        return executeOrders(orders, customer, account, strategy, qtys, options, strategyID, Wave.NO_WAVE_LISTENER);
    }

    /**
     * Only baskets whose ID starts with "STB" are candidates. Order side "1"/"3" matches a
     * buy-side basket, "2"/"4" matches a basket on side "2"/"4", and "5"/"6" matches a sell-short
     * basket. Customer, account and strategy compare case-insensitively. Returns null when nothing
     * matches.
     */
    private static Basket findSingleTickerBasket(String side, String customer, String account, String strategy) {
        ZConnection.getInstance();
        BasketCollection stbs = ZConnection.getBasketStore();
        Iterator iterator = stbs.keySet().iterator();
        synchronized (stbs) {
            while (iterator.hasNext()) {
                String stbID = (String) iterator.next();
                Basket stb = stbs.get(stbID);
                if (!stb.getID().startsWith("STB")) continue;

                boolean match = false;

                String stbSide = stb.getSide();
                if (stb.isBuySide()) {
                    if (side.equals("1") ||
                            side.equals("3")) {
                        match = true;
                    }
                } else if (stbSide.equals("2") ||
                        stbSide.equals("4")) {
                    if (side.equals("2") ||
                            side.equals("4")) {
                        match = true;
                    }
                } else if (Fields.isSellShort(stb.Side)) {
                    if (side.equals("5") ||
                            side.equals("6")) {
                        match = true;
                    }
                }

                if (stb.getCustomerName().equalsIgnoreCase(customer) &&
                        stb.getAccountNO().equalsIgnoreCase(account) &&
                        stb.getStrategy().equalsIgnoreCase(strategy) && match) {
                    return stb;
                }
            }
            return null;
        }
    }

    /**
     * Central entry point that every static executeOrders overload reaches. It throws
     * ArrayIndexOutOfBoundsException on an empty orders array, because orders[0] sets the side. A
     * non-null qtys must be at least as long as orders, and it is changed in place.
     */
    public static synchronized Wave executeOrders(ZOrder[] orders, String customer, String account, String strategy,
                                                  long[] qtys, Map options,
                                                  String strategyID, IWaveListener l) throws BasketException {
        String basketID = null;
        if (options != null) {
            String oStrategy = (String) options.get("strategy");
            if (oStrategy != null)
                strategy = oStrategy;

            String oBasketID = (String) options.get("newbasketid");
            if (oBasketID != null && oBasketID.trim().length() > 0) {
                basketID = oBasketID.toUpperCase();
            }
        }

        String side = orders[0].getSide();

        if (qtys == null) {
            qtys = new long[orders.length];
        }
        for (int i = 0; i < orders.length; i++) {
            if (!side.equals(orders[i].getSide()))
                throw new BasketException("Error: All orders must be on the same side");
            // Each quantity is raised to at least the order's OrderQty but never lowered. For
            // example, qtys[i]=100 with OrderQty=300 becomes 300, and 500 stays 500.
            if (qtys[i] < orders[i].OrderQty)
                qtys[i] = orders[i].OrderQty;
        }

        Basket stb;
        // An explicit "newbasketid" skips the side/customer matching. If the store has no basket
        // under that ID, a new basket is created with it below.
        if (basketID != null) {
            ZConnection.getInstance();
            stb = ZConnection.getBasketStore().get(basketID);
        } else {
            stb = findSingleTickerBasket(side, customer, account, strategy);
        }
        if (stb != null) {
            // Fail at once instead of queueing behind another executor. The finally block releases
            // the lock on every path out of the try.
            if (!stb.getLock(100)) {
                throw new BasketException("Another user is executing on basket: " + stb.getID() + ". Try again");
            }
            try {
                for (int i = 0; i < orders.length; i++) {
                    String symbol = orders[i].getSymbolWithSuffix();
                    // A symbol already in the basket has its total shares increased rather than
                    // being added again. For example, 1000 shares plus qtys[i]=300 is edited to
                    // 1300.
                    if (stb.containsSymbol(symbol)) {
                        BasketSymbolStatus bss = stb.getSymbol(symbol);
                        EditBSS ebss = new EditBSS(symbol);
                        ebss.setShares(bss.getTotalShares() + qtys[i]);
                        stb.edit(ebss);
                    } else {
                        // getBasketType() must parse as an int. A NumberFormatException here is
                        // wrapped into BasketException by the catch below.
                        stb.addSymbol(BasketSymbolStatus.createBasketSymbolStatus(symbol, qtys[i],
                                orders[i].getPrice(), Integer.parseInt(stb.getBasketType())));
                    }
                }
                if (strategyID == null || strategyID.length() == 0) {
                    // An empty or null strategyID sends a plain wave; otherwise the algorithmic
                    // destination path is used.
                    return stb.executeWave(orders, l);
                } else {
                    return stb.executeDestinationWave(orders, strategyID, l);
                }
            } catch (Exception e) {
                throw new BasketException(e.getMessage(), e);
            } finally {
                stb.releaseLock();
            }
        }

        BasketSymbolStatus[] bss = new BasketSymbolStatus[orders.length];
        // The "STB-" prefix makes findSingleTickerBasket reuse this basket for later orders with
        // the same side, customer, account and strategy. For example, customer "C1" and ClOrdID
        // "42" give "STB-C1.42".
        String newBasketID = "STB-" + customer + "." + orders[0].getClOrdID();

        if (basketID != null) {
            newBasketID = basketID;
        }
        for (int i = 0; i < bss.length; i++) {
            // New baskets always get symbol type 1, whereas an existing basket uses its own basket
            // type.
            bss[i] = BasketSymbolStatus.createBasketSymbolStatus(orders[i].getSymbolWithSuffix(),
                    qtys[i], orders[i].getPrice(), 1);
        }

        stb = createTradeableBasket(newBasketID, bss, customer, account,
                strategy, side);

        // Commission, billing, agency and unsolicited options are applied only to a newly created
        // basket, never to a reused one. Keys must match the spellings used here. "agency" and
        // "unsolicited" are true only for the exact string "true".
        if (options != null) {
            EditBasket eb = new EditBasket();
            if (options.containsKey("commision")) eb.setCommision((String) options.get("commision"));
            if (options.containsKey("commisiontype")) eb.setCommisionType((String) options.get("commisiontype"));
            if (options.containsKey("billingtype")) eb.setBillingType((String) options.get("billingtype"));
            if (options.containsKey("agency")) eb.setAgency("true".equals((String) options.get("agency")));
            if (options.containsKey("unsolicited")) eb.setUnsolicited("true".equals((String) options.get("unsolicited")));
            if (eb.size() > 0) {
                stb.edit(eb);
            }
        }
        if (strategyID == null || strategyID.length() == 0) {
            return stb.executeWave(orders, l);
        } else {
            return stb.executeDestinationWave(orders, strategyID, l);
        }
    }

    public Wave executeWave(ZOrder[] orders) throws BasketException {
        return executeWave(orders, Wave.NO_WAVE_LISTENER);
    }

    /**
     * Rejects the wave if the basket is held, if every order's symbol is held, if a symbol
     * repeats, or if a TicketID is already in the ticket store. May return null or a failed wave
     * when throwBasketException ends in IgnoreException.
     */
    public synchronized Wave executeWave(ZOrder[] orders, IWaveListener wl) throws BasketException {
        Wave wave = null;
        try {
            if (actionHeld) throwBasketException("All symbols held.", null, wl);

            // refuse only when no order has a symbol that is free to trade
            int i = 0;
            int size = orders.length;
            for (i = 0; i < size; i++) {
                BasketSymbolStatus bss = getSymbol(orders[i].getSymbolWithSuffix());
                if (bss == null || !bss.getActionHeld()) break;
            }
            if (i >= size) throwBasketException("All symbols held.", null, wl);

            // Used only as a set of symbols seen so far; the values are always null.
            Map indices = new HashMap();
            for (i = 0; i < size; i++) {
                String symbol = orders[i].getSymbolWithSuffix();
                if (indices.containsKey(symbol)) {
                    throwBasketException(
                            "More than one order for a symbol(" + symbol + ") is not allowed",
                            null, wl);
                } else {
                    indices.put(symbol, null);
                }

                orders[i].Currency = getCurrency(symbol);

                orders[i].validate();
                if (ZConnection.getTicketStore().containsKey(orders[i].TicketID)) {
                    throwBasketException("Cannot send order with duplicate ticketID: " + orders[i].TicketID, null, wl);
                }
            }

            wave = createWave(orders);

            // The pending entry is registered before the transaction manager runs the wave.
            processListenersBeforeExecution(wave, null, wl);

            WaveEventMediator l = new WaveEventMediator(wave, null, wl);

            ZConnection.getTransactionManager().execute(wave, l, isAsync(wl), isQueued(wl));

            // Without a listener the caller gets the basket's stored wave for this ID, not the
            // local object.
            return processListenersAfterExecution(wave, null, wl);
        } catch (IgnoreException ie) {
            // ignore
        } catch (Throwable e) {
            try {
                throwBasketException(e, wave, wl);
            } catch (IgnoreException ie) {
                // ignore
            }
        }

        return wave;
    }

    /**
     * Falls back to "USD" when the security has no currency or when the lookup throws for any
     * reason.
     */
    private String getCurrency(String symbol) {
        String currency = "USD";
        try {
            currency = SecurityMaster.getInstance().getSecurity(symbol).getCurrency();
            if (currency == null || currency.length() == 0)
                currency = "USD";
        } catch (Exception e) {
        }

        return currency;
    }


    /**
     * Clears any earlier runtime exception recorded under this wave ID. A null listener is stored
     * as NO_WAVE_LISTENER, while NO_WAVE_LISTENER itself is never stored. executionStarted fires
     * only for a real listener.
     */
    void processListenersBeforeExecution(Wave wave, TransactionListener tl, IWaveListener wl) {
        runtimeExceptionMap.remove(wave.getID());

        if (wl == null) {
            pendingWaveMap.put(wave.getID(), new PendingWaveValue(wave, Wave.NO_WAVE_LISTENER));
        } else if (wl != Wave.NO_WAVE_LISTENER) {
            pendingWaveMap.put(wave.getID(), new PendingWaveValue(wave, wl));
        }

        if (wl != null && wl != Wave.NO_WAVE_LISTENER) {
            wl.executionStarted(new WaveEvent(this, wave));
        }
    }

    Wave processListenersAfterExecution(Wave wave, TransactionListener tl, IWaveListener wl) {
        if (wl == Wave.NO_WAVE_LISTENER) {
            return getWave(wave.getID());
        }
        return wave;
    }

    public synchronized Wave executeDestinationWave(ZOrder[] orders, String strategyID) throws BasketException {
        return executeDestinationWave(orders, strategyID, Wave.NO_WAVE_LISTENER);
    }

    /**
     * Algorithmic variant: per-symbol level-2 data and the first order's settings travel in
     * OrderData. Level-2 quotes must be set through setLevel2Data before each call, because the
     * finally block discards them whatever the outcome.
     */
    public synchronized Wave executeDestinationWave(ZOrder[] orders, String strategyID, IWaveListener wl) throws BasketException {
        Wave wave = null;
        try {
            if (actionHeld) throwBasketException("All symbols held.", null, wl);

            // refuse only when no order has a symbol that is free to trade
            int i = 0;
            int size = orders.length;
            for (i = 0; i < size; i++) {
                BasketSymbolStatus bss = getSymbol(orders[i].getSymbolWithSuffix());
                if (bss == null || !bss.getActionHeld()) break;
            }
            if (i >= size) throwBasketException("All symbols held.", null, wl);

            OrderData algoData = new OrderData(4, strategyID);

            Map indices = new HashMap();
            for (i = 0; i < size; i++) {
                String symbol = orders[i].getSymbolWithSuffix();
                if (indices.containsKey(symbol)) {
                    throwBasketException(
                            "More than one order for a symbol(" + symbol + ") is not allowed",
                            null, wl);
                } else {
                    indices.put(symbol, null);
                }
                orders[i].Currency = getCurrency(symbol);
                algoData.setLevel2Data(symbol, getLevel2Data(symbol));
            }

            wave = createWave(orders, false);

            // Algorithm options come from orders[0] alone and apply to the whole wave.
            setAlgorithmData(orders[0], algoData);

            return wave.execute(algoData, wl);
        } catch (IgnoreException ie) {
            // ignore
        } catch (Throwable e) {
            try {
                throwBasketException(e, wave, wl);
            } catch (IgnoreException ie) {
                // ignore
            }
        } finally {
            // Replaces the map rather than clearing it, so quotes never carry over into the next
            // call.
            clearLevel2Data();
        }

        return wave;
    }

    private HashMap level2Quotes = new HashMap();

    private void clearLevel2Data() {
        level2Quotes = new HashMap();
    }

    public void setLevel2Data(String symbol, Level2Quote[] data) {
        level2Quotes.put(symbol, data);
    }

    public Level2Quote[] getLevel2Data(String symbol) {
        return (Level2Quote[]) level2Quotes.get(symbol);
    }

    /**
     * MaxFloor and MinQty are sent only when non-negative, and StopPx only when positive. The
     * other fields are always sent, and numbers are stringified, e.g. PegDifference 0.05 becomes
     * "0.05". User-defined fields go as a nested map under "UDF".
     */
    private void setAlgorithmData(ZOrder order, OrderData algoData) {
        Map algoOptions = new HashMap();
        algoOptions.put("ORDER_TYPE", order.OrdType);
        algoOptions.put("PEG_TYPE", "" + order.PegSelectionIndex);
        algoOptions.put("PEG_DELTA", "" + order.PegDifference);
        if (order.MaxFloor >= 0)
            algoOptions.put("DISPLAY_QTY", "" + order.MaxFloor);
        algoOptions.put("DISCRETION_DIST", "" + order.DiscretionDist);
        if (order.MinQty >= 0)
            algoOptions.put("MIN_QTY", "" + order.MinQty);
        algoOptions.put("ACCOUNT", order.Account);
        algoOptions.put("EXDESTINATION", order.ExDestination);
        algoOptions.put("HANDLINST", order.HandlInst);
        algoOptions.put("EXECINST", order.ExecInst);
        algoOptions.put("RULE80A", order.Rule80A);
        algoOptions.put("TIMEINFORCE", order.TimeInForce);
        algoOptions.put("TEXT", order.Text);
        if (order.StopPx > 0)
            algoOptions.put("STOP_PRICE", "" + order.StopPx);
        UserDefinedFields zUDF = order.getUserDefinedFields();
        if (zUDF != null) {
            algoOptions.put("UDF", zUDF.toMap());
        }
        algoData.setAlgorithmOptions(algoOptions);
    }

    public void cancelWave(Wave wave) throws BasketException {
        cancelWave(wave, OrderCancel.NO_CANCEL_LISTENER);
    }

    /**
     * Only WaveException is routed through throwBasketException; other runtime failures from
     * wave.cancel propagate unchanged.
     */
    public void cancelWave(Wave wave, ICancelListener cl) throws BasketException {
        try {
            wave.cancel(cl);
        } catch (IgnoreException ie) {
            // ignore
        } catch (WaveException we) {
            try {
                throwBasketException(we, cl);
            } catch (IgnoreException ie) {
                // ignore
            }
        }
    }

    public void cancel() throws BasketException {
        cancel(OrderCancel.NO_CANCEL_LISTENER);
    }

    public void cancel(ICancelListener cl) throws BasketException {
        try {
            ZConnection.getInstance();
            ZConnection.getTransactionManager().cancel(this,
                    CancelEventMediator.createInstance(null, cl, this, 0),
                    isAsync(cl), isQueued(cl));
        } catch (IgnoreException ie) {
            // ignore
        } catch (Throwable e) {
            try {
                throwBasketException(e, cl);
            } catch (IgnoreException ie) {
                // ignore
            }
        }
    }

    public void cancel(boolean isBuy) throws BasketException {
        cancel(isBuy, OrderCancel.NO_CANCEL_LISTENER);
    }

    /**
     * The side check applies only to basket type "1". There, a buy cancel needs a side whose
     * display starts with "B", and a sell cancel needs one that does not.
     */
    public void cancel(boolean isBuy, ICancelListener cl) throws BasketException {
        try {
            if (basketType.equals("1")) {
                if (isBuy) {
                    if (!Fields.getDisplay(Fields.SIDE, Side).startsWith("B")) {
                        throwBasketException("You do not have buy-orders on a sell basket", cl);
                    }
                } else {
                    if (Fields.getDisplay(Fields.SIDE, Side).startsWith("B")) {
                        throwBasketException("You do not have sell-orders on a buy basket", cl);
                    }
                }
            }
            ZConnection.getInstance();
            ZConnection.getTransactionManager().cancel(this, isBuy,
                    CancelEventMediator.createInstance(null, cl, this, 0),
                    isAsync(cl), isQueued(cl));
        } catch (IgnoreException ie) {
            // ignore
        } catch (Throwable e) {
            try {
                throwBasketException(e, cl);
            } catch (IgnoreException ie) {
                // ignore
            }
        }
    }

    public void cancel(String[] symbolList) throws BasketException {
        cancel(symbolList, OrderCancel.NO_CANCEL_LISTENER);
    }

    public void cancel(String[] symbolList, ICancelListener cl) throws BasketException {
        try {
            ZConnection.getInstance();
            ZConnection.getTransactionManager().cancel(this, symbolList,
                    CancelEventMediator.createInstance(null, cl, this, 0),
                    isAsync(cl), isQueued(cl));
        } catch (IgnoreException ie) {
            // ignore
        } catch (Throwable e) {
            try {
                throwBasketException(e, cl);
            } catch (IgnoreException ie) {
                // ignore
            }
        }
    }

    public void replaceWave(Wave wave, ReplaceData rd) throws BasketException {
        replaceWave(wave, rd, OrderReplace.NO_REPLACE_LISTENER);
    }

    public void replaceWave(Wave wave, ReplaceData rd, IReplaceListener rl) throws BasketException {
        try {
            wave.replace(rd, rl);
        } catch (IgnoreException ie) {
            // ignore
        } catch (Throwable e) {
            try {
                throwBasketException(e, rl);
            } catch (IgnoreException ie) {
                // ignore
            }
        }
    }

    public void replace(String[] symbolList, ReplaceData rd) throws BasketException {
        replace(symbolList, rd, OrderReplace.NO_REPLACE_LISTENER);
    }

    /**
     * Invalid replace data is reported with its own error message before anything reaches the
     * transaction manager.
     */
    public void replace(String[] symbolList, ReplaceData rd, IReplaceListener rl) throws BasketException {
        try {
            if (!rd.isValid()) {
                throwBasketException(rd.getErrorMessage(), rl);
            }
            ZConnection.getInstance();
            ZConnection.getTransactionManager().replace(this, symbolList, rd,
                    ReplaceEventMediator.createInstance(null, rl, this, 0),
                    isAsync(rl), isQueued(rl));
        } catch (IgnoreException ie) {
            // ignore
        } catch (Throwable e) {
            try {
                throwBasketException(e, rl);
            } catch (IgnoreException ie) {
                // ignore
            }
        }
    }

    public void replace(ReplaceData rd) throws BasketException {
        replace(rd, OrderReplace.NO_REPLACE_LISTENER);
    }

    public void replace(ReplaceData rd, IReplaceListener rl) throws BasketException {
        try {
            if (!rd.isValid()) {
                throwBasketException(rd.getErrorMessage(), rl);
            }
            ZConnection.getInstance();
            ZConnection.getTransactionManager().replace(this, rd,
                    ReplaceEventMediator.createInstance(null, rl, this, 0),
                    isAsync(rl), isQueued(rl));
        } catch (IgnoreException ie) {
            // ignore
        } catch (Throwable e) {
            try {
                throwBasketException(e, rl);
            } catch (IgnoreException ie) {
                // ignore
            }
        }
    }

    public void replace(ReplaceData rd, boolean isBuySide) throws BasketException {
        replace(rd, isBuySide, OrderReplace.NO_REPLACE_LISTENER);
    }

}
