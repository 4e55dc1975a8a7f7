/*
 * Uses the symbol's user price as every order's limit, whatever the side, current limit or replace
 * count, and passes the quantity through unchanged.
 */
package com.brirador.config.orderprice;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.neuron.algorithm.vwap.IOrderPrice;

public class UserPrice implements IOrderPrice {
  public UserPrice() {
  }

  public double getOrderPrice(boolean buyOrder, BasketSymbolStatus bss,
                              double currentLimit, int replaceCount) {
    return bss.getUserPrice();
  }

  public long getOrderQuantity(boolean buyOrder, BasketSymbolStatus bss,
                               long orderQuantity) {
    return orderQuantity;
  }

}
