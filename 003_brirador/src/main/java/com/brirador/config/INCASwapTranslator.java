/*
 * Clears IDSource on orders, replaces and cancels, and sets LocateReqd N for short-sell sides 5
 * and 6 on orders and replaces. Each method changes the message it is given and returns it.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class INCASwapTranslator extends AbstractTranslator{

  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
  {
     order.IDSource = "";
     if (order.Side.equals("5") || order.Side.equals("6"))
         order.LocateReqd = "N";
     return order;
  }

  public TicketMessage setOrderReplaceSpecificData(OrderReplace orderreplace) throws Exception
  {
     orderreplace.IDSource = "";
     if (orderreplace.Side.equals("5") || orderreplace.Side.equals("6"))
         orderreplace.LocateReqd = "N";
     return orderreplace;
  }

  /**
   * Cancels get only the cleared IDSource, with no LocateReqd change.
   */
  public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception  {
    ordercancel.IDSource = "";
    return ordercancel;
  }
}
