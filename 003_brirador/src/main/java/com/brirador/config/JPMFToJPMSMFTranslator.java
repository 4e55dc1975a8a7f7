/*
 * Rewrites outbound orders, cancels and replaces so the destination sees the RIC as the
 * instrument. Each outbound method resolves the symbol through the SecurityMaster, writes
 * SecurityID and IDSource (plus Currency for orders and replaces) on the incoming message, then
 * returns a copy whose Symbol is the RIC and whose suffix is blank. If the lookup fails, the error
 * is logged and the incoming message is returned unchanged. Executions coming back are mapped to
 * the outbound ticket and take their symbol from the stored order.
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

public class JPMFToJPMSMFTranslator extends AbstractTranslator {

	SecurityMaster securityMaster = SecurityMaster.getInstance();
	private static final String className = "JPMFToJPMSMFTranslator";
	private static final String RULE80A_VAL = "A";

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Rule80A is set before the lookup, so both the copy and the fallback message carry it.
		ord.Rule80A = RULE80A_VAL; 
		
		ZOrder clone = null;
		Security sec = securityMaster.getSecurity(ord.getSymbolWithSuffix());
		if (null != sec) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5"; // 5 means RIC
			ord.Currency = sec.getCurrency();
			// SecurityID, IDSource and Currency are written on ord before copy(), so the returned
			// message carries them. The Symbol and SymbolSfx rewrite is made on the object copy()
			// returned: a resolved symbol goes out with Symbol equal to its RIC and an empty
			// suffix.
			clone = (ZOrder) ord.copy();
			clone.Symbol = clone.SecurityID;
			clone.SymbolSfx = "";
		} else {
			Log.error(className, "", "secmastr lookup failed for sym = " + ord.getSymbolWithSuffix()+ " clordid "+ ord.getClOrdID());
			clone = ord;
		}
		return clone;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCnlReq) {
		
		// Cancels get the RIC identifiers and the symbol rewrite, but no Rule80A or Currency.
		OrderCancel clone = null;
		Security sec = securityMaster.getSecurity(ordCnlReq.getSymbolWithSuffix());
		if (null != sec) {
			ordCnlReq.SecurityID = sec.getRIC();
			ordCnlReq.IDSource = "5"; // 5 means RIC
			clone = (OrderCancel) ordCnlReq.copy();			
			clone.Symbol = clone.SecurityID;
			clone.SymbolSfx = "";
		} else {
			Log.error(className, "", "secmastr lookup failed for sym = " + ordCnlReq.getSymbolWithSuffix()+ " clordid "+ ordCnlReq.getClOrdID());
			clone = ordCnlReq;
		}
		return clone;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)throws Exception {
		ordReplace.Rule80A = RULE80A_VAL; 
		
		// A missing ticket or order only skips the field copy below; the RIC rewrite still runs
		// afterwards.
		Ticket tkt = ZConnection.getTicketStore().get(ordReplace.TicketID);
		
		if (tkt == null) {
			Log.info("JPMAlgoReplaceTranslator",
					"setOrderReplaceSpecificData","orig ticket is null for TicketID "+ ordReplace.TicketID);
		} else {
			ZOrder ord = tkt.getOrder();
			if (ord != null) {
				
				// Tags 6061, 6062, 6064, 6065 and 9110 are taken from the original order,
				// overwriting any value the replace already held for them.
				ordReplace.setUserDefinedField(6061, ord.getUserDefinedField(6061));
				ordReplace.setUserDefinedField(6062, ord.getUserDefinedField(6062));

				// use the replace's own expire time when present, else the original order's
				if (ordReplace.ExpireTime.length() > 0) {
					ordReplace.setUserDefinedField(6063, ordReplace.ExpireTime);
				} else
					ordReplace.setUserDefinedField(6063, ord.getUserDefinedField(6063));

				ordReplace.setUserDefinedField(6064, ord.getUserDefinedField(6064));
				ordReplace.setUserDefinedField(6065, ord.getUserDefinedField(6065));
				ordReplace.setUserDefinedField(9110, ord.getUserDefinedField(9110));
			}
		}
		
		OrderReplace clone = null;
		Security sec = securityMaster.getSecurity(ordReplace.getSymbolWithSuffix());
		if (null != sec) {
			ordReplace.SecurityID = sec.getRIC();
			ordReplace.IDSource = "5"; // 5 means RIC
			ordReplace.Currency = sec.getCurrency();
			clone = (OrderReplace) ordReplace.copy();
			clone.Symbol = clone.SecurityID;
			clone.SymbolSfx = ""; // Set symbol suffix to empty String			
		} else {
			Log.error(className, "", "secmastr lookup failed for sym = " + ordReplace.getSymbolWithSuffix()+ " clordid "+ ordReplace.getClOrdID());
			clone = ordReplace;
		}
		return clone;
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec)throws Exception {
		// The mapper turns the incoming key into the outbound ticket ID that the ticket store is
		// keyed by. Without a ticket, only TicketID has changed on the returned execution.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket tkt = ZConnection.getTicketStore().get(exec.TicketID);

		if (tkt == null) {
			Log.error(className, "setExecutionSpecificData","orig ticket is null TicketID "+ exec.TicketID);
			return exec;
		}
		// When the stored order exists, its Symbol and SymbolSfx replace those the execution
		// arrived with; a null order leaves them as they were.
		ZOrder ord = tkt.getOrder();
		if (ord != null) {
			exec.Symbol = ord.getSymbol();
			exec.SymbolSfx = ord.getSymbolSfx();
		}
		return exec;
	}
}
