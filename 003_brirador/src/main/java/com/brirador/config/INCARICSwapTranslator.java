/*
 * Identifies the security on orders, replaces and cancels by setting IDSource 5 and filling
 * SecurityID with the symbol plus suffix. Orders and replaces also get LocateReqd N for short-sell
 * sides 5 and 6. Each method edits the message it is given in place and returns it.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class INCARICSwapTranslator extends AbstractTranslator{

  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
  {
    if (order.Side.equals("5") || order.Side.equals("6"))
        order.LocateReqd = "N";
    order.IDSource = "5";
    order.SecurityID = order.getSymbolWithSuffix();
    return order;
  }

  public TicketMessage setOrderReplaceSpecificData(OrderReplace orderreplace) throws Exception
  {
     if (orderreplace.Side.equals("5") || orderreplace.Side.equals("6"))
         orderreplace.LocateReqd = "N";

     orderreplace.IDSource = "5";
     orderreplace.SecurityID = orderreplace.getSymbolWithSuffix();
     return orderreplace;
  }

  /**
   * Cancels get only the identifier fields; LocateReqd is not touched.
   */
  public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception
  {
    ordercancel.IDSource = "5";
    ordercancel.SecurityID = ordercancel.getSymbolWithSuffix();
    return ordercancel;
  }


}
