/*
 * Sets TransactTime to the empty string on new, replace and cancel messages. No copy is made: each
 * method changes the message passed in and returns that same object.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class SuppressTransactTimeTranslator extends AbstractTranslator {

  public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
     order.TransactTime = "";
     return order;
  }

  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
    order.TransactTime = "";
    return order;
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
    order.TransactTime = "";
    return order;
  }
}
