/*
 * Prices each order from the symbol's strike price: the strike itself at first, then one cent
 * better for the market side on the first replace and two cents on every later one. Quantity
 * passes through unchanged.
 */
package com.brirador.config.orderprice;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.neuron.algorithm.vwap.IOrderPrice;

public class MyOrderPrice implements IOrderPrice {
  public MyOrderPrice() {
  }

  public double getOrderPrice(boolean buyOrder, BasketSymbolStatus bss,
                              double currentLimit, int replaceCount) {
    if (replaceCount == 0) {
      return bss.getStrikePrice();
    }
    else if (replaceCount == 1) {
      return (buyOrder ? bss.getStrikePrice() + .01 : bss.getStrikePrice() - .01);
    }
    else {
      // For example, strike 20.00 gives a buy at 20.02 and a sell at 19.98.
      return (buyOrder ? bss.getStrikePrice() + .02 : bss.getStrikePrice() - .02);
    }
  }

  public long getOrderQuantity(boolean buyOrder, BasketSymbolStatus bss,
                               long orderQuantity) {
    return orderQuantity;
  }

}
