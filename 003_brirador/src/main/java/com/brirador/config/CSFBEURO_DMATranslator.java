/*
 * Prepares outbound messages for the EURO_DMA connection. New and replace orders are marked as
 * agency with HandlInst "1", and their TransactTime is copied from SendingTime. They also take
 * their currency from the matching inbound ticket in the basket. Orders, replaces and cancels have
 * their symbol replaced by the security's RIC when the security master knows the suffixed symbol.
 * Executions and cancel rejects are mapped back to the outbound order's ticket ID and given that
 * order's SenderSubID as TargetSubID.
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
 * Translator for EURO_DMA connection.
 */

public class CSFBEURO_DMATranslator extends AbstractTranslator {
    /**
     * Obtained from the SecurityMaster singleton in the constructor and used by the order, replace
     * and cancel methods to resolve the suffixed symbol.
     */
    SecurityMaster sM = null;
    private static final String className = "CSFBEURO_DMATranslator"; //$NON-NLS$

    public CSFBEURO_DMATranslator() {
        init();
    }

    private void init() {
        sM = SecurityMaster.getInstance();
    }

    /**
     * The fields set ahead of copy() land on the argument. The symbol clearing and the RIC fields
     * land only on the returned copy, and a lookup miss returns the argument itself.
     */
    public TicketMessage setOrderSpecificData(ZOrder z) throws Exception {
        Log.debug(className, "setOrderSpecificData()1", z.Symbol + " " + z.getClOrdID()); //$NON-NLS$1$
        // Agency order
        z.Rule80A = "A"; //$NON-NLS-1$
        // "1" is what separates this method from the EURO_CASH version, which sends "3".
        z.HandlInst = "1"; //$NON-NLS-1$
        z.TransactTime = z.SendingTime;
        // Currency is overridden only when the basket, its inbound ticket for this suffixed
        // symbol, and a non-empty inbound currency all exist. Otherwise the order's own value
        // stays.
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
        // A null Security leaves the symbol in place with no SecurityID or IDSource added, and the
        // order is still returned for sending.
        if (sec != null) {
            z = (ZOrder) z.copy();
            // If everything is okay then nullify Symbol
            z.setSymbolSfx(""); //$NON-NLS-1$
            // The RIC goes into SecurityID with IDSource "5" beside it, replacing the symbol
            // cleared on the line above.
            z.SecurityID = sec.getRIC();
            z.IDSource = "5"; //$NON-NLS-1$
        } else {
            Log.error(className, "", "secmastr lookup failed for clordid " + z.getClOrdID()); //$NON-NLS$1$
        }
        Log.debug(className, "setOrderSpecificData()2", z.Symbol + " " + z.SecurityID + " " + z.Currency + " " + z.TransactTime); //$NON-NLS$1$ //$NON-NLS$2$ //$NON-NLS$3$ //$NON-NLS$4$
        return z;
    }

    /**
     * Replace counterpart of setOrderSpecificData. It uses the same HandlInst "1", currency lookup
     * and RIC substitution.
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace z) throws Exception {
        Log.debug(className, "setOrderReplaceSpecificData()1", z.Symbol + " " + z.getClOrdID()); //$NON-NLS$1$
        // Agency order
        z.Rule80A = "A"; //$NON-NLS-1$
        z.HandlInst = "1"; //$NON-NLS-1$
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
        // If the lookup fails, the replace keeps its symbol and the ClOrdID is logged.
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
     * Only CxlType, TransactTime and the RIC substitution apply to cancels. There is no Rule80A,
     * HandlInst or currency handling here.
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
     * The incoming ticket ID map key is translated to the outbound order's ticket ID, which stays
     * on the execution either way. Only a ticket present in the store supplies the SenderSubID
     * copied into TargetSubID.
     */
    public TicketMessage setExecutionSpecificData(Execution execution) throws Exception {
        // Map the incoming ticket id to the outbound order ticket id
        execution.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(execution.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(execution.TicketID);
        if (t == null) {
            // The execution is still returned so it can be passed on, just without a TargetSubID
            // from the original order.
            Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + execution.TicketID); //$NON-NLS$1$
            return execution;
        } else {
            // Get orginal order to extract SubID
            execution.TargetSubID = t.getOrder().SenderSubID;
        }
        return execution;
    }

    /**
     * Applies the execution logic to a cancel reject: map the ticket ID, then copy SenderSubID
     * when the ticket exists.
     */
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        // Map the incoming ticket id to the outbound order ticket id
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t == null) {
            // With no stored ticket, the reject keeps the mapped TicketID and its existing
            // TargetSubID.
            Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID); //$NON-NLS$1$
            return cancelReject;
        } else {
            // Get orginal order to extract SubID
            cancelReject.TargetSubID = t.getOrder().SenderSubID;
        }
        return cancelReject;
    }
}
