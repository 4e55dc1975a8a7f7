/*
 * Enriches outbound new orders, replaces and cancels with security master data, keyed by the
 * message's symbol with suffix. The cusip goes into SecurityID, and for new orders and replaces
 * the currency goes into Currency. Each method then copies SendingTime into TransactTime and sets
 * IDSource to "2". Cancels also get an empty CxlType. A lookup that finds nothing logs an error
 * and leaves the target field as it was.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class LehmanEuroSMFTranslator extends AbstractTranslator
{
        /**
         * This is the singleton, fetched once in the constructor and used for every lookup.
         */
        SecurityMaster sm;
	private static final String className="LehmanEuroSMFTranslator";

        /**
         * This scratch field is reused by all three set methods. It only carries a lookup result
         * from one line to the next within a call.
         */
        String tmp = "";
        public LehmanEuroSMFTranslator()
        {
                sm = SecurityMaster.getInstance();
        }
        String getCusip(String symbol)
        {
                Security sec;
                String cusip = "";

                sec = sm.getSecurity(symbol);
                if (sec != null ) {
                        cusip = sec.getCusip();
                }
		else {
			Log.error (className, "getCusip()", "sec in null for "+symbol);
		}
                // The method returns "" both when the security is unknown and when it has no
                // cusip, so callers only need to test for an empty string.
                return (cusip!=null && cusip.length()>0) ? cusip : "";
        }

        String getCurrency(String symbol)
        {
                Security sec;
                String cur = "";

                sec = sm.getSecurity(symbol);
                if (sec != null ) {
                        cur = sec.getCurrency();
                }
		else {
			Log.error (className, "getCurrency()", "sec in null for "+symbol);
		}
                // The same rule applies here as for the cusip: a missing security, a null currency
                // and an empty currency all come back as "".
                return (cur!=null && cur.length()>0) ? cur : "";
        }

        public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
        {
		tmp = getCusip(order.getSymbolWithSuffix());
		if (tmp != null && tmp.length() > 0) {
			order.SecurityID = tmp;
		}
		tmp = getCurrency(order.getSymbolWithSuffix());
		if (tmp != null && tmp.length() > 0) {
			order.Currency = tmp;
		}
		// TransactTime is copied from SendingTime, so the two fields carry the same stamp.
		order.TransactTime = order.SendingTime;
		order.IDSource = "2";
                return order;
        }

        public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
        {
		tmp = getCusip(order.getSymbolWithSuffix());
		if (tmp != null && tmp.length() > 0) {
			order.SecurityID = tmp;
		}
		tmp = getCurrency(order.getSymbolWithSuffix());
		if (tmp != null && tmp.length() > 0) {
			order.Currency = tmp;
		}
		order.TransactTime = order.SendingTime;
		order.IDSource = "2";
                return order;
        }

        public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception
        {
		tmp = getCusip(ordercancel.getSymbolWithSuffix());
		if (tmp != null && tmp.length() > 0) {
			ordercancel.SecurityID = tmp;
		}
		ordercancel.TransactTime = ordercancel.SendingTime;
		ordercancel.IDSource = "2";
		// Cancels take SecurityID but no Currency, and their CxlType is emptied.
		ordercancel.CxlType = "";
                return ordercancel;
        }
}
