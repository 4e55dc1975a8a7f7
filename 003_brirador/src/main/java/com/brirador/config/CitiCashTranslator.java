/*
 * Prepares outgoing new orders, replaces and cancels for sending. Orders and replaces first borrow
 * the currency of the matching inbound ticket in the same basket. Every message then stamps
 * TransactTime and SecurityID and is copied. The copy, not the argument, is returned, carrying
 * IDSource "5" and the full symbol-with-suffix as its plain symbol.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.SecurityMaster;

public class CitiCashTranslator extends AbstractTranslator {
		
	private String className = "CitiCashTranslator";
	private SecurityMaster sM = SecurityMaster.getInstance();	
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orep) throws Exception
	{
		    // A missing basket, or no inbound ticket for this symbol, leaves the replace's
		    // currency as it came in.
		    Basket pb = ZConnection.getBasketStore().get(orep.getBasketID());
			if(pb != null)
			{
	    		Ticket ti = pb.getInboundTicketBySymbol(orep.getSymbolWithSuffix());
				if(ti != null)
				{
					ZOrder originalOrder = ti.getOrder();
					// Only a non-empty currency on the original order replaces the one already on
					// the replace.
					if(originalOrder.Currency!=null && originalOrder.Currency.length()>0)
						orep.Currency = originalOrder.Currency;
				}
			}
    		orep.TransactTime = orep.getSendingTime();
    		orep.SecurityID = orep.getSymbolWithSuffix();
        	// SecurityID is set before copying, so both the argument and the returned copy carry
        	// it.
        	OrderReplace dealerorep = (OrderReplace)orep.copy();
        	dealerorep.IDSource = "5";
            // The suffix is read into Symbol before SymbolSfx is cleared; swapping these two lines
            // would drop the suffix from the outgoing symbol.
            dealerorep.Symbol = dealerorep.getSymbolWithSuffix();
            dealerorep.SymbolSfx = "";
        	return dealerorep;
		
	}
	
	public TicketMessage setOrderSpecificData(ZOrder z) throws Exception
	{
		    Basket pb = ZConnection.getBasketStore().get(z.getBasketID());
			if(pb != null)
			{
	    		Ticket ti = pb.getInboundTicketBySymbol(z.getSymbolWithSuffix());
				if(ti != null)
				{
					ZOrder originalOrder = ti.getOrder();
					if(originalOrder.Currency!=null && originalOrder.Currency.length()>0)
						z.Currency = originalOrder.Currency;
				}
			}
    		z.TransactTime = z.getSendingTime();
    		z.SecurityID = z.getSymbolWithSuffix();
        	ZOrder dealerz = (ZOrder)z.copy();
        	dealerz.IDSource = "5";
            dealerz.Symbol = dealerz.getSymbolWithSuffix();
            dealerz.SymbolSfx = "";
        	return dealerz;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ocan) throws Exception
	{		
    		ocan.TransactTime = ocan.getSendingTime();
    		ocan.SecurityID = ocan.getSymbolWithSuffix();
    		ocan.CxlType = "";
        	OrderCancel dealerocan = (OrderCancel)ocan.copy();
        	dealerocan.IDSource = "5";
            dealerocan.Symbol = dealerocan.getSymbolWithSuffix();
            dealerocan.SymbolSfx = "";
        	return dealerocan;
		
	}

}
