/*
 * Rewrites outbound orders, replaces and cancels from the SecurityMaster entry for the symbol with
 * its suffix. Rule80A "A" or a blank CxlType is set on the caller's message first. A found
 * security switches work to a copy with the suffix cleared, SecurityID set to its RIC, IDSource
 * "5" and, except on cancels, its currency. TransactTime is then set from SendingTime on whichever
 * object is returned, and a failed lookup is logged.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class JPMFToCSFBTranslator extends AbstractTranslator {
    /**
     * Fetched from the SecurityMaster singleton in the constructor and shared by all three
     * methods.
     */
    SecurityMaster sM = null;
    private final static String className = "JPMFToCFSBTranslator";

    public JPMFToCSFBTranslator() {
        init();
    }

    private void init() {
        sM = com.brirador.utils.SecurityMaster.getInstance();
    }


    public TicketMessage setOrderSpecificData(ZOrder zo_t) throws Exception {

        zo_t.Rule80A = "A";
        Security m_sec = sM.getSecurity(zo_t.getSymbolWithSuffix());
        if (m_sec != null) {
            zo_t = (ZOrder) zo_t.copy();
            zo_t.setSymbolSfx("");
            zo_t.SecurityID = m_sec.getRIC();
            zo_t.IDSource = "5";
            zo_t.Currency = m_sec.getCurrency();
        } else {
            Log.error(className, "", "secmastr lookup failed for clordid " + zo_t.getClOrdID());
        }

        // This runs after the branch, so on a hit only the returned copy gets TransactTime, while
        // Rule80A, set before copying, is on both.
        zo_t.TransactTime = zo_t.SendingTime;
        return zo_t;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace or_t) throws Exception {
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
        or_t.TransactTime = or_t.SendingTime;
        return (TicketMessage) (or_t);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel oc_t) throws Exception {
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
        // As with orders, the caller's cancel lacks TransactTime when a copy was returned.
        oc_t.TransactTime = oc_t.SendingTime;
        return (TicketMessage) (oc_t);
    }

}
