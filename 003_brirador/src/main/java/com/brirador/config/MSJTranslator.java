/*
 * Sets IDSource "2" and SecurityID from the CUSIP on new orders, replaces and cancels. It finds
 * that CUSIP by looking up the symbol with its suffix in SecurityMaster. A message whose symbol
 * has no entry keeps its SecurityID and IDSource as they were. Only the new-order path logs each
 * step and reports a missing security as an error.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class MSJTranslator extends AbstractTranslator
{	
	/**
	 * The SecurityMaster instance is fetched once when the translator is built and reused by all
	 * three methods.
	 */
	SecurityMaster sM = SecurityMaster.getInstance() ;
	private static final String className = "MSJTranslator";
	/**
	 * @see AbstractTranslator#setOrderSpecificData(ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder zOrder)
		throws Exception
	{
		Log.info(className, "setOrderSpecificData()", "checking SecMaster for sym ->" + zOrder.getSymbolWithSuffix() ) ;
		Security sec = sM.getSecurity( zOrder.getSymbolWithSuffix() );
		
		if ( sec != null)
		{
			Log.info(className, "setOrderSpecificData()", "Found security object for sym  ->" + zOrder.getSymbolWithSuffix() ) ;
			zOrder.IDSource = "2";
			Log.info(className, "setOrderSpecificData()", "Security object's cusip value is ->" + sec.getCusip() ) ;
			zOrder.SecurityID = sec.getCusip();
			Log.info(className, "setOrderSpecificData", "Set SecurityID as ->" + zOrder.SecurityID);
		}
		else
		{
			// A missing security is logged but not thrown, so the order still goes out without a
			// SecurityID from the lookup.
			Log.error(className, "setOrderSpecificData()","Security object not found for sym ->" + zOrder.getSymbolWithSuffix() ) ;
		}
		
		return zOrder;
	}

	/**
	 * @see AbstractTranslator#setOrderReplaceSpecificData(OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace)
		throws Exception
	{
		// Replaces use the same lookup with no logging, and a missing entry is silently skipped.
		Security sec = sM.getSecurity( orderReplace.getSymbolWithSuffix() );
		
		if ( sec != null)
		{
			orderReplace.IDSource = "2";
			orderReplace.SecurityID = sec.getCusip();
		}
		
		return orderReplace;
	}

	/**
	 * @see AbstractTranslator#setOrderCancelSpecificData(OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel)
		throws Exception
	{
		// Cancels get the same CUSIP-based SecurityID, so they carry the identifier the lookup
		// gives for that symbol.
		Security sec = sM.getSecurity( orderCancel.getSymbolWithSuffix() );
		
		if ( sec != null)
		{
			orderCancel.IDSource = "2";
			orderCancel.SecurityID = sec.getCusip();
		}
		
	  return orderCancel;
	}
}
