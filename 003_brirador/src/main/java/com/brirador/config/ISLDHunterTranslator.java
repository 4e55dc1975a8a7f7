/*
 * Sets the same ExecBroker value on every order, replace and cancel. For orders and replaces it
 * also derives ExecInst from the order type and LocateReqd from the side. Each method changes the
 * message passed in and returns it.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class ISLDHunterTranslator extends AbstractTranslator{

 private static final String EXECBROKER_VAL = "STGY";

  public ISLDHunterTranslator() {
  }

  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
  {
    // Order type P maps to ExecInst P; any other type, including 1 or 2, maps to N.
    if (order.OrdType.equals("P"))
        order.ExecInst = "P";
    else
        order.ExecInst = "N";
    // Only Side 5 gets LocateReqd N; Side 6 keeps its value.
    if (order.Side.equals("5"))
        order.LocateReqd = "N";
    order.ExecBroker =  EXECBROKER_VAL;
    return order;
  }

  public TicketMessage setOrderReplaceSpecificData(OrderReplace orderreplace) throws Exception
  {
    if (orderreplace.OrdType.equals("P"))
        orderreplace.ExecInst = "P";
    else
        orderreplace.ExecInst = "N";
    if (orderreplace.Side.equals("5"))
        orderreplace.LocateReqd = "N";

    orderreplace.ExecBroker =  EXECBROKER_VAL;
    return orderreplace;
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception
  {
    ordercancel.ExecBroker =  EXECBROKER_VAL;
    return ordercancel;
  }

}
