/*
 * Rewrites outgoing symbols through the security master. Each message's symbol with suffix is
 * looked up. When doModify accepts that symbol and the security's exchange, a copy of the message
 * gets the suffix stripped from Symbol and, for orders and replaces, the exchange as
 * ExDestination. Otherwise the message is returned as given.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class BelzbergSMFTranslator extends AbstractTranslator {

	private SecurityMaster securityMaster = null;

	public BelzbergSMFTranslator() {
		init();
	}

	/**
	 * A failure to obtain the security master is logged instead of thrown, so construction still
	 * completes.
	 */
	private void init() {
		try {
			securityMaster = SecurityMaster.getInstance();
			Log.info(
				"BelzbergSMFTranslator",
				"init",
				"Successfully connected to Security Master."
			);
		} catch (Exception e) {
			Log.error("BelzbergSMFTranslator", "init", e);
		}
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {

		Security security = getSecurity(order.getSymbolWithSuffix());
		if (
			security != null
				&& doModify(order.getSymbolWithSuffix(), security.getExchange())
		) {
			// The changes go to the copy, which becomes the returned message.
			order = (ZOrder) order.copy();
			order.ExDestination = security.getExchange();
			order.Symbol = stripRic(order.getSymbolWithSuffix());
		}
		return order;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel cancel)
		throws Exception {

		Security security = getSecurity(cancel.getSymbolWithSuffix());
		if (
			security != null
				&& doModify(cancel.getSymbolWithSuffix(), security.getExchange())
		) {
			// Cancels get the stripped Symbol but keep their ExDestination.
			cancel = (OrderCancel) cancel.copy();
			cancel.Symbol = stripRic(cancel.getSymbolWithSuffix());
		}
		return cancel;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace replace)
		throws Exception {

		Security security = getSecurity(replace.getSymbolWithSuffix());
		if (
			security != null
				&& doModify(
					replace.getSymbolWithSuffix(),
					security.getExchange()
				)
		) {
			replace = (OrderReplace) replace.copy();
			replace.ExDestination = security.getExchange();
			replace.Symbol = stripRic(replace.getSymbolWithSuffix());
		}
		return replace;
	}

	/**
	 * Cuts at the last dot, e.g. "XYZ.V" becomes "XYZ". doModify only accepts symbols ending in a
	 * dot suffix, so a dot is present here.
	 */
	private String stripRic(String ric) {
		return ric.substring(0, ric.lastIndexOf("."));
	}

	private Security getSecurity(String ric) {
		return securityMaster.getSecurity(ric);
	}

	/**
	 * True for exchange N/A with suffix .N or .A, or for exchange CDNX with suffix .V; a null
	 * symbol gives false.
	 */
	private boolean doModify(String ric, String exchange) {
		boolean modify = false;
		if (ric != null) {
			if ("N/A".equals(exchange)
				&& (ric.endsWith(".N") || ric.endsWith(".A")))
				modify = true;
			if ("CDNX".equals(exchange) && ric.endsWith(".V"))
				modify = true;
		}
		return modify;
	}
}
