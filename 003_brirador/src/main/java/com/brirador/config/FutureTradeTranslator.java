/*
 * Prepares orders, replaces and cancels by writing the basket symbol's UDF1 into tag 5700 and
 * returning a copy whose Symbol has the suffix merged in and SymbolSfx emptied. The tag and
 * HandlInst or CxlType are set on the caller's message before copying, so both objects carry them,
 * while only the copy gets the merged symbol. UDF1 is reached through the ticket store: the
 * ticket, its parent Wave, that wave's parent Basket, then the basket's entry for the ticket's
 * symbol.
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

public class FutureTradeTranslator extends AbstractTranslator {

    private static final int CUSTOM_TAG = 5700;
    private static final String ONE = "1";
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel message) throws Exception
	{
        message.CxlType = "C";
        
		message.setUserDefinedField(CUSTOM_TAG, getUDF1FromTicketID(message.TicketID));	// basket symbol UDF1
		OrderCancel orig = (OrderCancel) message.copy();
		orig.Symbol = orig.getSymbolWithSuffix();
		orig.SymbolSfx = "";
		return orig;
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace message) throws Exception
	{
        message.HandlInst = ONE;	
		message.setUserDefinedField(CUSTOM_TAG, getUDF1FromTicketID(message.TicketID));	// basket symbol UDF1
		OrderReplace orig = (OrderReplace) message.copy();
		orig.Symbol = orig.getSymbolWithSuffix();
		orig.SymbolSfx = "";
		return orig;
	}
	
	public TicketMessage setOrderSpecificData(ZOrder message) throws Exception	{
		message.HandlInst = ONE;
		message.setUserDefinedField(CUSTOM_TAG, getUDF1FromTicketID(message.TicketID));	// basket symbol UDF1
		ZOrder orig = (ZOrder) message.copy();
		orig.Symbol = orig.getSymbolWithSuffix();
		orig.SymbolSfx = "";

		return orig;
	}
	
    /**
     * Returns "" for a null or empty ID, an unknown ticket or a missing basket entry. Class.cast
     * throws ClassCastException when the ticket's parent is not a Wave, and a null parent fails at
     * getParent.
     */
    private String getUDF1FromTicketID(String ticketID){
        String ret = "";
        if(ticketID != null && ticketID.length()>0){
             Ticket ticket = ZConnection.getTicketStore().get(ticketID);
             if (ticket != null) {
                 Basket basket = (Basket) Wave.class.cast(ticket.getParent()).getParent();
                 BasketSymbolStatus basketSymbolStatus = basket.getSymbol(ticket.getSymbol());
                 if((basketSymbolStatus != null)){
                     ret= basketSymbolStatus.getUDF("UDF1");
                 }
            }
        }
        return ret;
    }
}
