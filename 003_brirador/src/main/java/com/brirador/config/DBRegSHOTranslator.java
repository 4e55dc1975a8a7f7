/*
 * Stamps a Reg SHO value on outgoing orders, replaces and cancels whose Side is "5" or "6". Each
 * method edits the message it is given and returns that same object. For those sides, the ticket
 * is looked up in the shared ticket store and the path runs ticket → parent wave → parent basket →
 * the basket's entry for the ticket's symbol. That entry's "UDF1" value is written to field 5700.
 * Orders also get TransactTime set from SendingTime, and cancels have CxlType cleared.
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

public class DBRegSHOTranslator extends AbstractTranslator {

	private static final int REG_SHO_TAG = 5700;

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace _replace)
			throws Exception {

		if (_replace.Side.equalsIgnoreCase("5") || _replace.Side.equalsIgnoreCase("6"))
			_replace.setUserDefinedField(REG_SHO_TAG,
					getUDF1FromTicketID(_replace.TicketID));

		return _replace;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel _cancel)
			throws Exception {

		_cancel.CxlType = "";
		
		if (_cancel.Side.equalsIgnoreCase("5") || _cancel.Side.equalsIgnoreCase("6"))
			_cancel.setUserDefinedField(REG_SHO_TAG,
					getUDF1FromTicketID(_cancel.TicketID));

		return _cancel;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder _order) throws Exception {

		_order.TransactTime = _order.SendingTime;

		if (_order.Side.equalsIgnoreCase("5") || _order.Side.equalsIgnoreCase("6"))
			_order.setUserDefinedField(REG_SHO_TAG,
					getUDF1FromTicketID(_order.TicketID));

		return _order;
	}
	
	/**
	 * Returns "" when ticketID is null or empty, when the store has no ticket for it, or when the
	 * basket has no entry for the symbol. A found ticket's parent must be a Wave whose parent is a
	 * Basket, or the casts throw ClassCastException.
	 */
	private String getUDF1FromTicketID(String ticketID){
		String udf1 = "";
		
		if (ticketID!=null && ticketID.length()>0){
			Ticket ticket = ZConnection.getTicketStore().get(ticketID);
			BasketSymbolStatus symStat = null;
			
			if (ticket!=null){
				Wave wave = (Wave)ticket.getParent();
				Basket basket = (Basket)wave.getParent();
				
				symStat = basket.getSymbol(ticket.getSymbol());
				
				if (symStat!=null)
					udf1 = symStat.getUDF("UDF1");
			}
		}
		
		return udf1;
	}
}
