/*
 * Blanks Account on outgoing new, replace and cancel messages. Each method calls copy() on its
 * argument, sets Account to the empty string on the result and returns that result rather than the
 * argument.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class SuppressAccountTranslator extends AbstractTranslator {

   public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
      OrderReplace orep = (OrderReplace) order.copy();
      orep.Account = "";
      return orep;                                                            
   }
   
   public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
      ZOrder zo = (ZOrder) order.copy();  
      zo.Account = "";
      return zo;
   }
   
   public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
      OrderCancel oc = (OrderCancel) order.copy();  
      oc.Account = "";
      return oc;
   }
}
