/*
 * Prepares new orders, replaces and cancels for a venue that takes its symbols from the
 * DB_COL_NAME column of the SecurityMaster. On inbound executions and cancel rejects it restores
 * the stored order's symbol. Outgoing messages get a fixed IDSource and the ACCOUNT constant; for
 * side "5" they also get LocateReqd and user field 8025. The symbol swap is applied to a copy,
 * with the suffix cleared. New orders and replaces fetch the Security first and swap the symbol
 * only when one is found, while cancels always swap it. Inbound messages have TicketID remapped
 * through TicketIDMapper before the ticket store lookup.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/** 
 * This class is the protocol specific translator. It programmed in such
 * way that the central or common class calls this when necessary
 */
public class BAREQExtSMFTranslator extends AbstractTranslator {

	/**
	 * Filled in the constructor; getSecurity fetches it again if it is null.
	 */
	private SecurityMaster sM = null;
	private static final String ACCOUNT = "NORTHWIND";
	private static final String DB_COL_NAME = "BARCLAYS";
	private static final String className = "BAREQExtSMFTranslator";

	public BAREQExtSMFTranslator() {
		init();
	}

	private void init() {
		sM =  SecurityMaster.getInstance();
	}

	/**
	 * Cancel.
	 *
	 * @param cxlMsg the cxl msg
	 * 
	 * @return the ticket message
	 * 
	 * @throws Exception the exception
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel cxlMsg) throws Exception {
		
		// These fields are set on the argument before copying, so both the caller's cancel and the
		// returned copy carry them.
		cxlMsg.IDSource = "8";
		cxlMsg.CxlType="";
		cxlMsg.Account=ACCOUNT;
		OrderCancel outMsg = (OrderCancel)cxlMsg.copy();
		// There is no Security check here: the symbol is always rewritten, falling back to the
		// suffixed key when the column is empty.
		String symbol = getExtDBColBySymbol(outMsg.getSymbolWithSuffix());
		outMsg.Symbol = symbol;
		outMsg.SymbolSfx = "";

		return outMsg;
	}
	
	/**
	 * Replace.
	 *
	 * @param repMsg the rep msg
	 * 
	 * @return the ticket message
	 * 
	 * @throws Exception the exception
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace repMsg) throws Exception {
		repMsg.IDSource= "8";
		repMsg.HandlInst = "1";
		if(repMsg.Side.equals("5"))
		{
			repMsg.LocateReqd="N";  /*always N for short*/
			repMsg.setUserDefinedField(8025,"BCAP"); //ClearingFirm
		}		
		Security sec = getSecurity(getSymbolWithSuffix(repMsg.Symbol, repMsg.SymbolSfx));
		if (sec != null) {
			// ExDestination and Currency are written before the copy, so they land on the caller's
			// replace as well as on the returned one. The symbol rewrite lands only on the copy.
			repMsg.ExDestination = sec.getExchange();
			repMsg.Currency = sec.getCurrency();
			repMsg = (OrderReplace)repMsg.copy();
			String symbol = getExtDBColBySymbol(repMsg.getSymbolWithSuffix());		
			repMsg.Symbol = symbol;
			repMsg.SymbolSfx = "";
		}
			repMsg.Account = ACCOUNT;
		return repMsg;
	}

	/**
	 * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order.IDSource= "8";
		order.HandlInst = "1";
		if(order.Side.equals("5"))
		{
			order.LocateReqd="N";  /*always N for short*/
			order.setUserDefinedField(8025,"BCAP"); //ClearingFirm
		}
		Security sec = getSecurity(getSymbolWithSuffix(order.Symbol, order.SymbolSfx));
		if (sec != null) {
			order.ExDestination = sec.getExchange();
			order.Currency = sec.getCurrency();
			order = (ZOrder) order.copy();
			String symbol = getExtDBColBySymbol(order.getSymbolWithSuffix());
			order.Symbol = symbol;
			order.SymbolSfx = "";
		}
		order.Account = ACCOUNT;
		return order;
	}

	
	/**
	 * Reads the DB_COL_NAME column for the symbol. A null or empty value is logged and the input
	 * key is returned, so the suffixed key itself becomes the outgoing Symbol.
	 */
	private String getExtDBColBySymbol(String sym) {
		String retStr = null;
		retStr = sM.get(sym, DB_COL_NAME);		
		if (retStr == null || retStr.length() == 0) {
			Log.error(className, "getExtDBColBySymbol()", DB_COL_NAME + "is empty for symbol " + sym);
			retStr = sym;
		}
		return retStr;
	}

	/**
	 * Joins with a dot only when a suffix exists: "ABC" and "B" give "ABC.B", while a null or
	 * empty suffix gives "ABC".
	 */
	private String getSymbolWithSuffix(String symbol, String symbolSfx) {
		String sym;
		if (symbolSfx == null || symbolSfx.length() == 0) {
			sym = symbol;
		} else {
			sym = symbol + "." + symbolSfx;
		}
		return sym;
	}
	/**
	 * In new orders and replaces this runs before getExtDBColBySymbol, so sM is set by the time
	 * the column is read.
	 */
	private Security getSecurity(String symbol){
		if (sM== null){
			sM =  SecurityMaster.getInstance();
		}
		return sM.getSecurity(symbol);
	}
	
	public TicketMessage setExecutionSpecificData(Execution msg) throws Exception {
		msg.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(msg.getIncomingTicketIdMapKey());
		Ticket orig = ZConnection.getTicketStore().get(msg.TicketID);
		if (orig == null) {
			Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + msg.TicketID);
			return msg;
		}
		ZOrder origOrder = orig.getOrder();
		if (origOrder != null) {
			// The report gets the stored order's Symbol and SymbolSfx. A missing ticket leaves the
			// mapped TicketID in place but keeps the message's own symbol.
			msg.Symbol = origOrder.Symbol;
			msg.SymbolSfx = origOrder.SymbolSfx;
		}
		return msg;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject rejMsg) throws Exception {
		rejMsg.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(rejMsg.getIncomingTicketIdMapKey());
		Ticket orig = ZConnection.getTicketStore().get(rejMsg.TicketID);
		if (orig == null) {
			Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + rejMsg.TicketID);
			return rejMsg;
		}
		ZOrder origOrder = orig.getOrder();
		if (origOrder != null) {
			// Only Symbol is restored here; the suffix is left as received.
			rejMsg.setSymbol(origOrder.Symbol);
		}
		return rejMsg;
	}
}
