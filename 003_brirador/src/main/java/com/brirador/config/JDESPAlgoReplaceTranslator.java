/*
 * Clears SenderSubID on copies of outbound orders, replaces and cancels before delegating to the
 * parent translator. Replaces first fetch the original ticket from the ZConnection ticket store
 * and carry four display tags from its order. Inbound executions and cancel rejects are changed in
 * place: TicketIDMapper turns their incoming key into the outbound ticket ID, and TargetSubID is
 * restored from the stored order's SenderSubID.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class JDESPAlgoReplaceTranslator extends BroadCortTranslator {
	private static final String className = "JDESPAlgoReplaceTranslator";
	/**
	 * User-defined tag numbers carried from the original order onto each replace.
	 */
	private static final int DISPLAY_RANGE_TAG = 8020;
	private static final int DISPLAY_EXEC_INST_TAG = 9391;
	private static final int DISPLAY_PRICE_TAG = 9392;
	private static final int DISPLAY_PEG_DIFF_TAG = 9396;
	@Override
	public TicketMessage setOrderSpecificData(ZOrder inboundOrder)throws Exception {
		ZOrder outboundOrder = (ZOrder)inboundOrder.copy();
		outboundOrder.SenderSubID = "";
		return super.setOrderSpecificData(outboundOrder);
	}
	
	/**
	 * Copies one tag only when the order has a non-empty value, so a missing or empty value never
	 * overwrites what the replace already carries.
	 */
	private void getAndSetUDF(OrderReplace outboundOrderReplace, ZOrder inboundOrder,int tag){
		
		String udf = inboundOrder.getUserDefinedField(tag);
		if((udf!=null)&&(udf.length() > 0))
		{
			outboundOrderReplace.setUserDefinedField(tag,udf);
		}		
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace inboundOrderReplace)throws Exception {
		
		Ticket ticket = ZConnection.getTicketStore().get(inboundOrderReplace.TicketID);

		// Without the stored ticket the replace goes back as received: no display tags,
		// SenderSubID kept, and the parent translation skipped.
		if (ticket == null) {
			Log.error(className, "setOrderReplaceSpecificData", new StringBuffer()
					.append("orig ticket is null for TicketID ").append(inboundOrderReplace.TicketID).toString());
			return inboundOrderReplace;
		}
		
		ZOrder inboundOrder = ticket.getOrder();
		
		// carry the display tags of the original order over to the replace
		if(inboundOrder!=null){
			getAndSetUDF(inboundOrderReplace, inboundOrder, DISPLAY_RANGE_TAG);
			getAndSetUDF(inboundOrderReplace, inboundOrder, DISPLAY_EXEC_INST_TAG);
			getAndSetUDF(inboundOrderReplace, inboundOrder, DISPLAY_PRICE_TAG);
			getAndSetUDF(inboundOrderReplace, inboundOrder, DISPLAY_PEG_DIFF_TAG);
		}
		
		OrderReplace outboundOrderReplace = (OrderReplace)inboundOrderReplace.copy();
		// Cleared on the copy only, so the inbound replace keeps its SenderSubID.
		outboundOrderReplace.SenderSubID = "";
		return super.setOrderReplaceSpecificData(outboundOrderReplace);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel inboundOrderCancel)throws Exception {
		OrderCancel outboundOrderCancel = (OrderCancel)inboundOrderCancel.copy();
		outboundOrderCancel.SenderSubID = "";
		return super.setOrderCancelSpecificData(outboundOrderCancel);
	}
	
	@Override
	public TicketMessage setExecutionSpecificData(Execution inboundExecution)throws Exception {
		// No copy is made: the inbound execution itself receives the mapped TicketID and
		// TargetSubID and is returned.
		Execution outboundExecution = inboundExecution;
		String ticketID = null;
		ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				inboundExecution.getIncomingTicketIdMapKey());
		outboundExecution.TicketID = ticketID;
		
		// Looked up by the mapped ID; if no ticket matches, TargetSubID is left as received.
		Ticket ticket = ZConnection.getTicketStore().get(outboundExecution.TicketID);
		if(ticket!=null)
			outboundExecution.TargetSubID = ticket.getOrder().SenderSubID;
		return outboundExecution;
	}
	
	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject inboundReject)throws Exception {
		// Same in-place mapping as for executions, applied to cancel rejects.
		CancelReject outboundReject = inboundReject;
		String ticketID = null;
		ticketID= TicketIDMapper.getInstance().getOutboundOrderTicketID(inboundReject.getIncomingTicketIdMapKey());
		outboundReject.TicketID = ticketID;
		
		Ticket ticket = ZConnection.getTicketStore().get(outboundReject.TicketID);
		if(ticket!=null)
			outboundReject.TargetSubID = ticket.getOrder().SenderSubID;
		return outboundReject;
	}

	/**
	 * Walks the ticket to its parent Wave and that Wave's parent Basket, then reads UDF1 from the
	 * basket entry for the ticket's symbol. It returns an empty string when the ID is null or
	 * empty, no ticket is stored, or the symbol has no entry.
	 */
	private String getUDF1FromTicketID(String ticketID){
		
		String udf1 = "" ;
		if((ticketID != null) && (ticketID.length() > 0))
		{
			Ticket ticket = ZConnection.getTicketStore().get(ticketID);
			BasketSymbolStatus userBasketSymbol = null;
			if(ticket != null)
			{
				Basket userBasket = (Basket) ((Wave)ticket.getParent()).getParent();
				userBasketSymbol = userBasket.getSymbol(ticket.getSymbol());
				if(userBasketSymbol != null)
					udf1 =userBasketSymbol.getUDF("UDF1");
			}
		}
		return udf1;
	}
	
	/**
	 * Same walk as getUDF1FromTicketID, reading UDF2 instead.
	 */
	private String getUDF2FromTicketID(String ticketID){
		
		String udf2 = "" ;
		if((ticketID != null) && (ticketID.length() > 0))
		{
			Ticket ticket = ZConnection.getTicketStore().get(ticketID);
			BasketSymbolStatus userBasketSymbol = null;

			if(ticket != null)
			{
				Basket userBasket = (Basket) ((Wave)ticket.getParent()).getParent();
				userBasketSymbol = userBasket.getSymbol(ticket.getSymbol());
				if(userBasketSymbol != null)
					udf2 = userBasketSymbol.getUDF("UDF2");
			}
		}
		return udf2;
	}

}
