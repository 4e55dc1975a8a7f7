/*
 * Fills instrument fields from the security master, then hands orders, replaces and cancels to the
 * parent Templeton ESP translator. The symbol with suffix selects the security. Its CUSIP goes to
 * SecurityID and, for orders and replaces, its exchange goes to ExDestination, each only when the
 * master value is non-empty. Fixed HandlInst, IDSource and, for cancels, user field 21 values are
 * set before delegating.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class TempletonESPIntnlTranslator extends TempletonESPTranslator {

   private final static String className = "TempletonESPIntnlTranslator";
   /**
    * Security master instance fetched when the translator is built.
    */
   SecurityMaster sm = SecurityMaster.getInstance();

   @Override
   public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
      String symbol = order.getSymbolWithSuffix();
      // An unknown symbol leaves SecurityID and ExDestination as received; the fixed fields are
      // still set.
      Security security = sm.getSecurity(symbol);
      if (security != null) {
         order.SecurityID = validateField(security.getCusip(), order.SecurityID, order.getSymbolWithSuffix(), "Cusip");
         order.ExDestination = validateField(security.getExchange(), order.ExDestination, order.getSymbolWithSuffix(), "Exchange");
      }
      order.HandlInst = "1";
      order.IDSource = "4";
      // All changes are made before the parent translator runs, so it receives them.
      return super.setOrderSpecificData(order);
   }

   @Override
   public TicketMessage setOrderReplaceSpecificData(OrderReplace orderreplace) throws Exception {
      String symbol = orderreplace.getSymbolWithSuffix();
      Security security = sm.getSecurity(symbol);
      if (security != null) {
         orderreplace.SecurityID = validateField(security.getCusip(), orderreplace.SecurityID, orderreplace.getSymbolWithSuffix(), "Cusip");
         orderreplace.ExDestination = validateField(security.getExchange(), orderreplace.ExDestination, orderreplace.getSymbolWithSuffix(), "Exchange");
      }
      orderreplace.HandlInst = "1";
      orderreplace.IDSource = "4";
      return super.setOrderReplaceSpecificData(orderreplace);
   }

   @Override
   public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception {
      // Cancels look up the security by getSymbolWithSuffix, as orders and replaces do, and only
      // SecurityID is filled.
      String symbol = ordercancel.getSymbolWithSuffix();
      Security security = sm.getSecurity(symbol);
      if (security != null) {
         ordercancel.SecurityID = validateField(security.getCusip(), ordercancel.SecurityID, ordercancel.getSymbolWithSuffix(), "Cusip");
      }
      // Cancels get user field 21 set to "1" in place of HandlInst.
      ordercancel.setUserDefinedField(21, "1");
      ordercancel.IDSource = "4";
      return super.setOrderCancelSpecificData(ordercancel);
   }

   /**
    * The master's value wins when it is non-null and non-empty. Otherwise the message's current
    * value, possibly null, is kept and the gap is logged.
    */
   String validateField(String smValue, String currentValue, String symbol, String field) {
      String value = "";
      if (smValue != null && smValue.length() > 0) {
         value = smValue;
      } else {
         Log.info(className, "validateField()", "empty smf value for sym " + symbol + " field " + field);
         value = currentValue;
      }
      return value;
   }

}
