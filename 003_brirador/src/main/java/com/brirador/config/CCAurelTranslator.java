/*
 * Prepares outbound orders. Each gets ID source "4" and TransactTime from SendingTime. When the
 * SecurityMaster knows the symbol with its suffix, Symbol and SecurityID become that security's
 * cusip and the suffix is cleared. New and replace orders also get EUR currency, HandlInst "1" and
 * Rule80A "A".
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class CCAurelTranslator extends AurelTranslator{
	
	SecurityMaster sM;
	 
	public CCAurelTranslator() {
		super();
		init();
	}

	/**
	 * If getInstance throws, the error is only logged and sM stays null.
	 */
	private void init() {
		try{
			this.sM = SecurityMaster.getInstance();
		}catch(Exception e){
			Log.error("AurelTranslator_CC", "init", e);
		}
	}

	public TicketMessage setOrderSpecificData(ZOrder o) throws Exception {
		o.Currency = "EUR";
		o.HandlInst = "1";
		o.IDSource = "4";
		o.TransactTime = o.SendingTime;
		Security s = sM.getSecurity(o.getSymbolWithSuffix());
		if(s != null){
			// Fields set above land on the argument, while the cusip rewrite goes to the copy()
			// result, which is the object returned.
			o = (ZOrder) o.copy();
			o.Symbol = s.cusip;
			o.SecurityID = s.cusip;
			o.SymbolSfx = "";
		}
		o.Rule80A = "A";
		return o;
	}
	public TicketMessage setOrderCancelSpecificData(OrderCancel o) throws Exception {
		o.IDSource = "4";
		o.TransactTime = o.SendingTime;
		Security s = sM.getSecurity(o.getSymbolWithSuffix());
		if(s!=null){
			o=(OrderCancel) o.copy();
			o.Symbol = s.cusip;
			o.SecurityID = s.cusip;
			o.SymbolSfx = "";
		}
		return o;
	}
	public TicketMessage setOrderReplaceSpecificData(OrderReplace o) throws Exception {	
		o.Currency = "EUR";
		o.HandlInst = "1";
		o.IDSource = "4";
		o.TransactTime = o.SendingTime;
		Security s = sM.getSecurity(o.getSymbolWithSuffix());
		if(s != null){
			o = (OrderReplace) o.copy();
			o.Symbol = s.cusip;
			o.SecurityID = s.cusip;
			o.SymbolSfx = "";
		}
		o.Rule80A = "A";
		return o;
	}
}
