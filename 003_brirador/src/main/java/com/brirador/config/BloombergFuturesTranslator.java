/*
 * Prepares outgoing futures orders, replaces and cancels, and fills in sub-IDs on returning
 * executions and cancel rejects. Each outgoing hook writes the capitalized UDF1 of the ticket's
 * basket symbol into the user-defined field PRODUCT_TYPE and sets SecurityType "FUT". It then
 * returns a copy() with SenderSubID set to SENDERSUB. Orders and replaces also get OpenClose "O",
 * and cancels carry the original order's ExDestination in field 100. Responses are re-keyed
 * through TicketIDMapper and take TargetSubID from the SenderSubID of the order stored on the
 * mapped ticket.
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

public class BloombergFuturesTranslator extends AbstractTranslator
{
	/**
	 * Key of the user-defined field that receives the capitalized UDF1 value.
	 */
	private static int PRODUCT_TYPE = 9506;
	private static final String SENDERSUB = "589634";
	private static final String className = "BloombergFuturesTranslator";

	public BloombergFuturesTranslator() {}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace)
			throws Exception {
		// When no UDF1 is found the field is still set, with "" as its value.
		orderReplace.setUserDefinedField(PRODUCT_TYPE, getUDF1FromTicketID(orderReplace.TicketID));
		orderReplace.SecurityType = "FUT";
		orderReplace.OpenClose = "O";
		// The fields above go onto the caller's message; SenderSubID is set on the copy() result.
		OrderReplace changed_orderReplace = (OrderReplace) orderReplace.copy();
		changed_orderReplace.SenderSubID = SENDERSUB;
		return changed_orderReplace;
	}

	public TicketMessage setOrderSpecificData(ZOrder zorder)
			throws Exception {
		zorder.setUserDefinedField(PRODUCT_TYPE, getUDF1FromTicketID(zorder.TicketID));
		zorder.SecurityType = "FUT";
		zorder.OpenClose = "O";
		ZOrder changed_zorder = (ZOrder) zorder.copy();
		changed_zorder.SenderSubID = SENDERSUB;
		return changed_zorder;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel)
			throws Exception {
		orderCancel.setUserDefinedField(PRODUCT_TYPE, getUDF1FromTicketID(orderCancel.TicketID));
		orderCancel.SecurityType = "FUT";
		// A missing ticket is logged at info level and the cancel is still sent, just without
		// field 100.
		Ticket ticket = ZConnection.getTicketStore().get(orderCancel.TicketID);
		if (ticket == null) {
			Log.info("","setOrderCancelSpecificData","orig ticket is null for TicketID " +
				orderCancel.TicketID);
		} else {
			ZOrder order = ticket.getOrder();
			if (order != null) {
				// Field 100 is added only when the original order has a non-empty ExDestination.
				if (order.ExDestination != null && order.ExDestination.length() > 0) {
					orderCancel.setUserDefinedField(100, order.ExDestination);
				}
			}
		}
		OrderCancel changed_orderCancel = (OrderCancel) orderCancel.copy();
		changed_orderCancel.SenderSubID = SENDERSUB;
		return changed_orderCancel;
	}

	private String getUDF1FromTicketID(String ticketID) {
		String udf1Value = "";
		if ((null != ticketID) && ticketID.length() > 0) {
			Ticket ticket = ZConnection.getTicketStore().get(ticketID);
			Basket basket = null;
			BasketSymbolStatus symbolStatus = null;
			if (null != ticket) {
				// Requires the ticket's parent to be a Wave whose parent is a Basket; otherwise
				// the casts throw ClassCastException.
				basket = (Basket) ((Wave) ticket.getParent()).getParent();
				symbolStatus = basket.getSymbol(ticket.getSymbol());
				if (null != symbolStatus)
					udf1Value = capitalize(symbolStatus.getUDF("UDF1"));
			}
		}
		return udf1Value;
	}

	private String capitalize(String s) {
		String retVal = "";
		if (s != null && s.length() > 0) {
			// Lowercases the whole string, then uppercases its first character, so "gOLD" becomes
			// "Gold"; null or empty gives "".
			StringBuffer sb = new StringBuffer(s.toLowerCase());
			sb.replace(0, 1, s.substring(0, 1).toUpperCase());
			retVal = sb.toString();
		}
		return retVal;
	}

	public TicketMessage setExecutionSpecificData(Execution execution)
			throws Exception {
		// The mapped ID is written before the lookup, so the not-found path still returns it.
		execution.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(execution.getIncomingTicketIdMapKey());
		Ticket ticket = ZConnection.getTicketStore().get(execution.TicketID);
		if (ticket == null) {
			Log.error("BloombergFuturesTranslator","setExecutionSpecificData","orig ticket is null TicketID " +
				execution.TicketID);
			return execution;
		} else {
			ZOrder zorder = ticket.getOrder();
			// TargetSubID echoes the SenderSubID held by the stored order.
			execution.TargetSubID = zorder.SenderSubID;
		}
		return execution;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
			throws Exception {
		// Same re-keying and sub-ID echo as for executions.
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
		Ticket ticket = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (ticket == null) {
			Log.error("BloombergFuturesTranslator","setCancelRejectSpecificData","orig ticket is null TicketID " +
				cancelReject.TicketID);
			return cancelReject;
		} else {
			ZOrder zorder = ticket.getOrder();
			cancelReject.TargetSubID = zorder.SenderSubID;
		}
		return cancelReject;
	}
}
