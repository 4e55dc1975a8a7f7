/*
 * Chooses a limit price that grows more aggressive on each retry of an order, using the symbol's
 * live quote. It also caps order size by a shared maximum and by displayed market depth. Both caps
 * are read from ScratchPad, and missing defaults are stored there on first use.
 */
package com.brirador.config.orderprice;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.neuron.algorithm.vwap.IOrderPrice;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.ScratchPad;

public class LimitStrategyPrice implements IOrderPrice
{
    public double getOrderPrice(boolean isBuy, BasketSymbolStatus bss, double price, int orderIterationCount)
    {
        // The first attempt joins the passive side: a buy is placed at the bid and a sell at the
        // ask.
        if (orderIterationCount == 0)
        {
            return (isBuy == true) ? bss.getQuote().getBid() : bss.getQuote().getAsk();
        }
        else if(orderIterationCount == 1)
        {
            Quote quote = bss.getQuote();
            // A price inside the inclusive range from bid to ask is kept; only one outside it is
            // repriced.
            if(!(price < quote.getBid()) && !(price > quote.getAsk()))
            {
                return price;
            }
            else
            {
                if (isBuy)
                {
                    double px = quote.getBid() + 0.01;
                    // Buy example: bid 10.00 and last 10.00 give px 10.01, which is above last, so
                    // 10.00 is returned.
                    return (px > quote.getLast()) ? quote.getLast() : px;
                }
                else
                {
                    double px = quote.getAsk() - 0.01;
                    // Sell takes the higher of one cent under the ask and the last trade.
                    return (px > quote.getLast()) ? px : quote.getLast();
                }
            }
        }
        else if(orderIterationCount == 2)
        {
            Quote quote = bss.getQuote();
            if(!(price < quote.getBid()) && !(price > quote.getAsk()))
            {
                return price;
            }
            else
            {
                if (isBuy)
                {
                    // Buy takes the lower of last and mid-market, and sell on the next branch
                    // takes the higher.
                    return (quote.getLast() > quote.getMidMarket()) ? quote.getMidMarket() : quote.getLast();
                }
                else
                {
                    return (quote.getLast() > quote.getMidMarket()) ? quote.getLast() : quote.getMidMarket();
                }
            }
        }
        else
        {
            // From the fourth attempt on, and for negative counts, the caller's price is returned
            // unchanged.
            return price;
        }
    }

    /**
     * Example: 800 shares is capped to the default 500. An ask size of 100 times 2 then cuts a buy
     * to 200. The product is truncated toward zero by the long cast.
     */
    public long getOrderQuantity(boolean isBuy, BasketSymbolStatus bss, long shares)
    {
        Long maxShares = (Long)ScratchPad.get("MaxShares");
        if(maxShares == null)
        {
            maxShares = new Long(500);
            ScratchPad.put("MaxShares", maxShares);
        }

        Double qtySizeFactor = (Double)ScratchPad.get("qtySizeFactor");
        if(qtySizeFactor == null)
        {
            qtySizeFactor = new Double(2);
            ScratchPad.put("qtySizeFactor", qtySizeFactor);
        }

        if(shares > maxShares.longValue())
        {
            shares = maxShares.longValue();
        }
        if(isBuy)
        {
            // Buys are limited by the ask size and sells by the bid size, meaning the side they
            // would trade against.
            long marketSize = (long)(bss.getQuote().getAskSize() * qtySizeFactor.doubleValue());
            if(shares > marketSize)
            {
                shares = marketSize;
            }
        }
        else
        {
            long marketSize = (long)(bss.getQuote().getBidSize() * qtySizeFactor.doubleValue());
            if(shares > marketSize)
            {
                shares = marketSize;
            }
        }

        return shares;
    }
}
