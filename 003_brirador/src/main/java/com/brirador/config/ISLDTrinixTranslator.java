/*
 * Applies ISLD-style ExecInst and LocateReqd rules to orders and replaces, and fills ClientID on
 * all three message types from the account. The TrinixConfigInfo singleton is fetched once in the
 * constructor and reused for every lookup.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class ISLDTrinixTranslator extends AbstractTranslator{

  private TrinixConfigInfo configInfo ;

  public ISLDTrinixTranslator() {
    configInfo = TrinixConfigInfo.getInstance();
  }

  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
  {
    if (order.OrdType.equals("P"))
        order.ExecInst = "P";
    else
        order.ExecInst = "N";
    if (order.Side.equals("5"))
        order.LocateReqd = "N";
    // ClientID is set to whatever getConfigData returns for the Account, overwriting any existing
    // value; the result is not checked.
    order.ClientID = configInfo.getConfigData(order.Account);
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
    orderreplace.ClientID = configInfo.getConfigData(orderreplace.Account);
    return orderreplace;
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception
  {
    // Cancels get only the ClientID lookup, with no ExecInst or LocateReqd change.
    ordercancel.ClientID = configInfo.getConfigData(ordercancel.Account);
    return ordercancel;
  }

}
