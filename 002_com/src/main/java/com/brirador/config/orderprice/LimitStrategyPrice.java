package com.brirador.config.orderprice;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.neuron.algorithm.vwap.IOrderPrice;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.ScratchPad;

/**
 * Places an order at the bid or ask, then on the first two replaces moves toward the market only
 * if the market has moved past the current limit.
 */
public class LimitStrategyPrice implements IOrderPrice {
  public double getOrderPrice(boolean buyOrder, BasketSymbolStatus bss,
                              double currentLimit, int replaceCount) {
    // bid/ask limit strategy
    if (replaceCount == 0) {
      // The first placement joins the near side: a buy at the bid, a sell at the ask.
      return (buyOrder ? bss.getQuote().getBid() : bss.getQuote().getAsk());
    } else
    if (replaceCount == 1) {
      // Place order at bid + tick provided that it has not crossed the market.
      // If bid + tick > last then place at the last price
      Quote q = bss.getQuote();
      // A limit still between bid and ask (inclusive) is kept; only a limit the market has moved
      // past is amended.
      if (currentLimit < q.getBid() || currentLimit > q.getAsk()) {
        if (buyOrder) {
          double bid = q.getBid();
          double last = q.getLast();
          // Bid + 0.01 capped at last: bid 10.00 and last 10.005 give 10.005.
          return (bid + .01 > last) ? last : bid + .01;
        }
        else {
          double ask = q.getAsk();
          double last = q.getLast();
          // Ask - 0.01 floored at last: ask 10.10 and last 10.05 give 10.09.
          return (ask - .01 > last) ? ask - .01 : last;
        }
      }
      else {
        // the market has not crossed any of us yet. no amendment needed
        return currentLimit;
      }
    } else if (replaceCount == 2) {
      // if the current limit price < bid or > ask, then amend order price to the lesser (buy)
      // or greater (sell) of a) average of bid/ask, or b) last price
      Quote q = bss.getQuote();
      if (currentLimit < q.getBid() || currentLimit > q.getAsk()) {
        if (buyOrder) {
          // The sell branch mirrors this by taking the higher of last and mid.
          return q.getLast() > q.getMidMarket() ? q.getMidMarket() : q.getLast();
        } else {
          return q.getLast() > q.getMidMarket() ? q.getLast() : q.getMidMarket();
        }
      } else {
        // the market has not crossed any of us yet. no amendment needed
        return currentLimit;
      }
    }
    // Replace counts above 2, or negative ones, never move the price.
    return currentLimit;
  }

  public long getOrderQuantity(boolean buyOrder, BasketSymbolStatus bss,
                               long orderQuantity) {
    // Defaults are written back to ScratchPad on first use, so later calls reading "MaxShares" or
    // "qtySizeFactor" see 500 and 2.0.
    Long maxShares = (Long) ScratchPad.get("MaxShares");
    if (maxShares == null) {
      maxShares = new Long(500);
      ScratchPad.put("MaxShares", maxShares);
    }
    Double qtySizeFactor = (Double) ScratchPad.get("qtySizeFactor");
    if (qtySizeFactor == null) {
      qtySizeFactor = new Double(2.0);
      ScratchPad.put("qtySizeFactor", qtySizeFactor);
    }
    // then, make sure it is less than maxShares limit
    if (orderQuantity > maxShares.longValue()) {
      orderQuantity = maxShares.longValue();
    }

    // make sure it is less than the size factor, based on the opposite side size, of course
    long maxQty = 0;
    if (buyOrder) {
      // A buy is capped by the ask size times the factor: ask size 300 at 2.0 gives 600. A zero
      // ask size gives 0, and the cast truncates.
      maxQty = (long) (bss.getQuote().getAskSize() *
                       qtySizeFactor.doubleValue());
      if (orderQuantity > maxQty) {
        orderQuantity = maxQty;
      }
    } else {
      maxQty = (long) (bss.getQuote().getBidSize() *
                       qtySizeFactor.doubleValue());
      if (orderQuantity > maxQty) {
        orderQuantity = maxQty;
      }
    }
    return orderQuantity;
  }
}
