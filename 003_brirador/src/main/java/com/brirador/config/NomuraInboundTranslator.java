/*
 * Adjusts order, replace and cancel messages, and fills in execution and cancel-reject reports
 * from the inbound ticket held by the Inbox singleton. When the suffix read from a message is in
 * US_EXCHANGES, ricTranslation splits its symbol into a root and an upper-case suffix. Reports are
 * copied and addressed back to the original order's on-behalf-of parties. For executions, fixUp
 * then sets OrigClOrdID from OrdStatus and from the ticket's latest replace or cancel.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NomuraInboundTranslator extends AbstractTranslator {

	/**
	 * Group 1 takes the first run of upper-case letters, and group 2 takes the underscores and
	 * lower-case letters that follow it.
	 */
	private Pattern symbolPattern = Pattern.compile("([A-Z]+)([_a-z]*)");
	private static String[] US_EXCHANGES = {"N", "O", "A", "PK", "OB"};
	/**
	 * Fixed-size list view over the static array, used only for the membership test in isUS.
	 */
	private List US_EXCHANGE_LIST = Arrays.asList(US_EXCHANGES);
	/**
	 * Singleton cached at construction and used by fixUp, while the other methods call
	 * Inbox.getInstance() each time.
	 */
	Inbox inbox = Inbox.getInstance();

    private boolean isUS(String exchange) {
		boolean right = false;
		if (US_EXCHANGE_LIST.contains(exchange)) {
			right = true;
		}
		return right;
    }

    private boolean isForeign(String exchange) {
		return !isUS(exchange);
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder zOrder) throws Exception {
		// A symbol containing the character with code 46 is also stored as the symbol-with-suffix
		// before the suffix is tested against US_EXCHANGES.
		if (zOrder.getSymbol().indexOf(46) != -1) {
			zOrder.setSymbolWithSuffix(zOrder.getSymbol());
		}
		if (isUS(zOrder.getSymbolSfx())) {
			ricTranslation(zOrder);
		}
		return zOrder;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception {
		if (orderReplace.getSymbol().indexOf(46) != -1) {
			orderReplace.setSymbolWithSuffix(orderReplace.getSymbol());
		}
		if (isUS(orderReplace.getSymbolSfx())) {
			ricTranslation(orderReplace);
		}
		return orderReplace;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel) throws Exception {
		if (orderCancel.getSymbol().indexOf(46) != -1) {
			orderCancel.setSymbolWithSuffix(orderCancel.getSymbol());
		}
		if (isUS(orderCancel.getSymbolSfx())) {
			ricTranslation(orderCancel);
		}
		return orderCancel;
	}

	public TicketMessage setExecutionSpecificData(Execution execution) throws Exception {
		Execution copy = (Execution) execution.copy();
		// Looks up the ticket by the received report's TicketID. When no inbound ticket exists,
		// the uncopied report is returned as received, with no routing fields set and no fixUp.
		Ticket ticket = Inbox.getInstance().getInboundTicket(execution.TicketID);
		if (ticket == null) {
			Log.info("NomuraInboundTranslator", "setExecutionSpecificData", "inbound ticket is null TicketID " + execution.TicketID);
			return execution;
		}
		ZOrder order = ticket.getOrder();
		// The order's SecurityID replaces the symbol only when it is non-null and non-empty;
		// otherwise the copied symbol stands.
		if (order.SecurityID != null && order.SecurityID.length() > 0) {
		    copy.Symbol = order.SecurityID;
		}
		copy.setDeliverToCompID(order.getOnBehalfOfCompID());
		copy.setDeliverToLocationID(order.getOnBehalfOfLocationID());
		copy.setDeliverToSubID(order.getOnBehalfOfSubID());
		copy.OrdRejReason = -1;
		// fixUp runs last and works on the copy, so the OrigClOrdID it sets is what the caller
		// receives.
		fixUp(copy);
		return copy;
	}

	/**
	 * Sets OrigClOrdID by OrdStatus. For 5 and 4, the latest replace or cancel is used when its
	 * ClOrdID or its OrigClOrdID equals the report's ClOrdID. For 6, the replace is tried on
	 * ClOrdID alone, then the cancel. For 8, the ticket's own ClOrdID is used. Any other status
	 * leaves the field as it is. Example: status 4, latest cancel has ClOrdID C2 and OrigClOrdID
	 * C1, report ClOrdID C1; the second test matches, so OrigClOrdID becomes C1.
	 */
	public void fixUp(Execution execution) {
		Ticket inboundTicket = inbox.getInboundTicket(execution.TicketID);
		OrderReplace replace;
		if (execution.OrdStatus.equals("5")) {
			replace = inboundTicket.getLatestOrderReplace();   
			trace("Replacing execID: " + execution.ExecID);
			if (replace != null && (replace.getClOrdID().equals(execution.getClOrdID()) || replace.getOrigClOrdID().equals(execution.getClOrdID()))) {
				execution.OrigClOrdID = replace.OrigClOrdID;
				trace("Done Replace, execID:" + execution.ExecID);
			}
		} else if (execution.OrdStatus.equals("6")) {
			replace = inboundTicket.getLatestOrderReplace();
			trace("Pending replace, execID:" + execution.ExecID);
			if (replace != null && replace.getClOrdID().equals(execution.getClOrdID())) {
				execution.OrigClOrdID = replace.OrigClOrdID;
				trace("Done PendingReplace, execID:" + execution.ExecID);
			} else {
				OrderCancel cancel = inboundTicket.getLatestOrderCancel();
				if (cancel != null && cancel.getClOrdID().equals(execution.getClOrdID())) {
					execution.OrigClOrdID = cancel.getOrigClOrdID();
					trace("Done PendingCancel, execID:" + execution.ExecID);
				}
			}
		} else if (execution.OrdStatus.equals("4")) {
			OrderCancel cancel = inboundTicket.getLatestOrderCancel();
			trace("Cancelling, execID:" + execution.ExecID);
			if (cancel != null && (cancel.getClOrdID().equals(execution.getClOrdID()) || cancel.getOrigClOrdID().equals(execution.getClOrdID()))) {
				execution.OrigClOrdID = cancel.getOrigClOrdID();
				trace("Done Cancel, execID:" + execution.ExecID);
			}
		} else if (execution.OrdStatus.equals("8")) {
			execution.OrigClOrdID = inboundTicket.getClOrdID();
		}
	}

	void trace(String text) {
		// Element 1 of the stack trace is the method that called trace, so the debug line carries
		// the caller's class, method and line number.
		StackTraceElement trace = (new Throwable()).getStackTrace()[1];
		Log.debug(trace.getClassName(), trace.getMethodName() + "<" + trace.getLineNumber() + ">", text);
	}

	/**
	 * Returns true for every reject without inspecting it.
	 */
	public boolean processIncomingCancelReject(CancelReject reject) throws Exception {
		return true;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject reject) throws Exception {
		CancelReject copy = (CancelReject) reject.copy();
		Ticket ticket = Inbox.getInstance().getInboundTicket(reject.TicketID);
		if (ticket == null) {
			Log.info("NomuraInboundTranslator", "setCancelRejectSpecificData", "inbound ticket is null TicketID " + reject.TicketID);
			// As with executions, a missing ticket returns the received reject rather than the
			// copy.
			return reject;
		}
		ZOrder order = ticket.getOrder();
		if (order.SecurityID != null && order.SecurityID.length() > 0) {
			copy.setSymbol(order.SecurityID);
		}
		copy.setDeliverToCompID(order.getOnBehalfOfCompID());
		copy.setDeliverToLocationID(order.getOnBehalfOfLocationID());
		copy.setDeliverToSubID(order.getOnBehalfOfSubID());
		// OrigClOrdID and OrdStatus come from the ticket's current state, and CxlRejResponseTo is
		// cleared to an empty string.
		copy.OrigClOrdID = ticket.getClOrdID();
		copy.OrdStatus = ticket.getStatus();
		copy.CxlRejResponseTo = "";
		return copy;
    }

	/**
	 * Leaves the message untouched when no upper-case run is found, and drops any text after group
	 * 2. Example: BAC_pa gives Symbol BAC and suffix _pa, which is rewritten to PRa and
	 * upper-cased to PRA. XYZ_tw gives WS/W, and IBM gives an empty suffix.
	 */
	private void ricTranslation(SymbolMessage symbolMessage) {
		Matcher matcher = symbolPattern.matcher(symbolMessage.Symbol);
		if (matcher.find()) {
			symbolMessage.Symbol = matcher.group(1);
			String sfx = matcher.group(2);
			if (sfx.startsWith("_p")) {
				sfx = sfx.replaceFirst("_p", "PR");
			} else if (sfx.startsWith("_t")) {
				sfx = sfx.replaceFirst("_t", "WS/");
			}
			symbolMessage.SymbolSfx = sfx.toUpperCase();
		}
	}

}
