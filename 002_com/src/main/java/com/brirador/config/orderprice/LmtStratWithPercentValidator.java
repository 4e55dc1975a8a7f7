/*
 * Picks limit prices and sizes for orders that are repriced in steps, and keeps each new price
 * inside a band around the symbol's strike price. On the first pricing call for a basket with
 * nothing executed yet, it sets every symbol's strike price in that basket to the current
 * mid-market, once per basket ID, and reports this on the status bar. Each repriced value then
 * passes through getValidatedPrice. That method caps buys and floors sells, using either a fixed
 * per-symbol price from ScratchPad or a percentage of the strike. Quantities are capped by a share
 * maximum and by the displayed quote size, and defaults are written back to ScratchPad.
 */
package com.brirador.config.orderprice;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.Quant;
import com.brirador.neuron.algorithm.vwap.IOrderPrice;
import com.brirador.neuron.gui.ProgressComboBox;
import com.brirador.neuron.gui.StatusController;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.Log;
import com.brirador.utils.ScratchPad;

import java.util.HashSet;
import java.util.Vector;

public class LmtStratWithPercentValidator
    implements IOrderPrice {
  /**
   * Holds the basket IDs whose strike prices were already set. Entries are never removed, so each
   * basket is set at most once for the life of this object.
   */
  private HashSet strikePriceEditedSet = new HashSet();

  /**
   * The three validator keys are suffixed with the symbol, so each symbol has its own percent
   * value and its own fixed high and low limits in ScratchPad.
   */
  private String percentValidatorKey = "%VALIDATOR_";
  private String percentValidatorPxLowKey = "%VALIDATOR_PX_LOW";
  private String percentValidatorPxHighKey = "%VALIDATOR_PX_HIGH";
  private String maxSharesKey = "MaxShares";
  private String qtySizeFactorKey = "qtySizeFactor";

  public LmtStratWithPercentValidator() {
  }

  public double getOrderPrice(boolean buyOrder, BasketSymbolStatus bss,
                              double currentLimit, int replaceCount) {
    // bid/ask limit strategy
    if (replaceCount == 0) {
      // set the strike prices once per basket, before anything has been executed
      if (!strikePriceEditedSet.contains(bss.getBasketID()) &&
          Quant.equals(bss.getBasket().getExecQuantity(), 0.0)) {
        setStrikePrice(bss.getBasket());
        // The ID is recorded whether or not setStrikePrice succeeded, because that method catches
        // its own errors. The strike price is not set again for this basket.
        strikePriceEditedSet.add(bss.getBasketID());
      }
      // The opening order rests on the near side, the bid for a buy and the ask for a sell, and is
      // then clipped to the strike band.
      double orderPrice = (buyOrder ? bss.getQuote().getBid() : bss.getQuote().getAsk());
      return getValidatedPrice(bss, buyOrder, orderPrice);
    }
    else if (replaceCount == 1) {
      // Place order at bid + tick provided that it has not crossed the market.
      // If bid + tick > last then place at the last price
      Quote q = bss.getQuote();
      // The order is repriced only when the old limit lies outside the current bid/ask. A limit
      // inside the spread is returned as is and is not revalidated.
      if (currentLimit < q.getBid() || currentLimit > q.getAsk()) {
        if (buyOrder) {
          double bid = q.getBid();
          double last = q.getLast();
          // A buy steps one cent above the bid but never above last. For example, bid 10.00 with
          // last 10.005 gives 10.005, while last 10.05 gives 10.01.
          double orderPrice = (bid + .01 > last) ? last : bid + .01;
          return getValidatedPrice(bss, buyOrder, orderPrice);
        }
        else {
          double ask = q.getAsk();
          double last = q.getLast();
          // A sell steps one cent below the ask but never below last. For example, ask 10.05 with
          // last 10.02 gives 10.04.
          double orderPrice = (ask - .01 > last) ? ask - .01 : last;
          return getValidatedPrice(bss, buyOrder, orderPrice);
        }
      }
      else {
        // the market has not crossed any of us yet. no amendment needed
        return currentLimit;
      }
    }
    else if (replaceCount == 2) {
      // if the current limit price < bid or > ask, then amend order price to the lesser (buy)
      // or greater (sell) of a) average of bid/ask, or b) last price
      Quote q = bss.getQuote();
      if (currentLimit < q.getBid() || currentLimit > q.getAsk()) {
        if (buyOrder) {
          // A buy takes the lower of last and mid-market, and a sell takes the higher. For
          // example, mid 10.03 with last 10.05 gives a buy at 10.03 and a sell at 10.05.
          double orderPrice = (q.getLast() > q.getMidMarket()) ? q.getMidMarket() : q.getLast();
          return getValidatedPrice(bss, buyOrder, orderPrice);
        }
        else {
          double orderPrice = (q.getLast() > q.getMidMarket()) ? q.getLast() : q.getMidMarket();
          return getValidatedPrice(bss, buyOrder, orderPrice);
        }
      }
      else {
        // the market has not crossed any of us yet. no amendment needed
        return currentLimit;
      }
    }

    // Any replace count other than 0, 1 or 2 keeps the current limit.
    return currentLimit;
  }

  public long getOrderQuantity(boolean buyOrder, BasketSymbolStatus bss,
                               long orderQuantity) {

    // The default of 500 shares is stored back on first use, so later calls read the same value.
    Long maxShares = (Long) ScratchPad.get(maxSharesKey);
    if (maxShares == null) {
      maxShares = new Long(500);
      ScratchPad.put(maxSharesKey, maxShares);
    }

    Double qtySizeFactor = (Double) ScratchPad.get(qtySizeFactorKey );
    if (qtySizeFactor == null) {
      qtySizeFactor = new Double(2.0);
      ScratchPad.put(qtySizeFactorKey, qtySizeFactor);
    }
    // then, make sure it is less than maxShares limit
    if (orderQuantity > maxShares.longValue()) {
      orderQuantity = maxShares.longValue();
    }

    // The cap uses both sides of the quote whatever the order side. For example, bid size 100, ask
    // size 150 and factor 2.0 give 500, so an 800-share request is cut to 500 by maxShares and
    // stays at 500.
    long maxQty = (long) ( (bss.getQuote().getBidSize() + bss.getQuote().getAskSize()) *
                          qtySizeFactor.doubleValue());
    if (orderQuantity > maxQty) {
      orderQuantity = maxQty;
    }

    return orderQuantity;
  }

  private double getValidatedPrice(BasketSymbolStatus bss, boolean buyOrder,
                                   double orderPrice) {
    double maxLimit = 0;
    double strikePx = bss.getStrikePrice();
    String staticPxKey = buyOrder ? percentValidatorPxHighKey :
        percentValidatorPxLowKey;
    Double staticLimit = (Double) ScratchPad.get(staticPxKey +
                                                 bss.getSymbol());
    // A nonzero fixed limit for the symbol (PX_HIGH for buys, PX_LOW for sells) takes precedence.
    // A null or zero value falls through to the percent rule.
    if (staticLimit == null || staticLimit.doubleValue() == 0) {
      Double perCentValue = (Double) ScratchPad.get(percentValidatorKey +
          bss.getSymbol());
      if (perCentValue == null) {
        // A missing percentage defaults to 1.0, meaning one percent of the strike, and is stored
        // for this symbol.
        perCentValue = new Double(1.0);
        ScratchPad.put(percentValidatorKey + bss.getSymbol(), perCentValue);
      }
      if (strikePx == 0) {
        Log.emergency("LmtStratWithPercentValidator", "getValidatedPrice",
                      "Zero StrikePrice for symbol:" + bss.getSymbol() +
                      " in basket:" + bss.getBasketID());
        // Without a strike price the order price is returned unclipped after an emergency log
        // entry.
        return orderPrice;
      }
      else {
        // For example, strike 50.00 with 1.0 percent gives a buy cap of 50.50 and a sell floor of
        // 49.50.
        maxLimit = buyOrder ? (strikePx + .01 * perCentValue.doubleValue() * strikePx) :
            (maxLimit = strikePx - .01 * perCentValue.doubleValue() * strikePx);
      }
    }
    else {
      maxLimit = staticLimit.doubleValue();
    }
    if (buyOrder) {
      return orderPrice >= maxLimit ? maxLimit : orderPrice;
    }
    else {
      // Sells are floored at the limit, so a sell priced at 49.40 against a floor of 49.50 goes
      // out at 49.50.
      return orderPrice <= maxLimit ? maxLimit : orderPrice;
    }
  }

  /**
   * Sets all symbols' strike prices to their mid-market in one basket edit. Any error is logged
   * and shown on the status bar instead of reaching the pricing call.
   */
  private void setStrikePrice(Basket basket) {
    EditBSS[] editBSS = null;
    try {
      Vector symbols = basket.getStatusSymbols();
      editBSS = new EditBSS[symbols.size()];

      int size = symbols.size();
      // Create strike price edit for each symbol...
      for (int i = 0; i < size; i++) {
        BasketSymbolStatus bss = (BasketSymbolStatus) symbols.get(i);
        editBSS[i] = new EditBSS(bss.getSymbol());
        editBSS[i].setStrikePrice(bss.getQuote().getMidMarket());
      }
      basket.edit(editBSS);
      notify("VwapAlgorithm sets StrikePrice for Basket:" + basket.getID(),
             ProgressComboBox.MessageType.NOTICE);
    }
    catch (Throwable t) {
      Log.error("LmtStratWithPercentValidator", "setStrikePrice",
                "Error in setting StrikePrice for VwapBasket:" +
                basket.getID(), t);
      notify("Error setting StrikePrice for Basket:" + basket.getID(),
             ProgressComboBox.MessageType.ERROR);
    }
  }

  private void notify(String message, ProgressComboBox.MessageType msgType) {
    ProgressComboBox progressComboBox = StatusController.getInstance().
        getProgressComboBox();
    progressComboBox.addMessage(message, msgType);
  }

}
