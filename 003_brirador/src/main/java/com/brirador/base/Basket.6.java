package com.brirador.base;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.IBlotterData;
import com.brirador.neuron.orders.SideValidator;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.TickerListener;
import com.brirador.transaction.TransactionListener;
import com.brirador.utils.Fields;
import com.brirador.utils.IgnoreException;
import com.brirador.zclasses.UserProfile;
import java.util.List;
import java.util.Vector;

/**
 * Basket is an object that aggregates a collection of <code>Symbol</code>s into a single trading
 * instruction.
 */
public class Basket implements IBlotterData, IPTSData, TickerListener, TransactionListener, SymbolContainer, UdfContainer {

    protected String id = "";
    private boolean actionHeld = false;

    /**
     * Turns an amount into a share count for one basket symbol, driven by the basket's weighting
     * index. The result is never negative, and the last section applies only to weighting indexes
     * 1 and 2, which break out of the first switch.
     */
    private long getIndexOrderQuantity(int execOption, double value, BasketSymbolStatus data, boolean buy) throws BasketException {
        long orderQty = 0;
        double dblOrderQty = 0.0;
        switch (getWeightingIndex()) {
            case 0: //SHARES
                if (buy) {
                    switch (execOption) {
                        case 3: //WaveData.EXEC_OPT_DELTAS
                            // Buy by deltas: target the position for value plus net deltas, scaled
                            // by shares outstanding over the divisor, minus what is already
                            // expected. For example, value 2, net deltas 1, 1000 shares, divisor
                            // 100 and expected position 20 give 3 * 10 - 20 = 10.
                            dblOrderQty = ((value + getNetDeltas()) * (data.getSharesOutStanding() / getDivisor())) - data.getExpectedPosition();
                            break;

                        case 4: //WaveData.EXEC_OPT_BASKETS
                            dblOrderQty = (((value + getNetBaskets()) * (data.getSharesOutStanding() / getDivisor())) * getDeltas()) - data.getExpectedPosition();
                            break;

                        default:
                            throw new BasketException("Execution option must be either WaveData.EXEC_OPT_DELTAS or WaveData.EXEC_OPT_BASKETS.");
                    }
                } else {
                    switch (execOption) {
                        case 3: //WaveData.EXEC_OPT_DELTAS
                            // Sell by deltas mirrors the buy: the position to unwind is net deltas
                            // less value, and the expected position is added back. For example,
                            // net deltas 3, value 1, ratio 10 and expected position 30 give -20 +
                            // 30 = 10.
                            dblOrderQty = ((-1 * (getNetDeltas() - value)) * (data.getSharesOutStanding() / getDivisor())) + data.getExpectedPosition();
                            break;

                        case 4: //WaveData.EXEC_OPT_BASKETS
                            dblOrderQty = ((-1 * ((getNetBaskets() - value) * (data.getSharesOutStanding() / getDivisor()))) * getDeltas()) + data.getExpectedPosition();
                            break;

                        default:
                            throw new BasketException("Execution option must be either WaveData.EXEC_OPT_DELTAS or WaveData.EXEC_OPT_BASKETS.");
                    }
                }
                // Rounds half up on the fractional part, so 12.5 becomes 13 and 12.49 becomes 12.
                // Any result at or below zero is then returned as 0.
                orderQty = (dblOrderQty - ((long) dblOrderQty) >= .5) ? (((long) dblOrderQty) + 1) : (long) dblOrderQty;
                if (orderQty > 0) {
                    return orderQty;
                } else {
                    return 0;
                }

            case 1:
                switch (execOption) {
                    case 3: //WaveData.EXEC_OPT_DELTAS
                        double perDivisor = value / getDivisor();
                        break;

                    default:
                        throw new BasketException("Execution option must be WaveData.EXEC_OPT_DELTAS.");
                }
                break;

            case 2:
                break;

            case 3:
                switch (getWeightingPriceIndex()) {
                    case 0://PRIOR_CLOSE
                        // Value times percent weight over price, truncated. For example, 10000 *
                        // 25 / 100 / 50 gives 50 shares.
                        return (long) ((value * data.getWeight() / 100.0) / data.getQuote().getPriorClose());

                    case 1: //LAST
                        return (long) ((value * data.getWeight() / 100.0) / data.getQuote().getLast());

                    case 2: //STRIKE_PRICE
                        return (long) ((value * data.getWeight() / 100.0) / data.getStrikePrice());

                    default:
                        return 0;
                }

            case 4:
                if (buy) {
                    switch (execOption) {
                        case 3: //WaveData.EXEC_OPT_DELTAS
                            // Same formulas as the shares case, but without the divisor scaling.
                            // An unknown exec option yields 0 rather than an exception.
                            dblOrderQty = ((value + getNetDeltas()) * data.getSharesOutStanding()) - data.getExpectedPosition();
                            break;

                        case 4: //WaveData.EXEC_OPT_BASKETS
                            dblOrderQty = (((value + getNetBaskets()) * data.getSharesOutStanding()) * getDeltas()) - data.getExpectedPosition();
                            break;

                        default:
                            dblOrderQty = 0.0;
                            break;
                    }
                } else {
                    switch (execOption) {
                        case 3: //WaveData.EXEC_OPT_DELTAS
                            dblOrderQty = (-1 * (getNetDeltas() - value) * data.getSharesOutStanding()) + data.getExpectedPosition();
                            break;

                        case 4: //WaveData.EXEC_OPT_BASKETS
                            dblOrderQty = ((-1 * ((getNetBaskets() - value) * data.getSharesOutStanding())) * getDeltas()) + data.getExpectedPosition();
                            break;

                        default:
                            dblOrderQty = 0.0;
                            break;
                    }
                }

                orderQty = (dblOrderQty - ((long) dblOrderQty) >= .5) ? (((long) dblOrderQty) + 1) : (long) dblOrderQty;
                if (orderQty > 0) {
                    return orderQty;
                } else {
                    return 0;
                }

            default:
                return 0;
        }

        //Split the value evenly across the symbols of the same listing.
        switch (getWeightingPriceIndex()) {
            // Listing info 0 and 1 pick their own symbol counts, and any other value uses the
            // foreign count. For example, value 9000 over 3 listed symbols at price 30 gives 100
            // shares.
            case 0://PRIOR_CLOSE
                if (data.getListingInfo() == 0) {
                    return (long) ((value / getTotalListedSymbols()) / (data.getQuote().getPriorClose()));
                } else if (data.getListingInfo() == 1) {
                    return (long) ((value / getTotalOTCSymbols()) / (data.getQuote().getPriorClose()));
                } else {
                    return (long) ((value / getTotalForeignSymbols()) / (data.getQuote().getPriorClose()));
                }

            case 1: //LAST
                if (data.getListingInfo() == 0) {
                    return (long) ((value / getTotalListedSymbols()) / data.getQuote().getLast());
                } else if (data.getListingInfo() == 1) {
                    return (long) ((value / getTotalOTCSymbols()) / data.getQuote().getLast());
                } else {
                    return (long) ((value / getTotalForeignSymbols()) / data.getQuote().getLast());
                }

            case 2: //STRIKE_PRICE
                if (data.getListingInfo() == 0) {
                    return (long) ((value / getTotalListedSymbols()) / data.getStrikePrice());
                } else if (data.getListingInfo() == 1) {
                    return (long) ((value / getTotalOTCSymbols()) / data.getStrikePrice());
                } else {
                    return (long) ((value / getTotalForeignSymbols()) / data.getStrikePrice());
                }

            default:
                return 0;
        }
    }

    /**
     * Builds a wave from explicit orders for a tradable basket. The orders array must hold at
     * least one order, because its first side fixes the wave side. Held symbols and symbols the
     * user may not execute are skipped and counted, not rejected.
     */
    private Wave getTradableBasketWave(ZOrder[] orders, boolean executeTickets) throws BasketException {
        SideValidator.checkBasketSide(this, orders[0].Side);

        WaveSymbolStatus status = null;
        Wave wave = new Wave(this, getNewWaveID(), 1);
        wave.setBasketID(getID());
        wave.setSide(orders[0].Side);

        UserProfile userProfile = ZConnection.getInstance().getUserProfile();

        int waveLength = orders.length;
        int nonActiveSymbols = 0;
        int actionBlocked = 0;

        //Do an initial validation of Wave eligibility on this basket.
        for (int i = 0; i < waveLength; i++) {
            String displayedSymbol = orders[i].getSymbolWithSuffix();
            BasketSymbolStatus datum = getSymbol(displayedSymbol);

            if (datum == null) {
                throw new BasketException("Symbol: " + displayedSymbol + " doesn't exist in basket.");
            }

            // Side is checked before the held and permission skips, so a mixed-side batch fails
            // even if the odd order would have been skipped.
            if (!SideValidator.checkWaveSide(wave, orders[i].Side)) {
                throw new BasketException("Side is not same for all orders.");
            }

            if (datum.actionHeld) {
                nonActiveSymbols += 1;
                continue;
            }


            if (!userProfile.canExecute(datum)) {
                actionBlocked += 1;
                continue;
            }

            //Reject orders without a positive quantity.
            if (orders[i].OrderQty <= 0) {
                throw new BasketException("Symbol: " + displayedSymbol + " OrderQty is zero.");
            }

            if (orders[i].Account == null || orders[i].Account.length() == 0) {
                // Fills the caller's order in place, so the ticket built below carries the basket
                // account.
                orders[i].Account = getAccountNO();
            }

            // Only here, not in the index path, is quantity capped by the symbol's open shares.
            long openShares = datum.getOpenShares();

            if (openShares == 0) {
                throw new BasketException("Symbol: " + displayedSymbol + " has no open shares.");
            }
            if (orders[i].OrderQty > openShares) {
                throw new BasketException("Symbol: " + displayedSymbol + " OrderQty > open shares.");
            }

            status = new WaveSymbolStatus();

            status.setID(wave.getID());
            status.setCustomer(getCustomerName());
            status.setAccount(getAccountNO());
            status.setStrategy(getStrategy());
            status.setSymbol(datum.getSymbol());
            status.setSide(wave.getSide());
            status.setTotalShares(orders[i].OrderQty);
            status.setWaveID(wave.getID());
            status.setQuote(datum.getQuote());
            status.setBidAndAsk();
            status.setOrderType(orders[i].OrdType);
            status.setListingInfo(datum.getListingInfo());
            status.setLimitPrice(orders[i].Price);

            wave.addSymbol(status);
            // Destination is set after addSymbol, on the same status object the wave now holds.
            status.setDestination(orders[i].getDestinationName());

            //Now create tickets.
            if (executeTickets) {
                Ticket ticket = new Ticket(orders[i], wave);
                orders[i].setWaveID(wave.getID());
                orders[i].setBasketID(getID());
                ticket.setWaveID(wave.getID());
                wave.addTicket(ticket);
            }
        }

        //Test for empty wave.
        if (wave.getTotalShares() == 0) {
            throwErrorMessage(waveLength, nonActiveSymbols, actionBlocked, 0, 0, 0);
            throw new BasketException("Wave has zero total shares.");
        }

        return wave;
    }

    /**
     * Builds a wave for an index basket. Unlike the tradable path, there is no basket side check
     * and no open-shares cap, and held or blocked symbols are skipped before the side check.
     */
    private Wave getIndexBasketWave(ZOrder[] orders, boolean executeTickets) throws BasketException {
        WaveSymbolStatus status = null;
        Wave wave = new Wave(this, getNewWaveID(), 1);
        wave.setBasketID(getID());
        wave.setSide(orders[0].Side);
        boolean buyWave = true;

        // Buy or sell is inferred from the side's display text. Any side shown starting with "S"
        // counts as a sell.
        if (Fields.getDisplay(Fields.SIDE, wave.getSide()).startsWith("S")) {
            buyWave = false;
        }

        UserProfile userProfile = ZConnection.getInstance().getUserProfile();

        int nonActiveSymbols = 0;
        int actionBlocked = 0;
        int waveLength = orders.length;

        for (int i = 0; i < waveLength; i++) {
            String displayedSymbol = orders[i].getSymbolWithSuffix();
            BasketSymbolStatus datum = getSymbol(displayedSymbol);

            if (datum == null) {
                throw new BasketException("Symbol: " + displayedSymbol + " doesn't exist in basket");
            }

            if (datum.actionHeld) {
                nonActiveSymbols += 1;
                continue;
            }

            if (!userProfile.canExecute(datum)) {
                actionBlocked += 1;
                continue;
            }

            if (!SideValidator.checkWaveSide(wave, orders[i].Side)) {
                throw new BasketException("Side is not same for all orders.");
            }

            if (orders[i].OrderQty <= 0) {
                throw new BasketException("Symbol: " + displayedSymbol + " OrderQty is zero.");
            }

            if (orders[i].Account == null || orders[i].Account.length() == 0) {
                orders[i].Account = getAccountNO();
            }

            status = new WaveSymbolStatus();

            status.setID(wave.getID());
            status.setCustomer(getCustomerName());
            status.setAccount(getAccountNO());
            status.setStrategy(getStrategy());
            status.setSymbol(datum.getSymbol());
            status.setSide(wave.getSide());
            status.setTotalShares(orders[i].OrderQty);
            status.setWaveID(wave.getID());
            status.setQuote(datum.getQuote());
            status.setBidAndAsk();
            status.setListingInfo(datum.getListingInfo());
            status.setOrderType(orders[i].OrdType);
            status.setLimitPrice(orders[i].Price);

            wave.addSymbol(status);
            status.setDestination(orders[i].getDestinationName());
            //Now create tickets.
            if (executeTickets) {
                Ticket ticket = new Ticket(orders[i], wave);
                ticket.setWaveID(wave.getID());
                orders[i].setWaveID(wave.getID());
                orders[i].setBasketID(getID());
                wave.addTicket(ticket);
            }
        }

        wave.setNoOfBaskets(0.0);
        wave.setNoOfDeltas(0);

        if (buyWave) {
            // A buy expects to fill at the calculated index ask, and a sell at the bid. Both are
            // captured after all symbols are added.
            wave.setExpectedIndexLevelFill(getCalculatedIndexAsk());
        } else {
            wave.setExpectedIndexLevelFill(getCalculatedIndexBid());
        }

        wave.setSentIndexBid(getCalculatedIndexBid());
        wave.setSentIndexAsk(getCalculatedIndexAsk());
        wave.setRelatedIndexQuote(getRelatedIndexQuote());

        //Test for empty wave.
        if (wave.getTotalShares() == 0) {
            throwErrorMessage(waveLength, nonActiveSymbols, actionBlocked, 0, 0, 0);
            throw new BasketException("Wave has zero total shares.");
        }

        return wave;
    }

    //Create wave using the predefined messages with <code>String</code>Id.
    public Wave createWave(String waveId, MessageBean mb) {
        List messages = mb.getMessages();
        Wave wave = new Wave(this, waveId, mb.getWaveType());
        wave.setBasketID(getID());

        ZOrder order = (ZOrder) messages.get(0);
        wave.setSide(order.Side);

        int messageSize = messages.size();
        WaveSymbolStatus status = null;

        for (int i = 0; i < messageSize; i++) {
            order = (ZOrder) messages.get(i);
            String displayedSymbol = order.getSymbolWithSuffix();
            BasketSymbolStatus datum = getSymbol(displayedSymbol);
            if (order.OrderQty > 0) {
                status = wave.getSymbol(datum.getSymbol());
                if (status == null) {
                    status = new WaveSymbolStatus();

                    status.setID(wave.getID());
                    status.setCustomer(getCustomerName());
                    status.setAccount(getAccountNO());
                    status.setStrategy(getStrategy());
                    status.setSymbol(datum.getSymbol());
                    status.setSide(wave.getSide());
                    status.setTotalShares(order.OrderQty);
                    status.setWaveID(wave.getID());
                    status.setQuote(datum.getQuote());
                    status.setOrderType(order.OrdType);
                    status.setListingInfo(datum.getListingInfo());
                    status.setLimitPrice(order.Price);
                    status.setSentBid(order.BidPx);
                    status.setSentBidSize(order.BidSize);
                    status.setSentAsk(order.AskPx);
                    status.setSentAskSize(order.AskSize);

                    wave.addSymbol(status);
                    status.setDestination(order.getDestinationName());
                } else {
                    // A repeated symbol adds its quantity to the existing status, while each order
                    // still gets its own ticket.
                    status.setTotalShares(status.getTotalShares() + order.OrderQty);
                }
                Ticket ticket = new Ticket(order, wave);
                order.setWaveID(wave.getID());
                order.setBasketID(getID());
                ticket.setWaveID(wave.getID());
                wave.addTicket(ticket);
            }
        }

        // Only basket type "2" carries index level, quote and basket or delta counts onto the
        // wave.
        if ("2".equals(getBasketType())) {
            if (wave.isBuyWave()) {
                wave.setExpectedIndexLevelFill(getCalculatedIndexAsk());
            } else {
                wave.setExpectedIndexLevelFill(getCalculatedIndexBid());
            }

            wave.setSentIndexBid(getCalculatedIndexBid());
            wave.setSentIndexAsk(getCalculatedIndexAsk());
            wave.setRelatedIndexQuote(getRelatedIndexQuote());
            wave.setNoOfBaskets(mb.getNoOfBaskets());
            wave.setNoOfDeltas(mb.getNoOfDeltas());
        }

        return wave;
    }

    public Wave executeWave(Wave wave, OrderData order) throws BasketException {
        return executeWave(wave, order, Wave.NO_WAVE_LISTENER);
    }

    /**
     * Executes wave according to the passed <code>OrderData</code>.
     *
     * @param wave  Wave to be executed
     * @param order Order related to the Wave
     * @param wl    Wave listener to receive post processing events
     * @return the executed Wave, or null if the failure was reported to the listener.
     */
    public synchronized Wave executeWave(Wave wave, OrderData order, IWaveListener wl) throws BasketException {
        try {
            if (!id.equals(wave.basketID)) {
                throwBasketException("Basket ID of wave does not equal ID of basket.", wave, wl);
            }

            if (actionHeld) {
                throwBasketException("All symbols held.", wave, wl);
            }

            Vector statusSymbols = wave.getStatusSymbols();
            int len = statusSymbols.size();

            if (len < 1) {
                throwBasketException("No symbols in wave.", wave, wl);
            }

            String sym = "";
            BasketSymbolStatus status = null;
            boolean actionAllowed = false;

            //Do an initial validation of Wave eligibility on this basket.
            for (int i = 0; i < len; i++) {
                sym = ((WaveSymbolStatus) statusSymbols.get(i)).getSymbol();
                status = getSymbol(sym);
                // The wave proceeds if at least one symbol is not held. A symbol no longer in the
                // basket counts as not held.
                if (status == null || !status.getActionHeld()) {
                    actionAllowed = true;
                    break;
                }
            }

            if (!actionAllowed) {
                throwBasketException("All symbols held.", wave, wl);
            }

            //Execute wave.
            return wave.execute(order, wl);
        } catch (IgnoreException iex) {
            // ignore
        } catch (Throwable th) {
            try {
                throwBasketException(th, wave, wl);
            } catch (IgnoreException iex) {
                // ignore
            }
        }
        return null;
    }

    //Throw a BasketException and call the error method of WaveListener.
    private void throwBasketException(String msg, Wave wave, IWaveListener wl) throws BasketException {
        BasketException be = new BasketException(msg);
        if (wl != null && wl != Wave.NO_WAVE_LISTENER) {
            wl.executionFailed(new WaveEvent(this, wave, be));
            throw new IgnoreException();
        }
        throw be;
    }

    //Throw a BasketException and call the error method of the cancel listener.
    private void throwBasketException(String msg, ICancelListener cl) throws BasketException {
        BasketException be = new BasketException(msg);
        if (cl != null && cl != OrderCancel.NO_CANCEL_LISTENER) {
            cl.cancelFailed(new CancelEvent(this, 0, be));
            throw new IgnoreException();
        }
        throw be;
    }

    //Throw a BasketException and call the error method of the replace listener.
    private void throwBasketException(String msg, IReplaceListener rl) throws BasketException {
        BasketException be = new BasketException(msg);
        if (rl != null && rl != OrderReplace.NO_REPLACE_LISTENER) {
            rl.replaceFailed(new ReplaceEvent(this, 0, be));
            throw new IgnoreException();
        }
        throw be;
    }

    /**
     * Cached lookup of the BasketException class, filled on first use by the throwing helpers.
     */
    static Class class$com$indigo$base$BasketException;

    //Throw a BasketException and call the error method of WaveListener.
    private void throwBasketException(Throwable th, Wave wave, IWaveListener wl) throws BasketException {
        // Only an exact BasketException is passed on unchanged. Any other Throwable, subclasses
        // included, is wrapped.
        BasketException be = (th.getClass() == (class$com$indigo$base$BasketException == null ? (class$com$indigo$base$BasketException = class$("com.brirador.base.BasketException")) : class$com$indigo$base$BasketException)) ? (BasketException) th : new BasketException(th);

        if (wl != null && wl != Wave.NO_WAVE_LISTENER) {
            wl.executionFailed(new WaveEvent(this, wave, be));
            throw new IgnoreException();
        }
        throw be;
    }

    //Throw a BasketException and call the error method of the cancel listener.
    private void throwBasketException(Throwable th, ICancelListener cl) throws BasketException {
        BasketException be = (th.getClass() == (class$com$indigo$base$BasketException == null ? (class$com$indigo$base$BasketException = class$("com.brirador.base.BasketException")) : class$com$indigo$base$BasketException)) ? (BasketException) th : new BasketException(th);

        if (cl != null && cl != OrderCancel.NO_CANCEL_LISTENER) {
            cl.cancelFailed(new CancelEvent(this, 0, be));
            throw new IgnoreException();
        }
        throw be;
    }

    //Throw a BasketException and call the error method of the cancel listener.
    private static void throwBasketException(List orders, Throwable th, ICancelListener cl) throws BasketException {
        BasketException be = (th.getClass() == (class$com$indigo$base$BasketException == null ? (class$com$indigo$base$BasketException = class$("com.brirador.base.BasketException")) : class$com$indigo$base$BasketException)) ? (BasketException) th : new BasketException(th);

        if (cl != null && cl != OrderCancel.NO_CANCEL_LISTENER) {
            cl.cancelFailed(new CancelEvent(orders, 1, be));
            throw new IgnoreException();
        }
        throw be;
    }

    //Throw a BasketException and call the error method of the replace listener.
    private void throwBasketException(Throwable th, IReplaceListener rl) throws BasketException {
        BasketException be = (th.getClass() == (class$com$indigo$base$BasketException == null ? (class$com$indigo$base$BasketException = class$("com.brirador.base.BasketException")) : class$com$indigo$base$BasketException)) ? (BasketException) th : new BasketException(th);

        if (rl != null && rl != OrderReplace.NO_REPLACE_LISTENER) {
            rl.replaceFailed(new ReplaceEvent(this, 0, be));
            throw new IgnoreException();
        }
        throw be;
    }

    //Throw a BasketException and call the error method of the replace listener.
    private static void throwBasketException(List orders, Throwable th, IReplaceListener rl) throws BasketException {
        BasketException be = (th.getClass() == (class$com$indigo$base$BasketException == null ? (class$com$indigo$base$BasketException = class$("com.brirador.base.BasketException")) : class$com$indigo$base$BasketException)) ? (BasketException) th : new BasketException(th);

        if (rl != null && rl != OrderReplace.NO_REPLACE_LISTENER) {
            rl.replaceFailed(new ReplaceEvent(orders, 1, be));
            throw new IgnoreException();
        }
        throw be;
    }

    /**
     * Executes single order as a Wave.
     *
     * @param order order to be executed as Wave
     */
    public Wave executeWave(ZOrder order) throws BasketException {
        return executeWave(order, Wave.NO_WAVE_LISTENER);
    }

    /**
     * Executes single order as a Wave.
     *
     * @param order order to be executed as Wave
     */
    public Wave executeWave(ZOrder order, IWaveListener listener) throws BasketException {
        Wave wave = null;

        try {

            order.validate();

            // A ticket ID already in the store is refused, so the same ticket cannot be sent
            // twice.
            if (ZConnection.getTicketStore().containsKey(order.TicketID)) {
                throwBasketException("Cannot send order with duplicate ticketID: " + order.TicketID, null, listener);
            }

            String displayedSymbol = order.getSymbolWithSuffix();
            BasketSymbolStatus datum = getSymbol(displayedSymbol);

            if (datum == null) {
                throwBasketException("Symbol " + displayedSymbol + " not in basket " + getID(), null, listener);
            }

            // The basket-wide hold and the symbol's own hold each block the order.
            if (actionHeld || datum.getActionHeld()) {
                throwBasketException("Symbol held.", null, listener);
            }

            ZConnection zconnection = ZConnection.getInstance();
            UserProfile userProfile = zconnection.getUserProfile();

            if (!userProfile.canExecute(datum)) {
                throwBasketException("Invalid UserGroup to trade", null, listener);
            }

            //Now create Wave.
            ZOrder iorders[] = new ZOrder[1];
            iorders[0] = order;
            wave = createWave(iorders);

            if (wave == null) {
                throw new BasketException("Failed to create wave.");
            }

            // Listeners run before the mediator is built and execution starts. The after-execution
            // step may replace the wave that is returned.
            processListenersBeforeExecution(wave, null, listener);
            WaveEventMediator eventMediator = new WaveEventMediator(wave, null, listener);

            //Execute wave.
            ZConnection.getTransactionManager().execute(wave, eventMediator, isAsync(listener), isQueued(listener));

            wave = processListenersAfterExecution(wave, null, listener);
        } catch (IgnoreException iex) {
            // ignore
        } catch (Throwable th) {
            try {
                throwBasketException(th, wave, listener);
            } catch (IgnoreException iex) {
                // ignore
            }
        }

        return wave;
    }

    /**
     * Executes a single <code>ZOrder</code> as Wave.
     *
     * @param order order to be executed
     * @return the executed wave.
     */
    public static Wave executeOrder(ZOrder order) throws BasketException {

        ZOrder iorders[] = {order};
        return executeOrders(iorders);
    }

    //Executes a single <code>ZOrder</code> as Wave.
    public static String executeOrder(ZOrder order, IWaveListener listener) throws BasketException {

        ZOrder iorders[] = {order};
        return executeOrders(iorders, listener);
    }
}
