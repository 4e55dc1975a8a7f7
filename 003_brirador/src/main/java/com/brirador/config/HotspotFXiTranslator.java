/*
 * Prepares outgoing orders, replaces and cancels, and adjusts incoming executions. Each outbound
 * message gets TransactTime copied from SendingTime and a fixed OnBehalfOfSubID on the message
 * passed in, which is then copied. The copy is returned with Symbol replaced by
 * getSymbolWithSuffix().
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class HotspotFXiTranslator extends AbstractTranslator {

  public TicketMessage setOrderReplaceSpecificData(OrderReplace orderreplace) throws Exception {
    // Order type 2 is sent as F; other types pass through unchanged.
    if (orderreplace.OrdType.equals("2")) {
      orderreplace.OrdType = "F";
    }

    orderreplace.TransactTime = orderreplace.SendingTime;
    orderreplace.setOnBehalfOfSubID("sampleuser");

    // Symbol is rewritten on the object returned by copy(), and the other fields are set before
    // the copy is taken.
    OrderReplace newCopy = (OrderReplace)orderreplace.copy();
    newCopy.Symbol = newCopy.getSymbolWithSuffix();

    return newCopy;
  }

  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
    if (order.OrdType.equals("2")) {
      order.OrdType = "F";
    }

    order.TransactTime = order.SendingTime;
    order.setOnBehalfOfSubID("sampleuser");

    ZOrder newCopy = (ZOrder)order.copy();
    newCopy.Symbol = newCopy.getSymbolWithSuffix();

    return newCopy;
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception {
    ordercancel.TransactTime = ordercancel.SendingTime;
    ordercancel.setOnBehalfOfSubID("sampleuser");
    OrderCancel newCopy = (OrderCancel)ordercancel.copy();
    newCopy.Symbol = newCopy.getSymbolWithSuffix();
    return newCopy;
  }

  public TicketMessage setExecutionSpecificData(Execution execution) {
    // An execution with status D and ExecType 0 is reported as status 0.
    if (execution.OrdStatus.equals("D") && execution.ExecType.equals("0")) {
        execution.OrdStatus = "0";
        execution.ExecType = "0";
    }
    // A type 4 execution gets LeavesQty 0 unless ExecTransType is 1 or 3. With trans type 0,
    // LeavesQty becomes 0; with trans type 1, it stays as it was.
    if (execution.ExecType.equals("4") && !(execution.getExecTransType().equals("3")) &&
                                          !(execution.getExecTransType().equals("1"))) {
      execution.LeavesQty = 0;
    }
    return execution;

  }
}
