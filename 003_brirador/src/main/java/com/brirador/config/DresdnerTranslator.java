package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

/**
 * DresdnerTranslator modifies order, order replace, and cancel messages so they
 * get sent correctly to IF at Dresdner.  The modifications are:
 *
 * HandlInst is changed to 3 (Broker option)
 * IDSource is changed to 5 (SEDOL)
 * SecurityID and Symbol are replaced with symbol + suffix
 * SymbolSfx is removed.
 *
 */

public class DresdnerTranslator extends BroadCortTranslator {
	SecurityMaster sm;

	/** Creates new DresdnerTranslator */
	public DresdnerTranslator() {
		sm = SecurityMaster.getInstance();
	}

	/*
	 * Mess with the message
	 */
	public TicketMessage setOrderSpecificData (ZOrder msg) throws Exception {
		// The parent's changes are applied first, so the HandlInst, IDSource and SecurityID values
		// set here replace whatever it set.
		msg = (ZOrder) super.setOrderSpecificData(msg);
		msg.HandlInst = "3";
		msg.IDSource = "5";
		msg.SecurityID = msg.getSymbolWithSuffix();

		// Currency is looked up by symbol plus suffix and replaces the message currency only when
		// non-null and non-empty.
		Security inSE = sm.getSecurity(msg.getSymbolWithSuffix());
		if (inSE != null){
			String myCurr = inSE.getCurrency();
			if ((myCurr != null) && (myCurr.length()>0))
				msg.Currency = myCurr;   //default may not be used
		}
		msg = (ZOrder) msg.copy();
		// Symbol must take symbol plus suffix before SymbolSfx is emptied, or the suffix would be
		// lost.
		msg.Symbol = msg.getSymbolWithSuffix();
		msg.SymbolSfx="";

		return msg;
	}

	public TicketMessage setOrderReplaceSpecificData (OrderReplace msg) throws Exception {
		msg = (OrderReplace) super.setOrderReplaceSpecificData(msg);
		msg.HandlInst = "3";
		msg.IDSource = "5";
		msg.SecurityID = msg.getSymbolWithSuffix();

		Security inSE = sm.getSecurity(msg.getSymbolWithSuffix());
		if (inSE != null){
			String myCurr = inSE.getCurrency();
			if ((myCurr != null) && (myCurr.length()>0))
				msg.Currency = myCurr;   //default may not be used
		}
		msg = (OrderReplace) msg.copy();
		msg.Symbol = msg.getSymbolWithSuffix();
		msg.SymbolSfx="";

		return msg;
	}

	public TicketMessage setOrderCancelSpecificData (OrderCancel msg) throws Exception {
		msg = (OrderCancel) super.setOrderCancelSpecificData(msg);

		// Cancels get SecurityID and IDSource only; HandlInst and Currency are left as the parent
		// set them.
		msg.SecurityID = msg.getSymbolWithSuffix();
		msg.IDSource = "5";
		msg = (OrderCancel) msg.copy();
		msg.Symbol = msg.getSymbolWithSuffix();
		msg.SymbolSfx="";

		return msg;
	}
}
