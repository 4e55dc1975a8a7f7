/*
 * Adds SecurityMaster lookups to the parent's TransactTime and CxlType handling. After the parent
 * changes the argument in place, a hit on the symbol with suffix sets SecurityID to the RIC, ID
 * source "5" and a mapped SecurityType. It then switches Symbol to the ticker and clears the
 * suffix. A miss logs the ClOrdID and returns the message with only the parent's changes.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class CSFBBEUROAESSMFTranslator extends BroadCortTranslator{
	SecurityMaster sM = null;
	private static final String CLASSNAME = "CSFBBEUROAESSMFTranslator";
	
	public CSFBBEUROAESSMFTranslator(){
		super();
		init();
	}
	
	private void init(){
		sM = SecurityMaster.getInstance();
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace o) throws Exception{
		// The parent edits and returns the very object it is given, so ignoring its result loses
		// nothing.
		super.setOrderReplaceSpecificData(o);
		Security s = sM.getSecurity(o.getSymbolWithSuffix());
		if (s != null){
			o.SecurityID = s.getRIC();
			o.IDSource = "5";
			o.SecurityType = this.getMappedSecurityType(s);
			// SecurityID, IDSource and SecurityType are set on the argument before this copy.
			// Symbol and suffix changes go to the copy() result, which is returned.
			o = (OrderReplace) o.copy();
			o.Symbol = s.getTickerSymbol();
			o.setSymbolSfx("");
		}else{
			Log.error(CLASSNAME,"","secmastr lookup failed for clordid " + o.getClOrdID());
		}
		return o;
	}

	public TicketMessage setOrderSpecificData(ZOrder o) throws Exception{
		super.setOrderSpecificData(o);
		Security s = sM.getSecurity(o.getSymbolWithSuffix());
		if (s != null){
			o.SecurityID = s.getRIC();
			o.IDSource = "5";
			o.SecurityType = this.getMappedSecurityType(s);
			o = (ZOrder) o.copy();
			o.Symbol = s.getTickerSymbol();
			o.setSymbolSfx("");
		}else{
			Log.error(CLASSNAME,"","secmastr lookup failed for clordid " + o.getClOrdID());
		}
		return o;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel o) throws Exception{
		super.setOrderCancelSpecificData(o);
		Security s = sM.getSecurity(o.getSymbolWithSuffix());
		if (s != null){
			o.SecurityID = s.getRIC();
			o.IDSource = "5";
			o.SecurityType = this.getMappedSecurityType(s);
			o = (OrderCancel) o.copy();
			o.Symbol = s.getTickerSymbol();
			o.setSymbolSfx("");
		}else{
			Log.error(CLASSNAME,"","secmastr lookup failed for clordid " + o.getClOrdID());
		}
		return o;
	}

	/**
	 * Security type 2 maps to "FUT", and any other type becomes its decimal string, e.g. 7 gives
	 * "7".
	 */
	String getMappedSecurityType(Security s){
		String result = "";
		String secType = Integer.toString(s.getSecurityType());
		if("2".equals(secType)){
			result = "FUT";
		}else{
			result = secType;
		}
		return result;		
	}
	
}
