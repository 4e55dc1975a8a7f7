/*
 * Fills security identifiers on outbound order, replace and cancel messages from the security
 * master, looked up by symbol with suffix. Each method edits the message in place and returns it.
 * IDSource is always set to 2. Currency (orders and replaces only) and SecurityID take the
 * master's currency and CUSIP only when the symbol is found and the value is non-empty; otherwise
 * an error is logged and the field keeps its incoming value.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class ThamesTranslator extends AbstractTranslator {

	private SecurityMaster sM;

	private String className = "ThamesTranslator";

	/**
	 * Any Throwable from getInstance is logged rather than thrown, so construction always
	 * completes.
	 */
	public ThamesTranslator() {
		try {
			sM = SecurityMaster.getInstance();
		} catch (Throwable t) {
			Log.error(className, "Constructor", t);
		}
	}

	public com.brirador.message.TicketMessage setOrderSpecificData(
			com.brirador.message.ZOrder msg) throws java.lang.Exception {
		Security security = sM.getSecurity(msg.getSymbolWithSuffix());
		// Set before the lookup, so IDSource is 2 even when the symbol is missing from the
		// security master.
		msg.IDSource = "2";
		if (security == null) {
			Log.error(className, "setOrderSpecificData()", msg
					.getSymbolWithSuffix()
					+ "not found in Security Master");
		} else {
			String currency = security.getCurrency();
			// An empty or null currency leaves msg.Currency as it arrived rather than blanking it.
			if (currency != null
					&& currency.length() > 0) {
				msg.Currency = currency;
			} else {
				Log.error(className, "setOrderSpecificData()",
						"Security Master currency empty for symbol "
								+ msg.getSymbolWithSuffix());
			}
			String cusip = security.getCusip();
			if (cusip != null && cusip.length() > 0) {
				msg.SecurityID = cusip;
			} else {
				Log.error(className, "setOrderSpecificData()",
						"Security Master cusip empty for symbol "
								+ msg.getSymbolWithSuffix());
			}
		}
		return msg;
	}

	public com.brirador.message.TicketMessage setOrderReplaceSpecificData(
			com.brirador.message.OrderReplace msg)
			throws java.lang.Exception {
		Security security = sM.getSecurity(msg.getSymbolWithSuffix());
		msg.IDSource = "2";
		if (security == null) {
			Log.error(className, "setOrderReplaceSpecificData()", msg
					.getSymbolWithSuffix()
					+ "not found in Security Master");
		} else {
			String currency = security.getCurrency();
			if (currency != null
					&& currency.length() > 0) {
				msg.Currency = currency;
			} else {
				Log.error(className, "setOrderReplaceSpecificData()",
						"Security Master currency empty for symbol "
								+ msg.getSymbolWithSuffix());
			}
			String cusip = security.getCusip();
			if (cusip != null && cusip.length() > 0) {
				msg.SecurityID = cusip;
			} else {
				Log.error(className, "setOrderReplaceSpecificData()",
						"Security Master cusip empty for symbol "
								+ msg.getSymbolWithSuffix());
			}
		}
		return msg;
	}

	public com.brirador.message.TicketMessage setOrderCancelSpecificData(
			com.brirador.message.OrderCancel msg)
			throws java.lang.Exception {
		Security security = sM.getSecurity(msg.getSymbolWithSuffix());
		msg.IDSource = "2";
		if (security == null) {
			Log.error(className, "setOrderCancelSpecificData()", msg
					.getSymbolWithSuffix()
					+ "not found in Security Master");
		} else {
			// Cancels carry only the CUSIP; currency is not set for them.
			String cusip = security.getCusip();
			if (cusip != null && cusip.length() > 0) {
				msg.SecurityID = cusip;
			} else {
				Log.error(className, "setOrderCancelSpecificData()",
						"Security Master cusip empty for symbol "
								+ msg.getSymbolWithSuffix());
			}
		}
		return msg;
	}
}
