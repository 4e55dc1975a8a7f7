/*
 * Adds security identifiers and carried-over fields to outgoing new orders, replaces and cancels
 * after the BroadCortTranslator base has done its own translation. With SMF lookup on, each
 * message type asks the shared SecurityMaster for a CUSIP and, if one comes back, writes it into
 * SecurityID and sets IDSource on the same object. Replaces fetch the original order from the
 * ZConnection ticket store by TicketID, copy a fixed list of user-defined fields and the timing
 * fields across, and take MaxFloor and MinQty from the original's UDFs, while new orders take
 * MaxFloor and MinQty from their own UDFs.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class GSEUROV2Translator extends
        com.brirador.config.BroadCortTranslator {

    /**
     * User-defined field numbers copied from the original order onto each replace; a field is
     * copied only when the original holds a non-empty value, so a missing value never overwrites
     * what the replace already carries.
     */
    private int[] mUDFs = {8031, 8038, 8039, 8042, 8035,
            8040, 8036, 8037, 8044, 8041, 8045, 20000};

    private static final String className = "GSEUROTranslator";
    private static final int MAX_FLOOR_UDF = 8111;
    private static final int MIN_QTY_UDF = 8110;

    SecurityMaster secMaster = SecurityMaster.getInstance();

    /**
     * Static, so all instances share one setting; each constructor call re-reads the property and
     * overwrites the value for every instance.
     */
    static boolean doSMFLookup = false;

    public GSEUROV2Translator() {
        doSMFLookup = getSmfSetup();
    }

    // setup: SMF_VERIFY=ON or TRUE turns on SMF lookup for getting a security's CUSIP
    boolean getSmfSetup() {
        // The comparison ignores case, so "on" or "True" also enable lookup; a missing property
        // returns null and leaves lookup off, as does any other value.
        String smfSet = com.brirador.utils.properties.PropertyFile.getInstance
                ().getProperty("SMF_VERIFY");
        if (smfSet != null &&
                (smfSet.equalsIgnoreCase("ON") ||
                smfSet.equalsIgnoreCase("TRUE"))) {
            return true;
        }
        return false;
    }

    /**
     * Changes the replace in place and returns nothing; with no ticket stored under the TicketID
     * it logs an error and leaves the replace unchanged, and a ticket holding no order is skipped
     * silently.
     */
    void getTagsFromOrigOrder(OrderReplace outOrder) {
        ZOrder origOrder = null;
        Ticket origTicket = ZConnection.getTicketStore().get(outOrder.TicketID);
        if (origTicket == null) {
            Log.error(className, "getTagsFromOrigOrder()",
                    "orig ticket is null for TicketID " + outOrder.TicketID);
            return;
        }
        origOrder = origTicket.getOrder();
        if (origOrder != null) {
            for (int i = 0; i < mUDFs.length; i++) {
                String mTagVal = origOrder.getUserDefinedField(
                        mUDFs[i]);
                if (mTagVal != null && mTagVal.length() > 0) {
                    outOrder.setUserDefinedField(mUDFs[i], mTagVal);
                }
            }

            //now look for tag 168
            String eTime = origOrder.EffectiveTime;
            if (eTime != null && eTime.length() > 0) {
                // The original's EffectiveTime travels as UDF 168 on the replace, while ExpireTime
                // below goes straight into the replace's own field.
                outOrder.setUserDefinedField(168, eTime);
            }

            String expTime = origOrder.ExpireTime;
            if (expTime != null && expTime.length() > 0) {
                outOrder.ExpireTime = expTime;
            }
        }
    }

    public com.brirador.message.TicketMessage setOrderReplaceSpecificData(
            com.brirador.message.OrderReplace outOrder)
            throws Exception {

        super.setOrderReplaceSpecificData(outOrder);

        if (doSMFLookup) {
            // SecurityID is replaced only when the lookup yields a non-empty CUSIP; an unknown
            // symbol gets "" from getCusip, so whatever the base class set stays in place.
            String cusip = getCusip(outOrder.getSymbolWithSuffix());
            if (cusip != null && cusip.length() > 0) {
                outOrder.SecurityID = cusip;
                outOrder.IDSource = "5";
            }
        }

        getTagsFromOrigOrder(outOrder);

        Ticket origTicket = ZConnection.getTicketStore().get(
                outOrder.TicketID);
        // The ticket is fetched a second time here; when it is missing, the error is logged once
        // in getTagsFromOrigOrder and again here, and the replace goes out without MaxFloor or
        // MinQty.
        if (origTicket == null) {
            Log.error(className, "setOrderReplaceSpecificData()",
                    "orig ticket is null for TicketID " +
                    outOrder.TicketID);
            return outOrder;
        }
        ZOrder origOrder = origTicket.getOrder();
        if (origOrder != null) {
            String maxFloor = origOrder.getUserDefinedField(MAX_FLOOR_UDF);
            if (maxFloor != null && maxFloor.length() > 0) {
                outOrder = (OrderReplace) outOrder.copy();
                // Example: UDF 8111 of "500" on the original gives MaxFloor 500 on a fresh copy,
                // whose UDF 8111 is then blanked; text that is not an integer throws
                // NumberFormatException out of the method.
                outOrder.MaxFloor = Integer.parseInt(maxFloor);
                outOrder.setUserDefinedField(MAX_FLOOR_UDF, "");
            }
            String minQty = origOrder.getUserDefinedField(MIN_QTY_UDF);
            if (minQty != null && minQty.length() > 0) {
                outOrder = (OrderReplace) outOrder.copy();
                outOrder.MinQty = Integer.parseInt(minQty);
                outOrder.setUserDefinedField(MIN_QTY_UDF, "");
            }
        }
        return outOrder;
    }

    public com.brirador.message.TicketMessage setOrderSpecificData(
            com.brirador.message.ZOrder outOrder)
            throws Exception {
        super.setOrderSpecificData(outOrder);

        if (doSMFLookup) {
            String cusip = getCusip(outOrder.getSymbolWithSuffix());
            if (cusip != null && cusip.length() > 0) {
                outOrder.SecurityID = cusip;
                outOrder.IDSource = "5";
            }
        }

        // Each present value makes outOrder point at a new copy before it is changed, so the
        // returned object can differ from the argument the caller passed in.
        String maxFloor = outOrder.getUserDefinedField(MAX_FLOOR_UDF);
        if (maxFloor != null && maxFloor.length() > 0) {
            outOrder = (ZOrder) outOrder.copy();
            outOrder.MaxFloor = Integer.parseInt(maxFloor);
            outOrder.setUserDefinedField(MAX_FLOOR_UDF, "");
        }
        String minQty = outOrder.getUserDefinedField(MIN_QTY_UDF);
        if (minQty != null && minQty.length() > 0) {
            outOrder = (ZOrder) outOrder.copy();
            outOrder.MinQty = Integer.parseInt(minQty);
            outOrder.setUserDefinedField(MIN_QTY_UDF, "");
        }
        return outOrder;
    }

    /**
     * setOrderCancelSpecificData
     *
     * @param cancel OrderCancel
     * @return TicketMessage
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws
            Exception {
        super.setOrderCancelSpecificData(cancel);

        if (doSMFLookup) {
            String cusip = getCusip(cancel.getSymbolWithSuffix());
            if (cusip != null && cusip.length() > 0) {
                cancel.SecurityID = cusip;
                cancel.IDSource = "5";
            }
        }
        return cancel;
    }

    /**
     * Returns "" rather than null, both when the SecurityMaster has no entry for the symbol (an
     * error is logged) and when the entry's CUSIP is null or empty, so callers only need the
     * length check.
     */
    String getCusip(String symbol) {
        String cusip = "";
        Security sec = secMaster.getSecurity(symbol);
        if (sec != null) {
            cusip = sec.getCusip();
        } else {
            Log.error(className, "getCusip()", "sec in null for " + symbol);
            return "";
        }
        if (cusip != null && cusip.length() > 0) {
            return cusip;
        }
        return "";
    }

    String getCurrency(String symbol) {
        String currency = "";
        Security sec = secMaster.getSecurity(symbol);
        if (sec != null) {
            currency = sec.getCurrency();
        } else {
            Log.error(className, "getCurrency()", "sec in null for " + symbol);
            return "";
        }
        if (currency != null && currency.length() > 0) {
            return currency;
        }
        return "";
    }
}
