/*
 * Sets SecurityID to the security master's CUSIP and IDSource to 101 on outbound orders, replaces
 * and cancels. The lookup key is the symbol, plus a dot and suffix when a suffix exists. On a hit,
 * the message is copied and only the copy is changed and returned. On a miss, an error is logged
 * and the caller's message is returned untouched.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class TulletEuroTranslator extends AbstractTranslator
{
	private SecurityMaster sM = null; 


	public TulletEuroTranslator() 
	{
		init();
	}
	
	private void init() {
		try {
			sM = SecurityMaster.getInstance();
			Log.info("TulletEuroTranslator", "init", "Successfully connected to Security Master.");
		} catch (Exception e){
			Log.error("TulletEuroTranslator", "init", e);
		}
	}

	public com.brirador.message.TicketMessage setOrderSpecificData(
		com.brirador.message.ZOrder msg)
		throws java.lang.Exception
	{
		Security sec = getSecurity(getSymbolWithSuffix(msg.Symbol, msg.SymbolSfx));

		if(sec != null)
		{
			// Copying first means the caller's message keeps its own SecurityID and IDSource.
			msg = (ZOrder) msg.copy();
			msg.SecurityID = sec.cusip;
			msg.IDSource = "101" ;
		}
		else {
			Log.error("TulletEuroTranslator", "setOrderSpecificData", "smftable lookup failed : " + msg.Symbol + msg.SymbolSfx);
		}
		return msg;
	}

	public com.brirador.message.TicketMessage 
		setOrderReplaceSpecificData(com.brirador.message.OrderReplace msg) 
		throws java.lang.Exception
	{
		Security sec = getSecurity(getSymbolWithSuffix(msg.Symbol, msg.SymbolSfx));

		if(sec != null)
		{
			msg = (OrderReplace) msg.copy();
			msg.SecurityID = sec.cusip;
			msg.IDSource = "101" ;
			
		}
		else {
				Log.error("TulletEuroTranslator", "setOrderReplaceSpecificData", "smftable lookup failed : " + msg.Symbol + msg.SymbolSfx);
		}

		return msg;
	}

	public com.brirador.message.TicketMessage 
		setOrderCancelSpecificData(com.brirador.message.OrderCancel msg) 
		throws java.lang.Exception
	{
		Security sec = getSecurity(getSymbolWithSuffix(msg.Symbol, msg.SymbolSfx));

		if(sec != null)
		{
			msg = (OrderCancel) msg.copy();
			msg.SecurityID = sec.cusip;
			msg.IDSource = "101" ;
		}
		else {
				Log.error("TulletEuroTranslator", "setOrderCancelSpecificData", "smftable lookup failed : " + msg.Symbol + msg.SymbolSfx);
		}

		return msg;
	}

/**
 *  derive the symbol.sfx for the order
 */
	private String getSymbolWithSuffix(String sym, String sfx) {

		// A null or empty suffix yields the bare symbol, so IBM with suffix A becomes IBM.A, and
		// IBM with no suffix stays IBM.
		if (sfx == null || sfx.length() == 0)
		{
			return sym;
		}
		return sym + "." + sfx;
	}

/**
 * get the cusip for the security
 * @param	String symbol with the suffix
 * @return	Instance of Security containing the cusip value 
 */
	private Security getSecurity(String securityID)
	{
		Security sec = null;
		// Passes the key straight to the security master; a null result means the symbol is not
		// there.
		sec = sM.getSecurity(securityID);
		return sec;
	}
}
