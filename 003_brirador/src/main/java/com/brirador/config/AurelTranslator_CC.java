/*
 * Runs the parent's fixed-field pass on new orders, cancels and replaces, then looks up the symbol
 * with its suffix in the SecurityMaster. When a security is found, Symbol is swapped for that
 * security's cusip field. The swap is made on the result of copy() rather than on the parent's
 * result. Without a match, the parent's result, which is the argument itself, is returned with its
 * symbol untouched.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class AurelTranslator_CC extends AurelTranslator {

	SecurityMaster sM;

	/** Creates a new instance of AurelTranslator_CC */
	public AurelTranslator_CC() {
		init();
	}

	private void init() {
		// If getInstance throws, the error is logged and construction still completes, with sM
		// left unset.
		try {
			sM = SecurityMaster.getInstance();
			Log.info("AurelTranslator_CC", "init",
					"Successfully connected to Security Master.");
		} catch (Exception e) {
			Log.error("AurelTranslator_CC", "init", e);
		}

	}

	/**
	 * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		ZOrder outOrder = (ZOrder) super.setOrderSpecificData(order);
		// The lookup key comes from the message after the parent pass, which sets Currency,
		// HandlInst, IDSource and TransactTime but never Symbol.
		Security sec = sM.getSecurity(outOrder.getSymbolWithSuffix());
		if (sec != null) {
			outOrder = (ZOrder) outOrder.copy();
			outOrder.Symbol = sec.cusip;
		}
		return outOrder;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel cxlMsg) throws Exception {
		OrderCancel outMsg = (OrderCancel) super.setOrderCancelSpecificData(cxlMsg);
		Security sec = sM.getSecurity(outMsg.getSymbolWithSuffix());
		if (sec != null) {
			outMsg = (OrderCancel) outMsg.copy();
			outMsg.Symbol = sec.cusip;
		}
		return outMsg;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace repMsg)		throws Exception {
		OrderReplace outMsg = (OrderReplace) super.setOrderReplaceSpecificData(repMsg);
		Security sec = sM.getSecurity(outMsg.getSymbolWithSuffix());
		if (sec != null) {
			outMsg = (OrderReplace) outMsg.copy();
			outMsg.Symbol = sec.cusip;
		}
		return outMsg;
	}

}
