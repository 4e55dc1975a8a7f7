/*
 * Rewrites outbound orders, replaces and cancels from the SecurityMaster entry for the symbol with
 * its suffix. Each first sets TransactTime from SendingTime, plus Rule80A "A" or a blank CxlType,
 * on the caller's message. If the security is found, work moves to a copy: the suffix is cleared,
 * SecurityID becomes the RIC with IDSource "5", and orders and replaces take its currency. A
 * failed lookup is logged, and the caller's message is returned without these identifiers.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class JPMFToCFSBTranslator extends AbstractTranslator {
    /**
     * Set once from the SecurityMaster singleton by the constructor and read by all three methods.
     */
    SecurityMaster sM = null;

    private final static String className = "JPMFToCFSBTranslator";

    public JPMFToCFSBTranslator() {
        init();
    }

    private void init() {
        sM = com.brirador.utils.SecurityMaster.getInstance();
    }

    public TicketMessage setOrderSpecificData(ZOrder zo_t) throws Exception {

        zo_t.TransactTime = zo_t.SendingTime;
        zo_t.Rule80A = "A";
        Security m_sec = sM.getSecurity(zo_t.getSymbolWithSuffix());
        if (m_sec != null) {
            // The copy is made after TransactTime and Rule80A are set, so both carry them, but
            // only the copy loses the suffix and gains the identifiers.
            zo_t = (ZOrder) zo_t.copy();
            zo_t.setSymbolSfx("");
            zo_t.SecurityID = m_sec.getRIC();
            zo_t.IDSource = "5";
            zo_t.Currency = m_sec.getCurrency();
        } else {
            Log.error(className, "", "secmastr lookup failed for clordid " + zo_t.getClOrdID());
        }
        return zo_t;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace or_t) throws Exception {

        or_t.TransactTime = or_t.SendingTime;
        or_t.Rule80A = "A";
        Security m_sec = sM.getSecurity(or_t.getSymbolWithSuffix());
        if (m_sec != null) {
            or_t = (OrderReplace) or_t.copy();
            or_t.setSymbolSfx("");
            or_t.SecurityID = m_sec.getRIC();
            or_t.IDSource = "5";
            or_t.Currency = m_sec.getCurrency();
        } else {
            Log.error(className, "", "secmastr lookup failed for clordid " + or_t.getClOrdID());
        }

        return (TicketMessage) (or_t);
    }

    /**
     * Unlike orders and replaces, cancels take no Currency from the security.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel oc_t) throws Exception {
        oc_t.TransactTime = oc_t.SendingTime;
        oc_t.CxlType = "";
        Security m_sec = sM.getSecurity(oc_t.getSymbolWithSuffix());
        if (m_sec != null) {
            oc_t = (OrderCancel) oc_t.copy();
            oc_t.setSymbolSfx("");

            oc_t.SecurityID = m_sec.getRIC();
            oc_t.IDSource = "5";
        } else {
            Log.error(className, "", "secmastr lookup failed for clordid " + oc_t.getClOrdID());
        }
        return (TicketMessage) (oc_t);
    }
}
