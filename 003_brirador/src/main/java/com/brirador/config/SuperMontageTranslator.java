/*
 * Adjusts messages in place and returns the argument. New, replace and cancel messages get
 * TransactTime copied from SendingTime, and an execution with ExecType "D" may be turned into a
 * replace.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;

public class SuperMontageTranslator  extends AbstractTranslator {
   public TicketMessage setOrderReplaceSpecificData(OrderReplace replace) throws Exception {
      replace.TransactTime = replace.SendingTime;
      return replace;
   }

   public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception {
      cancel.TransactTime = cancel.SendingTime;
      return cancel;
   }

   public TicketMessage setOrderSpecificData(ZOrder order) throws Exception { 
      order.TransactTime = order.SendingTime; 
      return order;
   }

   public TicketMessage setExecutionSpecificData(Execution exec)
   {
      // For ExecType "D", the ClOrdID is mapped to the outbound ticket ID and the stored ticket is
      // fetched. If the execution's OrderQty is below the ticket's, e.g. 600 against 1000,
      // ExecType becomes "5" and Text explains the change. An equal or larger quantity, or a
      // missing ticket, leaves "D".
      if (exec.ExecType.equals("D")) {
         exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
         Ticket ticket = ZConnection.getTicketStore().get(exec.getTicketID());
         if (ticket != null && exec.OrderQty < ticket.getOrderQty()) { // partial restatement
            exec.ExecType = "5";
            exec.Text = "ExecType is changed to replaced from restated";
         }
      }
      return exec;
   }
}
