/*
 * Adds futures handling on top of BroadCortTranslator for orders, replaces and cancels. Each
 * method first runs the parent's mapping, then looks up the symbol with suffix in the
 * SecurityMaster singleton held in sm. Security type 1 returns the parent's result as it is. Type
 * 2 marks the message FUT and, for orders and replaces, picks ExDestination from the exchange.
 * Every other case, including an unknown symbol, then gets the short-sale tags and the MinQty
 * floor.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class HToGoldmanFuturesTranslator extends BroadCortTranslator {
  private static final String FUT = "FUT";
  /**
   * User-defined tag and value sent on short-sell sides 5 and 6.
   */
  private static final int REG_SHO_TAG = 8025;
  private static final String REG_SHO_VAL = "GSCO";
  private static final String LOCATE_REQD_VAL = "N";

  SecurityMaster sm = SecurityMaster.getInstance();

  public TicketMessage setOrderReplaceSpecificData(OrderReplace orderreplace) throws Exception {
    orderreplace = (OrderReplace)super.setOrderReplaceSpecificData(orderreplace);

    // A null result means the symbol is not in the master; the type-specific block is then
    // skipped, but the steps below still run.
    Security security = sm.getSecurity(orderreplace.getSymbolWithSuffix());

    if (security != null) {
      int secType = security.getSecurityType();
      if (secType == 1)
      { //super has already set the values, so just return
        return orderreplace;
      } else if ( secType == 2)
      {
        orderreplace.SecurityType = FUT;
        String exchange = security.getExchange();
        // Exchange codes compare case-insensitively. A null exchange matches neither code, leaving
        // ExDestination as the parent set it.
        if ("C".equalsIgnoreCase(exchange)) {
          orderreplace.ExDestination = "V";
        }
        if ("T".equalsIgnoreCase(exchange)) {
          orderreplace.ExDestination = "!";
        }
      }
    }

    if (orderreplace.Side.equalsIgnoreCase("5")
        || orderreplace.Side.equalsIgnoreCase("6")) {
      orderreplace.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
      orderreplace.LocateReqd = LOCATE_REQD_VAL;
    }

    // A MinQty of 0 or below is sent as -1; a type 1 security has already returned and never
    // reaches this step.
    if (orderreplace.MinQty <= 0) {
        orderreplace.MinQty = -1;
    }
    return orderreplace;
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception {
      ordercancel = (OrderCancel)super.setOrderCancelSpecificData(ordercancel);

    Security security = sm.getSecurity(ordercancel.getSymbolWithSuffix());

    if (security != null) {
      int secType = security.getSecurityType();
      if (secType == 1)
      { //super has already set the values, so just return
        return ordercancel;
      } else if ( secType == 2)
      {
        ordercancel.SecurityType = FUT;
      }
    }

    if (ordercancel.Side.equalsIgnoreCase("5") || ordercancel.Side.equalsIgnoreCase("6")) {
      ordercancel.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
      // Cancels carry LocateReqd through tag 114, its FIX tag number, set as a user-defined field
      // rather than through the LocateReqd field used on orders and replaces. Cancels get no
      // MinQty or ExDestination change.
      ordercancel.setUserDefinedField(114, LOCATE_REQD_VAL);
    }
    return ordercancel;
  }

  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
    order = (ZOrder)super.setOrderSpecificData(order);
    Security security = sm.getSecurity(order.getSymbolWithSuffix());

    if (security != null) {
      int secType = security.getSecurityType();
      if (secType == 1)
      { //super has already set the values, so just return
        return order;
      } else if ( secType == 2)
      {
        order.SecurityType = FUT;
        String exchange = security.getExchange();
        if ("C".equalsIgnoreCase(exchange)) {
          order.ExDestination = "V";
        }
        if ("T".equalsIgnoreCase(exchange)) {
          order.ExDestination = "!";
        }
      }
    }

    if (order.Side.equalsIgnoreCase("5")
        || order.Side.equalsIgnoreCase("6")) {
      order.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
      order.LocateReqd = LOCATE_REQD_VAL;
    }

    if (order.MinQty <= 0) {
        order.MinQty = -1;
    }
    return order;
 }
}
