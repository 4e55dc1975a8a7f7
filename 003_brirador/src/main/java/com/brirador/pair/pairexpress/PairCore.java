/*
 * Drives one spread type and initiating leg of a pair. It keeps at most one working initiate order
 * and re-prices or cancels it as quotes arrive for the hedge symbol. An initiate fill sends a
 * hedge order. Quotes for the initiate symbol are ignored. A hedge quote either sends a new
 * initiate order when none is working or asks the pair's strategy for a threshold price. Fills,
 * cancels and rejects from the pair clear orderInitiate when that order is finished. After fills,
 * a fresh initiate order follows once it is null.
 */
package com.brirador.pair.pairexpress;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.QuoteProvider;

public class PairCore {
    /**
     * Working initiate order, or null when none is outstanding; a null value lets the next hedge
     * quote send a new one.
     */
    Order orderInitiate = null;
    int spreadType;
    int initiateLeg;
    String id; 
    /**
     * Checked together with pair.active before any initiate send.
     */
    boolean active = true;

    Pair pair;

    public PairCore(Pair pair, int spreadType, int initiateLeg)
    {
        this.pair = pair;
        this.spreadType = spreadType;
        this.initiateLeg = initiateLeg;
        id = pair.getCoreID(spreadType, initiateLeg);
    }

    public void onQuoteEvent(Quote q) {
        // Leg 1 initiates on pos1 and any other leg value on pos2. A quote for the other symbol is
        // treated as the hedge quote.
        if (initiateLeg == 1)
        {
            if (q.getSymbol().equals(pair.pos1.symbol))
            {
                quoteOnInitiate(q);
            } else
            {
                quoteOnHedge(q);
            }
        } else
        {
            if (q.getSymbol().equals(pair.pos2.symbol))
            {
                quoteOnInitiate(q);
            } else
            {
                quoteOnHedge(q);
            }

        }
    }

    private void sendInitiateOrder()
    {
        if (active && pair.active)
        {
            orderInitiate = pair.getInitiateOrder(spreadType, initiateLeg);
            // The pair registers the ticket id for this core only when send succeeded.
            if (orderInitiate != null && orderInitiate.send())
            {
                pair.orderInitiated(orderInitiate.ticket.getID(), this);
            }
        }
    }

    private void quoteOnInitiate(Quote q) {
    }

    private void quoteOnHedge(Quote q) {

        if (orderInitiate == null)
        {
            sendInitiateOrder();
        } else
        {
            // The hedge price is taken from the side opposite the initiate order.
            Side initiateSide = pair.Reverse(orderInitiate.side);
            QuoteProvider.getQuote(pair.getSymbol(initiateLeg));
            // Turns the hedge quote's bid/ask into an implied initiate price; the strategy maps
            // that to a limit price, where 0 means cancel.
            double initiatePrice = pair.getInitiatePrice(spreadType, initiateLeg, 
                                            pair.getHedgePriceToInitiate(initiateSide, q.getBid(), q.getAsk()));
            double threshold = pair.strategy.checkThreshold(orderInitiate.side, orderInitiate.symbol, initiatePrice);

            if (threshold == 0)
            {
                pair.cancelInitiateOrder(orderInitiate);
            } else
            {
                // Replaces only on moves over 0.001. For example, working 20.00 against a
                // threshold of 20.0005 stays, while 20.01 is replaced, avoiding a replace on every
                // tick.
                if (Math.abs(orderInitiate.ticket.getOrderPrice() - threshold) > 0.001)
                {
                    pair.replace(orderInitiate, threshold);
                }
            }
        }

    }

    synchronized public void onFillEventInitiate(Execution fill)
    {
        pair.pairsExpress.log("OnFillEventInitiate:  core: spreadType="+spreadType+" leg="+initiateLeg +
                " shares="+fill.LastShares+
                " symbol="+fill.getSymbolWithSuffix());
        // In FIX, ExecType or OrdStatus "2" means filled; a partial fill keeps orderInitiate
        // working.
        if (fill.ExecType.equals("2") || fill.OrdStatus.equals("2"))
        {
            orderInitiate = null;
        }

        // A hedge is requested on every initiate fill, partial or full, and is stamped with this
        // core's spread type and leg.
        Order order = pair.getHegeOrder(spreadType, initiateLeg);
        if (order != null)
        {
            order.spreadType = spreadType;
            order.leg = initiateLeg;
            if (order.send())
            {
                pair.orderHedged(order, this);
                pair.pairsExpress.log("OnFillEventInitiate OrderHedged:  core: spreadType="+spreadType+" leg="+initiateLeg +
                                        " TicketID="+order.ticket.getID()+
                                        " OrderQty="+order.ticket.getOrderQty());
            }
        }
        // Only after a full fill has cleared the slot does the next initiate cycle start.
        if (orderInitiate == null)
        {
            sendInitiateOrder();
        }
    }

    public void onFillEventHedge(Execution fill)
    {
        
        // When a hedge is fully filled and no initiate is working, a new initiate is sent.
        if (fill.OrdStatus.equals("2") && orderInitiate == null)
        {
            sendInitiateOrder();
        }
    }

    synchronized public void onCancelEventInitiate(Execution cancel)
    {
        // Asks the pair to send the hedge for the core with the same spread type and the opposite
        // leg (1 becomes 2, anything else becomes 1). The slot is then cleared without sending a
        // new initiate.
        pair.sendHedgeOnCore(spreadType, (initiateLeg == 1) ? 2 : 1);
        orderInitiate = null;
    }

    public void sendHedgeOrder() {
        Order order = pair.getHegeOrder(spreadType, initiateLeg);
        if (order != null)
        {
            if (order.send())
            {
                pair.orderHedged(order, this);
                pair.pairsExpress.log("sendHedgeOrder:  core: spreadType="+spreadType+" leg="+initiateLeg +
                                        " TicketID="+order.ticket.getID()+
                                        " OrderQty="+order.ticket.getOrderQty());
            }
        }

    }
       
    public void onCancelEventHedge(Execution cancel)
    {
    }

    public void onCancelRejectEventIntiate(CancelReject cancelReject)
    {
    }
    public void onCancelRejectEventHedge(CancelReject cancelReject)
    {
    }

    /**
     * A rejected hedge is re-requested from the pair and sent again.
     */
    public void onOrderRejectEventHedge(Execution fill)
    {
        Order order = pair.getHegeOrder(spreadType, initiateLeg);
        if (order != null)
        {
            if (order.send())
            {
                pair.orderHedged(order, this);
            }
        }
    }

    synchronized public void onOrderRejectEventInitiate(Execution fill)
    {
        // "8" is FIX Rejected. The slot is cleared, but no new initiate is sent here; the next
        // hedge quote sends it.
        if (fill.ExecType.equals("8") || fill.OrdStatus.equals("8"))
        {
            orderInitiate = null;
        }
    }

    /**
     * Returns leaves shares only when the working initiate is a buy on this symbol; otherwise
     * returns 0.
     */
    public long getBuyLeavesSharesInitiate(String symbol) {
        long shares = 0;
        if (orderInitiate != null && 
            orderInitiate.ticket.isBuyOrder() &&
            symbol.equals(orderInitiate.symbol))
        {
            shares += orderInitiate.ticket.getLeavesShares();
        }
        return shares;
    }

    /**
     * Counts any non-buy initiate, short sells included, on this symbol; otherwise returns 0.
     */
    public long getSellLeavesSharesInitiate(String symbol) {
        long shares = 0;
        if (orderInitiate != null &&
            !orderInitiate.ticket.isBuyOrder() &&
            symbol.equals(orderInitiate.symbol))
        {
            shares += orderInitiate.ticket.getLeavesShares();
        }
        return shares;
    }
}
