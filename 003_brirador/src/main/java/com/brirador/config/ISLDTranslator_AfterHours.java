/*
 * Extends ISLDTranslator for after-hours use. Orders and replaces run the parent's mapping and
 * then get TimeInForce 5, while cancels go through the parent untouched.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class ISLDTranslator_AfterHours extends ISLDTranslator {

  public TicketMessage setOrderReplaceSpecificData(OrderReplace orderreplace) throws Exception {
    // The cast holds because the parent returns the same replace it was given. TimeInForce is set
    // only after the parent call.
    OrderReplace newOrder = (OrderReplace)super.setOrderReplaceSpecificData(orderreplace);
    newOrder.TimeInForce = "5";
    return newOrder;
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception {

    return super.setOrderCancelSpecificData(ordercancel);
  }

  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
    ZOrder newOrder = (ZOrder)super.setOrderSpecificData(order);
    newOrder.TimeInForce = "5";
    return newOrder;

 }
}
