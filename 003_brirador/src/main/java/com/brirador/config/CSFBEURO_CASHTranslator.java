/*
 * Prepares outbound messages for the EURO_CASH connection, using the inbound ticket and the
 * security master to fill in fields. New and replace orders get agency markings and a TransactTime
 * taken from SendingTime. They also take the inbound order's currency when the basket holds one.
 * When the suffixed symbol is found in the security master, the symbol is swapped for a RIC-based
 * SecurityID. Cancels get only the symbol swap, with CxlType blanked. Executions and cancel
 * rejects are routed back by mapping their incoming ticket ID to the outbound order's ticket and
 * copying that order's SenderSubID into TargetSubID.
 */
package com.brirador.config;

import com.brirador.base.Basket;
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
 * Translator for EURO_CASH connection.
 */
public class CSFBEURO_CASHTranslator extends AbstractTranslator {
    /**
     * Set once from the singleton in the constructor; every order, replace and cancel method calls
     * getSecurity on it.
     */
    SecurityMaster sM = null;
    private static final String className = "CSFBEURO_CASHTranslator"; //$NON-NLS$

    public CSFBEURO_CASHTranslator() {
        init();
    }

    private void init() {
        sM = SecurityMaster.getInstance();
    }

    /**
     * Rule80A, HandlInst, TransactTime and Currency are written onto the argument itself, before
     * copy() is called. Only the symbol clearing, SecurityID and IDSource go onto the object
     * copy() returns, and that object is returned when the lookup succeeds.
     */
    public TicketMessage setOrderSpecificData(ZOrder z) throws Exception {
        Log.debug(className, "setOrderSpecificData()1", z.Symbol + " " + z.getClOrdID()); //$NON-NLS$1$
        // Agency order
        z.Rule80A = "A"; //$NON-NLS-1$
        // This translator sends HandlInst "3", while the EURO_DMA translator sends "1" in an
        // otherwise matching method.
        z.HandlInst = "3"; //$NON-NLS-1$
        // Both timestamps on the outbound order end up equal.
        z.TransactTime = z.SendingTime;
        // The currency override is best effort. z keeps its own Currency if no basket has this
        // basket ID, if the basket has no inbound ticket for the suffixed symbol, or if the
        // inbound currency is null or empty.
        Basket b = ZConnection.getBasketStore().get(z.getBasketID());
        if (b != null) {
            Ticket t = b.getInboundTicketBySymbol(z.getSymbolWithSuffix());
            if (t != null) {
                ZOrder inZOrder = t.getOrder();
                if ((inZOrder.Currency != null) && (inZOrder.Currency.length() > 0)) {
                    z.Currency = inZOrder.Currency;
                }
            }
        }

        // Get SecurityID
        Security sec = sM.getSecurity(z.getSymbolWithSuffix());
        // On a security master miss the order still carries its symbol and gets no SecurityID or
        // IDSource. The only other effect is the error log line.
        if (sec != null) {
            // From here z refers to the object returned by copy(), so the symbol swap below is
            // applied to that object rather than to the argument.
            z = (ZOrder) z.copy();
            // If everything is okay then nullify Symbol
            z.setSymbolSfx(""); //$NON-NLS-1$
            // SecurityID carries the security's RIC and IDSource "5" is sent with it. Because the
            // symbol was just cleared, the RIC alone identifies the instrument.
            z.SecurityID = sec.getRIC();
            z.IDSource = "5"; //$NON-NLS-1$
        } else {
            Log.error(className, "", "secmastr lookup failed for clordid " + z.getClOrdID()); //$NON-NLS$1$
        }
        Log.debug(className, "setOrderSpecificData()2", z.Symbol + " " + z.SecurityID + " " + z.Currency + " " + z.TransactTime); //$NON-NLS$1$ //$NON-NLS$2$ //$NON-NLS$3$ //$NON-NLS$4$
        return z;
    }

    /**
     * Follows setOrderSpecificData step for step for a replace. The currency is still looked up
     * through the basket's inbound ticket, matched by the replace's suffixed symbol.
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace z) throws Exception {
        Log.debug(className, "setOrderReplaceSpecificData()1", z.Symbol + " " + z.getClOrdID()); //$NON-NLS$1$
        // Agency order
        z.Rule80A = "A"; //$NON-NLS-1$
        z.HandlInst = "3"; //$NON-NLS-1$
        z.TransactTime = z.SendingTime;
        Basket b = ZConnection.getBasketStore().get(z.getBasketID());
        if (b != null) {
            Ticket t = b.getInboundTicketBySymbol(z.getSymbolWithSuffix());
            if (t != null) {
                ZOrder inZOrder = t.getOrder();
                if ((inZOrder.Currency != null) && (inZOrder.Currency.length() > 0)) {
                    z.Currency = inZOrder.Currency;
                }
            }
        }

        // Get SecurityID
        Security sec = sM.getSecurity(z.getSymbolWithSuffix());
        // As with new orders, a miss leaves the replace with its symbol and only logs the ClOrdID.
        if (sec != null) {
            z = (OrderReplace) z.copy();
            // If everything is okay then nullify Symbol
            z.setSymbolSfx(""); //$NON-NLS-1$
            z.SecurityID = sec.getRIC();
            z.IDSource = "5"; //$NON-NLS-1$
        } else {
            Log.error(className, "", "secmastr lookup failed for clordid " + z.getClOrdID()); //$NON-NLS$1$
        }
        Log.debug(className, "setOrderReplaceSpecificData()2", z.Symbol + " " + z.SecurityID + " " + z.Currency + " " + z.TransactTime); //$NON-NLS$1$ //$NON-NLS$2$ //$NON-NLS$3$ //$NON-NLS$4$
        return z;
    }

    /**
     * Cancels skip the Rule80A, HandlInst and currency steps. CxlType and TransactTime are set on
     * the argument, and the RIC swap happens on a copy only when the lookup succeeds.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel z) throws Exception {
        z.CxlType = ""; //$NON-NLS-1$
        z.TransactTime = z.SendingTime;
        // Get SecurityID
        Security sec = sM.getSecurity(z.getSymbolWithSuffix());
        if (sec != null) {
            z = (OrderCancel) z.copy();
            // If everything is okay then nullify Symbol
            z.setSymbolSfx(""); //$NON-NLS-1$
            z.SecurityID = sec.getRIC();
            z.IDSource = "5"; //$NON-NLS-1$
        } else {
            Log.error(className, "", "secmastr lookup failed for clordid " + z.getClOrdID()); //$NON-NLS$1$
        }
        return z;
    }

    /**
     * The mapped outbound ticket ID is written onto the execution before the store lookup, so it
     * stays set even when no ticket is found. TargetSubID echoes the SenderSubID of the order held
     * on that ticket.
     */
    public TicketMessage setExecutionSpecificData(Execution execution) throws Exception {
        // Map the incoming ticket id to the outbound order ticket id
        execution.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(execution.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(execution.TicketID);
        if (t == null) {
            // With no stored ticket, the execution returns carrying the mapped TicketID but with
            // TargetSubID left as it was.
            Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + execution.TicketID); //$NON-NLS$1$
            return execution;
        } else {
            // Get orginal order to extract SubID
            execution.TargetSubID = t.getOrder().SenderSubID;
        }
        return execution;
    }

    /**
     * Same mapping and SubID copy as setExecutionSpecificData, applied to a cancel reject, and
     * typed to return CancelReject.
     */
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        // Map the incoming ticket id to the outbound order ticket id
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t == null) {
            // A missing ticket leaves TargetSubID unset while TicketID already holds the mapped
            // value.
            Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID); //$NON-NLS$1$
            return cancelReject;
        } else {
            // Get orginal order to extract SubID
            cancelReject.TargetSubID = t.getOrder().SenderSubID;
        }
        return cancelReject;
    }
}
