/*
 * Enriches outgoing orders, replaces and cancels with values stored per symbol on the basket that
 * owns the referenced ticket. A non-empty UDF1 becomes SecurityID, and a non-empty UDF2 becomes
 * Currency for orders and replaces only. Every message also gets TransactTime from SendingTime and
 * IDSource "1", and is edited in place and returned.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class CitiTranslator extends AbstractTranslator{
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orep) throws Exception{
		// An empty or null UDF1 keeps whatever SecurityID the replace already had.
		String ext_db = getUDF1FromTicketID(orep.TicketID);
		if(ext_db != null && ext_db.length() > 0)
			orep.SecurityID = ext_db;
		orep.TransactTime = orep.SendingTime;
		orep.IDSource = "1";
		String fF = getUDF2FromTicketID(orep.TicketID);
		if(fF != null && fF.length() > 0)
			orep.Currency = fF;
		return orep;
	}
	
	public TicketMessage setOrderSpecificData(ZOrder z) throws Exception{
		String ext_db = getUDF1FromTicketID(z.TicketID);
		if(ext_db != null && ext_db.length() > 0)
			z.SecurityID = ext_db;
		z.TransactTime = z.SendingTime;
		z.IDSource = "1";
		String fF = getUDF2FromTicketID(z.TicketID);
		if(fF != null && fF.length() > 0)
			z.Currency = fF;
		return z;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ocan) throws Exception{
		String ext_db = getUDF1FromTicketID(ocan.TicketID);
		if(ext_db != null && ext_db.length() > 0)
			ocan.SecurityID = ext_db;
		ocan.TransactTime = ocan.SendingTime;
		ocan.IDSource = "1";
		ocan.CxlType = "";		
		return ocan;
	}
	
	/**
	 * Walks from the ticket store to the ticket, its parent wave, that wave's parent basket, and
	 * then the basket's entry for the ticket's symbol. It returns "" when the ticket ID is null or
	 * empty, the ticket is unknown, or the symbol has no entry. The UDF value itself may come back
	 * null, which callers check.
	 */
	private String getUDF1FromTicketID(String ticketID){
		String udf_val = "";
		if(ticketID != null && ticketID.length() > 0){			
			Ticket ti = ZConnection.getTicketStore().get(ticketID);
			Basket bas = null;
			if(ti != null){
				bas = (Basket)((Wave)ti.getParent()).getParent();
				BasketSymbolStatus bs = bas.getSymbol(ti.getSymbol());
				if(bs != null){
					udf_val = bs.getUDF("UDF1");
				}			
			}
		}
		return udf_val;
	}
	
	/**
	 * Same walk as the UDF1 lookup, reading UDF2 instead.
	 */
	private String getUDF2FromTicketID(String ticketID){
		String udf_val = "";
		if(ticketID != null && ticketID.length() > 0){
			
			Ticket ti = ZConnection.getTicketStore().get(ticketID);
			Basket bas = null;
			if(ti != null){
				bas = (Basket)((Wave)ti.getParent()).getParent();
				BasketSymbolStatus bs = bas.getSymbol(ti.getSymbol());
				if(bs != null){
					udf_val = bs.getUDF("UDF2");
				}			
			}
		}
		return udf_val;
	}	
}
