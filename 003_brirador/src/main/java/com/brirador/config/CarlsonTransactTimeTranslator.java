/*
 * Fills in venue-specific fields on outgoing new orders, replaces and cancels, editing each
 * message in place and returning that same object. Every path copies SendingTime into
 * TransactTime, sets the fixed account and conditions a positive price by symbol class.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.SymbolPreferences;

public class CarlsonTransactTimeTranslator extends AbstractTranslator {
	/**
	 * Fixed account written onto every outgoing message of the three types.
	 */
	private String ACCOUNT = "00400402";

	public TicketMessage setOrderReplaceSpecificData(OrderReplace orep) throws Exception
	{
    		orep.TransactTime = orep.SendingTime;
    		// Listed symbols get 2 places and OTC symbols 4. The checks are independent, so a
    		// symbol matching both ends with the 4-place result, and zero or negative prices pass
    		// untouched.
    		if(orep.Price > 0 && SymbolPreferences.isListed(orep.getSymbol()))
    			orep.Price = Fields.format_double(orep.Price,2);
    		if(orep.Price > 0 && SymbolPreferences.isOTC(orep.getSymbol()))
    			orep.Price = Fields.format_double(orep.Price,4);
    		orep.Account = ACCOUNT;
    		// User-defined field 125 is overwritten with an empty string on replaces and new
    		// orders, while cancels clear CxlType instead.
    		orep.setUserDefinedField(125,"");
    		return orep;

		
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ocan) throws Exception
	{
		ocan.TransactTime = ocan.SendingTime;
		if(ocan.Price > 0 && SymbolPreferences.isListed(ocan.getSymbol()))
			ocan.Price = Fields.format_double(ocan.Price,2);
		if(ocan.Price > 0 && SymbolPreferences.isOTC(ocan.getSymbol()))
			ocan.Price = Fields.format_double(ocan.Price,4);
		ocan.Account = ACCOUNT;
		ocan.CxlType = "";
		return ocan;
		
	}
	
	public TicketMessage setOrderSpecificData(ZOrder z) throws Exception
	{
    		z.TransactTime = z.SendingTime;
    		if(z.Price > 0 && ZOrder.isListed(z.getSymbol()))
    			z.Price = Fields.format_double(z.Price,2);
    		if(z.Price > 0 && ZOrder.isOTC(z.getSymbol()))
    			z.Price = Fields.format_double(z.Price,4);
    		z.Account = ACCOUNT;
    		z.setUserDefinedField(125,"");
    		return z;
		
	}
}
