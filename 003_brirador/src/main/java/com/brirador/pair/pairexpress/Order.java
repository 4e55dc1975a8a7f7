/*
 * Holds one order for a pair leg and sends it to the market. prepareZOrder maps the side to a
 * code, builds a ZOrder with symbol, shares, order type and price, routes it to the pair's
 * destination for that symbol and sets the basket's account. send executes it through the pair's
 * wave for that side and records the price on the symbol's position. It then fetches the resulting
 * ticket by TicketID and logs current quotes for both legs. Symbol, side, shares, price, pair and
 * action must be set before send.
 */
package com.brirador.pair.pairexpress;

import com.brirador.base.Ticket;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;

/**
 * This class represents an order to trade 
 */
public class Order {

    public String symbol;
    public Side side;
    public long shares;
    public double price;
    public int leg;
    public int spreadType;

    /**
     * Owning algorithm; this class uses it only to write send logs.
     */
    private PairsAlgorithm pairsExpress;    
     /**
     * The string containing <i>limit</i> order type
     */
    public String orderType = "2";

    public Pair pair;
    public Ticket ticket;
    public Action action; 

    public int replaceCount;
    public boolean replaceTime;
    public boolean replaceMarket;
    public boolean roundShares; 
    public int cancelRejectCount; 

    /**
     * Creates an order belonging to the given algorithm
     */
    public Order(PairsAlgorithm pairsExpress) {
        this.pairsExpress = pairsExpress;
        replaceTime = false;
        replaceMarket = false;
        roundShares = true; 
    }

    public ZOrder prepareZOrder() {
        // Side codes are BUY 1, SELL 2 and SELL_SHORT 5; any other side leaves the code empty.
        String s = "";
        if (side == Side.BUY)
        {
            s = "1";
        } else if (side == Side.SELL)
        {
            s = "2";
        } else if (side == Side.SELL_SHORT)
        {
            s = "5";
        }
        try
        {
            ZOrder order = ZOrder.createOrder(symbol, s, shares, orderType, price, "1", 2, pair.getDestination(symbol));
            order.Account = pair.basket.getAccountNO();
            return order;
        } catch (Exception e)
        {
            // Creation failures are rethrown unchecked. send calls this outside its try block, so
            // they reach send's caller instead of producing false.
            throw new RuntimeException(e);
        }
    }

    public void setAction(Action a) {
        action = a;
    }
    /**
     * The method sends the order to the market
     * @return true if the order was sent, false if sending failed
     */
    public boolean send() {
        ZOrder order = prepareZOrder();
        // Text carries the action name through EnumSyntax.toString, for example HEDGE; a null
        // action gives "null".
        order.Text = action + "";
        ZOrder orders[] = { order };

        try
        {
        if (side == Side.BUY)
        {
            // execute returns the wave to use next, so the pair's field is replaced. The
            // position's bid price is updated only after execute returns without throwing.
            pair.buyWave = pair.buyWave.execute(orders);
            pair.getPosition(symbol).currentBidPrice = price;
        } else if (side == Side.SELL)
        {
            pair.sellWave = pair.sellWave.execute(orders);
            pair.getPosition(symbol).currentOfferPrice = price;
        } else if (side == Side.SELL_SHORT)
        {
            pair.sellShortWave = pair.sellShortWave.execute(orders);
            pair.getPosition(symbol).currentOfferPrice = price;
        }

        // Ticket is fetched after execution; PairCore later reads its id, leaves shares and order
        // price.
        ticket = ZConnection.getTicketStore().get(order.TicketID);
        logSend();
        return true;
        }
        catch (Exception e) {
            // Any failure while executing or logging is logged with the basket id, and send
            // returns false.
            Log.error("Order", "BasketID: " + pair.basket.getID() + " Sending " + side + " " + shares + "@" + price + " " + action, e);   
            return false;
        }
        
    }

    private void logSend() {
        double bid1 = QuoteProvider.getBid(pair.pos1.symbol);
        double ask1 = QuoteProvider.getAsk(pair.pos1.symbol);
        double bid2 = QuoteProvider.getBid(pair.pos2.symbol);
        double ask2 = QuoteProvider.getAsk(pair.pos2.symbol);
        pairsExpress.log(pair.pos1.symbol + " Bid: " + bid1 + " Ask: " + ask1 + " , " + pair.pos2.symbol + " Bid: " + bid2 + " Ask: " + ask2);
        pairsExpress.log("Sending: BasketID: " + pair.basket.getID() + " " + side + " " + shares + "@" + price + " " + action);
    }
}
