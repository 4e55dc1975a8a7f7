/*
 * Tags outbound messages with a fixed SenderSubID and carries that sub-ID back on replies. Orders,
 * replaces and cancels clear IDSource on the message passed in, then return a copy whose
 * SenderSubID is set. Executions and cancel rejects look up their ticket in the ZConnection ticket
 * store and copy the stored order's SenderSubID into TargetSubID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class INCASwapAlexTranslator extends AbstractTranslator{

  /**
   * This field is static and not final, so one value is shared by every instance of this
   * translator.
   */
  private static String SENDER_SUB_ID = "subuser";

  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
    order.IDSource = "";
    if (order.Side.equals("5") || order.Side.equals("6"))
        order.LocateReqd = "N";
    // SenderSubID is set on the copy only, after IDSource and LocateReqd have been applied to the
    // original.
    ZOrder newCopy = (ZOrder)order.copy();
    newCopy.SenderSubID = SENDER_SUB_ID;
    return newCopy;
 }

 public TicketMessage setOrderReplaceSpecificData(OrderReplace orderreplace) throws Exception {
    orderreplace.IDSource = "";
    if (orderreplace.Side.equals("5") || orderreplace.Side.equals("6"))
        orderreplace.LocateReqd = "N";

    OrderReplace newCopy = (OrderReplace)orderreplace.copy();
    newCopy.SenderSubID = SENDER_SUB_ID;
    return newCopy;
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception {
    ordercancel.IDSource = "";
    OrderCancel newCopy = (OrderCancel)ordercancel.copy();
    newCopy.SenderSubID = SENDER_SUB_ID;
    return newCopy;
  }

  public TicketMessage setExecutionSpecificData(Execution execution) throws Exception {
    // The lookup is by TicketID. When no ticket is stored, the execution is returned without any
    // TargetSubID change.
    Ticket ticket = ZConnection.getTicketStore().get(execution.TicketID);
    if (ticket != null) {
      execution.TargetSubID = ticket.getOrder().SenderSubID;
    }
    return execution;
  }

  public CancelReject setCancelRejectSpecificData(CancelReject cancelreject) throws Exception {
    Ticket ticket = ZConnection.getTicketStore().get(cancelreject.TicketID);
    if (ticket != null) {
      cancelreject.TargetSubID = ticket.getOrder().SenderSubID;
    }
    return cancelreject;
  }
}
