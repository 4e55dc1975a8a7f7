/*
 * Maps orders, replaces and cancels onto SecurityMaster instrument data and sets HandlInst to "1"
 * on orders and replaces. When a Security is found for the symbol plus suffix, copy() of the
 * message gets the RIC, the RIC split at its last dot into Symbol and SymbolSfx, and IDSource.
 * Orders and replaces also get the currency and ExDestination. Executions take Symbol and
 * SymbolSfx from the original order in the ticket store.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class WMGToLehmanEuro_DMASMFTranslator extends AbstractTranslator {
	/**
	 * Shared by the three message methods; set once from SecurityMaster.getInstance() in the
	 * constructor.
	 */
	SecurityMaster sm = null;
	private static final String className = "WMGToLehmanEuro_DMASMFTranslator";
	String tmp = "";
	private static final String DELIM = "."; //$NON-NLS-1$
	
	public WMGToLehmanEuro_DMASMFTranslator() {
		sm = SecurityMaster.getInstance();
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace)
			throws Exception {
		
		// Without a Security nothing is copied, so HandlInst and TransactTime are set on the
		// caller's object itself.
		Security sec = sm.getSecurity(orderReplace.getSymbolWithSuffix());
		if(sec != null) {
			orderReplace = (OrderReplace)orderReplace.copy();
			//replace all the security specific fields
			orderReplace.SecurityID = sec.getRIC();
			orderReplace.Currency = sec.getCurrency();
			// SecurityID is read back after being set to the RIC, so Symbol and SymbolSfx derive
			// from it: "BARC.L" gives "BARC" and "L".
			orderReplace.Symbol = getStringBeforeLastDelimeter(orderReplace.SecurityID, DELIM);
		    orderReplace.SymbolSfx = getStringAfterLastDelimeter(orderReplace.SecurityID, DELIM);
		    orderReplace.IDSource = "5";
		    orderReplace.ExDestination = orderReplace.SymbolSfx;
		    // Only exchange "LN" (case-insensitive) forces Text to "CFD"; other exchanges leave it
		    // alone.
		    orderReplace.Text = "LN".equalsIgnoreCase(sec.getExchange()) ? "CFD" : orderReplace.Text;
		    
		}
		orderReplace.HandlInst = "1";
		orderReplace.TransactTime = orderReplace.SendingTime;
		return orderReplace;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order)
			throws Exception {

		Security sec = sm.getSecurity(order.getSymbolWithSuffix());
		if(sec != null){
			order = (ZOrder)order.copy();
			//replace all
		    order.SecurityID = sec.getRIC();
		    order.Currency = sec.getCurrency();
		    order.Symbol = getStringBeforeLastDelimeter(order.SecurityID, DELIM);
		    order.SymbolSfx = getStringAfterLastDelimeter(order.SecurityID, DELIM);
		    order.IDSource = "5";
		    order.ExDestination = order.SymbolSfx;
		    order.Text = "LN".equalsIgnoreCase(sec.getExchange()) ? "CFD" : order.Text;
		}
		order.HandlInst = "1";
		order.TransactTime = order.SendingTime;
		return order;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel)
			throws Exception {
		Security sec = sm.getSecurity(orderCancel.getSymbolWithSuffix());
		
		if(sec != null)
		{
			orderCancel = (OrderCancel)orderCancel.copy();

			orderCancel.SecurityID = sec.getRIC();
		    orderCancel.Symbol = getStringBeforeLastDelimeter(orderCancel.SecurityID, DELIM);
		    orderCancel.SymbolSfx = getStringAfterLastDelimeter(orderCancel.SecurityID, DELIM);
		    orderCancel.IDSource = "5";
		}
		orderCancel.TransactTime = orderCancel.SendingTime;
		// CxlType is blanked and TransactTime is copied from SendingTime on every cancel, whether
		// or not a security was found.
		orderCancel.CxlType = "";
		return orderCancel;
	}
	
	/**
	 * Returns "" unless delim occurs after index 0 in the trimmed input; e.g. "A.B.C" gives "C"
	 * and "VOD." gives "". Null is treated as "".
	 */
	private String getStringAfterLastDelimeter(String orig, String delim) {
		orig = (orig == null) ? "" : orig.trim(); //$NON-NLS-1$
		String suffix = "";
		if(delim.length() != 0) {
			int i = orig.lastIndexOf(delim);
			if(i > 0 && orig.length() > 0)
				suffix = orig.substring(i + 1);
		}
		return suffix;
	}
	
	/**
	 * Cuts at the last delim, e.g. "A.B.C" gives "A.B". Without a delim past index 0, the trimmed
	 * input is returned whole and "prefix empty" is logged.
	 */
	private String getStringBeforeLastDelimeter(String orig, String delim) {
		orig = (orig == null) ? "" : orig.trim(); //$NON-NLS-1$
		String prefix = orig;
		if(delim.length() != 0) {
			int i = orig.lastIndexOf(delim);
			if(i > 0 && orig.length() > 0)
				prefix = orig.substring(0, i);
			else
				Log.info("WMGToLehmanEuro_DMASMFTranslator","getStringBeforeDelimeter()","prefix empty");	//$NON-NLS-1$ //$NON-NLS-2$
		}
		return prefix;
	}
	
	public TicketMessage setExecutionSpecificData(Execution exe) throws Exception {
		// TicketID is overwritten with the id the mapper pairs with the incoming key, and that id
		// becomes the ticket store key.
		exe.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exe.getIncomingTicketIdMapKey());	
		Ticket origTicket = ZConnection.getTicketStore().get(exe.TicketID);
        // With no stored ticket, only an error is logged and exe returns with its own symbol
        // fields; with a ticket but no order, nothing is logged.
        if (origTicket == null) {
        	Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID "+exe.TicketID );
        }
        else {
        	ZOrder zo =  origTicket.getOrder();
        	if (zo != null) {
        	    exe.Symbol =  zo.getSymbol();
        	    exe.SymbolSfx = zo.getSymbolSfx();
        	}	
        }
		return exe;

	}
}
