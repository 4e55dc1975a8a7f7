/*
 * Prepares order, replace and cancel messages by folding the symbol suffix into Symbol and leaving
 * SymbolSfx empty. Each method also copies SendingTime into TransactTime and fills
 * SecurityExchange from an ExDestination.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class DBHongKongDMATranslator extends AbstractTranslator
{	
		
		public TicketMessage setOrderSpecificData(ZOrder zord) throws Exception
		{
			zord.TransactTime = zord.SendingTime;
			zord.SecurityExchange = zord.ExDestination;
			// Symbol is rebuilt from getSymbolWithSuffix() before SymbolSfx is cleared, so the
			// suffix is read first.
			zord.Symbol = zord.getSymbolWithSuffix();
			zord.SymbolSfx = "";
			// For side codes "5" or "6", LocateReqd becomes "Y"; any other side leaves it as it
			// was.
			if (zord.Side.equals("5") || zord.Side.equals("6"))
			{
				zord.LocateReqd = "Y";  
			}
			return zord;
		}

		public TicketMessage setOrderReplaceSpecificData(OrderReplace ordr)
				throws Exception
		{
			ordr.TransactTime = ordr.SendingTime;
			ordr.SecurityExchange = ordr.ExDestination;
			ordr.Symbol = ordr.getSymbolWithSuffix();
			ordr.SymbolSfx = "";
			if (ordr.Side.equals("5") || ordr.Side.equals("6"))
			{
				ordr.LocateReqd = "Y";  
			}
			return ordr;
		}

		public TicketMessage setOrderCancelSpecificData(OrderCancel ordr)
				throws Exception
		{
			ordr.TransactTime = ordr.SendingTime;
			ordr.CxlType = "";
			
			// Cancels take the exchange from the original order held in the ticket store under the
			// cancel's ticket ID, so that ticket must be present there.
			ZOrder zord = ZConnection.getTicketStore().get(ordr.getTicketID()).getOrder();

			ordr.SecurityExchange = zord.ExDestination;
			ordr.Symbol = ordr.getSymbolWithSuffix();
			ordr.SymbolSfx = "";
			return ordr;
		} 
}
