/*
 * Sets CxlType to the empty string on cancel messages, changing the argument itself and returning
 * it.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.TicketMessage;

public class SuppressCxltypeTranslator extends AbstractTranslator {
   public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
      order.CxlType = "";
      return order;
   }
}
