/*
 * Fills security identity and algo parameters on outbound messages. New orders, cancels and
 * replaces take SecurityID from the basket symbol's UDF1 and IDSource from its UDF2 when those are
 * non-empty, changing the message in place. Replaces also copy user-defined fields 6061 to 6065
 * and 9110 from the original order in the ZConnection ticket store. Field 6063 instead takes the
 * replace's own ExpireTime when one is given. A missing ticket is only logged, and the replace
 * goes out without those fields.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class JPMAlgoReplace2Translator extends AbstractTranslator {

    public JPMAlgoReplace2Translator() {
    }

    public TicketMessage setOrderSpecificData(ZOrder zo_t) throws Exception {
        // Each lookup runs twice when it finds a value, once to test and once to assign. An empty
        // result leaves the existing SecurityID or IDSource untouched.
        if (getUDF1FromTicketID(zo_t.TicketID).length() > 0) {
            zo_t.SecurityID = getUDF1FromTicketID(zo_t.TicketID);
        }
        if (getUDF2FromTicketID(zo_t.TicketID).length() > 0) {
            zo_t.IDSource = getUDF2FromTicketID(zo_t.TicketID);
        }
        return zo_t;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel oc_t) {
        if (getUDF1FromTicketID(oc_t.TicketID).length() > 0) {
            oc_t.SecurityID = getUDF1FromTicketID(oc_t.TicketID);
        }
        if (getUDF2FromTicketID(oc_t.TicketID).length() > 0) {
            oc_t.IDSource = getUDF2FromTicketID(oc_t.TicketID);
        }
        return oc_t;
    }


    public TicketMessage setOrderReplaceSpecificData(OrderReplace or_t) throws Exception {
        if (getUDF1FromTicketID(or_t.TicketID).length() > 0) {
            or_t.SecurityID = getUDF1FromTicketID(or_t.TicketID);
        }
        if (getUDF2FromTicketID(or_t.TicketID).length() > 0) {
            or_t.IDSource = getUDF2FromTicketID(or_t.TicketID);
        }


        // The original ticket is found by the same TicketID used for the UDF lookups above.
        final Ticket t_ticket = ZConnection.getTicketStore().get(or_t.TicketID);

        if (t_ticket == null) {
            Log.info("JPMAlgoReplaceTranslator", "setOrderReplaceSpecificData", "orig ticket is null for TicketID " + or_t.TicketID);
        } else {

            final ZOrder o_zorder = t_ticket.getOrder();
            // A stored ticket with no order leaves all the copied fields unset.
            if (o_zorder != null) {
                or_t.setUserDefinedField(6061, o_zorder.getUserDefinedField(6061));
                or_t.setUserDefinedField(6062, o_zorder.getUserDefinedField(6062));
                // If the replace has an ExpireTime, its own value goes in 6063; if ExpireTime is
                // empty, the original order's 6063 is resent.
                if (or_t.ExpireTime.length() > 0) {
                    or_t.setUserDefinedField(6063, or_t.ExpireTime);
                } else {
                    or_t.setUserDefinedField(6063, o_zorder.getUserDefinedField(6063));
                }
                or_t.setUserDefinedField(6064, o_zorder.getUserDefinedField(6064));
                or_t.setUserDefinedField(6065, o_zorder.getUserDefinedField(6065));
                or_t.setUserDefinedField(9110, o_zorder.getUserDefinedField(9110));
            }
        }
        return or_t;
    }

    /**
     * Reaches the basket's record for the ticket's symbol through the ticket, its parent Wave and
     * that Wave's parent Basket, and returns its UDF1 entry. It returns an empty string for a null
     * or empty ID, an unknown ticket, or a symbol not in the basket. The casts throw
     * ClassCastException if a parent is of another type.
     */
    private String getUDF1FromTicketID(String ticketID) {
        String UDF1_X = "";
        if ((ticketID != null) && (ticketID.length() > 0)) {
            Ticket ticket = ZConnection.getTicketStore().get(ticketID);
            BasketSymbolStatus basSymSt_t = null;
            if (ticket != null) {
                final Wave wave = (Wave) ticket.getParent();
                final Basket basket = (Basket) wave.getParent();
                basSymSt_t = basket.getSymbol(ticket.getSymbol());
                if ((basSymSt_t != null)) {
                    UDF1_X = basSymSt_t.getUDF("UDF1");
                }
            }
        }
        return UDF1_X;
    }


    /**
     * Same walk as getUDF1FromTicketID, reading UDF2 instead.
     */
    private String getUDF2FromTicketID(String ticketID) {
        String UDF2_X = "";

        if ((ticketID != null) && (ticketID.length() > 0)) {
            Ticket ticket = ZConnection.getTicketStore().get(ticketID);
            BasketSymbolStatus basSymSt_t = null;
            if (ticket != null) {
                final Wave wave = (Wave) ticket.getParent();
                final Basket basket = (Basket) wave.getParent();
                basSymSt_t = basket.getSymbol(ticket.getSymbol());
                if ((basSymSt_t != null)) {
                    UDF2_X = basSymSt_t.getUDF("UDF2");
                }
            }
        }
        return UDF2_X;
    }
}
