/*
 * Puts the security type from the security master into HandlInst on outbound new orders and
 * replaces, working on copies so the inbound message stays unchanged. The symbol, with any suffix
 * appended after a dot, is looked up in a SecurityMaster fetched once at construction. A failed
 * lookup is logged and the copy keeps the inbound HandlInst. Cancels are returned as received.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class JCHTALTranslator extends AbstractTranslator {
	
	private SecurityMaster sM = null;
	
	public JCHTALTranslator() {
		init();
	}
	
	private void init(){
		try{
			// A failure here is logged and swallowed, so construction still succeeds and sM stays
			// null.
			sM = SecurityMaster.getInstance();
			Log.info("JCHTALTranslator","init","Successfully connected to Security Master.");
		} catch (Exception e) {
			Log.error("JCHTALTranslator","init",e);
		}
	}
	
	public TicketMessage setOrderSpecificData(ZOrder inboundOrder) throws Exception {
		ZOrder outboundOrder = (ZOrder)inboundOrder.copy();
		
		// HandlInst carries the security type from the security master
		Security s = getSecurity(getSymbolWithSuffix(inboundOrder.Symbol,inboundOrder.SymbolSfx));
		if(s != null){
			// The integer security type is written as its decimal string, so type 3 becomes "3".
			outboundOrder.HandlInst = Integer.toString(s.getSecurityType());
		}else{
			Log.error("JCHTALTranslator", "setOrderSpecificData","smftable lookup failed : "+inboundOrder.Symbol+inboundOrder.SymbolSfx);
		}

		return outboundOrder;
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace inboundOrderReplace) throws Exception {
		OrderReplace outboundOrderReplace = (OrderReplace)inboundOrderReplace.copy();
		
		Security s = getSecurity(getSymbolWithSuffix(inboundOrderReplace.Symbol,inboundOrderReplace.SymbolSfx));
		if(s != null){
			outboundOrderReplace.HandlInst = Integer.toString(s.getSecurityType());
		}else{
			Log.error("JCHTALTranslator", "setOrderSpecificData","smftable lookup failed : "+inboundOrderReplace.Symbol+inboundOrderReplace.SymbolSfx);
		}

		return outboundOrderReplace;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel inboundCancel) throws Exception {
		return inboundCancel;
	}
	
	private String getSymbolWithSuffix(String sym, String sfx){
		String retval = sym;
		// Symbol ABC with suffix L gives ABC.L; a null or empty suffix returns the symbol alone.
		if(sfx!=null && sfx.length() != 0){
			retval += "."+sfx;
		}
		return retval;
	}

	private Security getSecurity(String symbol) {
		Security security = sM.getSecurity(symbol);
		return security;
	}
}
