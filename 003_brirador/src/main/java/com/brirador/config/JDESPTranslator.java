/*
 * Prepares outbound new and replace orders and routes fills and cancel rejects back to the sub ID
 * the order came from. For peg orders (OrdType "P"), it derives ExecInst from the side and
 * PegSelectionIndex. When MaxFloor is positive, it moves those peg settings and the basket
 * symbol's UDF1 and UDF2 values into display tags, then clears ExecInst and PegDifference. Orders,
 * replaces and cancels reach the parent translator as copies with SenderSubID blanked. Executions
 * and cancel rejects get TargetSubID from the SenderSubID of the order held in the ZConnection
 * ticket store.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;

public class JDESPTranslator extends BroadCortTranslator {

    /**
     * Tag numbers under which the display copies of the UDF1 value, ExecInst, the UDF2 value and
     * PegDifference are set as user-defined fields.
     */
    private static final int DISPLAY_RANGE_TAG = 8020;
    private static final int DISPLAY_EXEC_INST_TAG = 9391;
    private static final int DISPLAY_PRICE_TAG = 9392;
    private static final int DISPLAY_PEG_DIFF_TAG = 9396;


    /**
     * The peg rewrite is applied to the caller's ZOrder itself, so the caller sees the ExecInst,
     * PegDifference and tag changes; only the SenderSubID blanking is confined to a copy.
     */
    public TicketMessage setOrderSpecificData(ZOrder zo_t) throws Exception {

        // if order type is Peg

        if (zo_t.OrdType.equals("P")) {


            // Sides 1 and 3 map index 1 to P and 0 to R, while sides 2, 4, 5 and 6 swap this.
            // Index 2 gives M for both groups, and any other index or side leaves ExecInst as it
            // was.
            if (zo_t.Side.equals("1") || zo_t.Side.equals("3")) {

                if (zo_t.PegSelectionIndex == 1)
                    zo_t.ExecInst = "P";
                else if (zo_t.PegSelectionIndex == 0)
                    zo_t.ExecInst = "R";
                else if (zo_t.PegSelectionIndex == 2)
                    zo_t.ExecInst = "M";
            } else if (zo_t.Side.equals("2") || zo_t.Side.equals("4") || zo_t.Side.equals("5") || zo_t.Side.equals("6")) {
                if (zo_t.PegSelectionIndex == 0)
                    zo_t.ExecInst = "P";
                else if (zo_t.PegSelectionIndex == 1)
                    zo_t.ExecInst = "R";
                else if (zo_t.PegSelectionIndex == 2)
                    zo_t.ExecInst = "M";
            }
            // ExecInst must be written to its tag before it is cleared, and PegDifference is
            // tagged before being set to NaN.
            if (zo_t.MaxFloor > 0) {
                // An unknown ticket or basket symbol yields an empty string, which is still set as
                // the range tag.
                zo_t.setUserDefinedField(DISPLAY_RANGE_TAG, getUDF1FromTicketID(zo_t.TicketID));
                zo_t.setUserDefinedField(DISPLAY_EXEC_INST_TAG, zo_t.ExecInst);
                // The UDF2 lookup runs twice when it finds a value, once to test and once to fill
                // the price tag; an empty value leaves the tag unset.
                if (getUDF2FromTicketID(zo_t.TicketID).length() > 0) {
                    zo_t.setUserDefinedField(DISPLAY_PRICE_TAG, getUDF2FromTicketID(zo_t.TicketID));
                }
                // Zero, negative or NaN differences are not tagged, since NaN > 0 is false.
                if (zo_t.PegDifference > 0) {
                    zo_t.setUserDefinedField(DISPLAY_PEG_DIFF_TAG, Double.toString(zo_t.PegDifference));
                }
                zo_t.ExecInst = "";
                zo_t.PegDifference = Double.NaN;
            }
        }


        //SENDER SUB ID
        ZOrder copy_zo_t = (ZOrder) zo_t.copy();
        // Blanked only on the copy handed to the parent, so the caller's ZOrder keeps its
        // SenderSubID.
        copy_zo_t.SenderSubID = "";
        return (super.setOrderSpecificData(copy_zo_t));
    }

    /**
     * Applies the same peg mapping and display-tag handling as setOrderSpecificData to the replace
     * in place, then passes a copy with SenderSubID blanked to the parent.
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace or_t) throws Exception {

        if (or_t.OrdType.equals("P")) {


            if (or_t.Side.equals("1") || or_t.Side.equals("3")) {

                if (or_t.PegSelectionIndex == 1)
                    or_t.ExecInst = "P";
                else if (or_t.PegSelectionIndex == 0)
                    or_t.ExecInst = "R";
                else if (or_t.PegSelectionIndex == 2)
                    or_t.ExecInst = "M";
            } else if (or_t.Side.equals("2") || or_t.Side.equals("4") || or_t.Side.equals("5") || or_t.Side.equals("6")) {
                if (or_t.PegSelectionIndex == 0)
                    or_t.ExecInst = "P";
                else if (or_t.PegSelectionIndex == 1)
                    or_t.ExecInst = "R";
                else if (or_t.PegSelectionIndex == 2)
                    or_t.ExecInst = "M";
            }
            if (or_t.MaxFloor > 0) {
                or_t.setUserDefinedField(DISPLAY_RANGE_TAG, getUDF1FromTicketID(or_t.TicketID));
                or_t.setUserDefinedField(DISPLAY_EXEC_INST_TAG, or_t.ExecInst);
                if (getUDF2FromTicketID(or_t.TicketID).length() > 0) {
                    or_t.setUserDefinedField(DISPLAY_PRICE_TAG, getUDF2FromTicketID(or_t.TicketID));
                }
                if (or_t.PegDifference > 0) {
                    or_t.setUserDefinedField(DISPLAY_PEG_DIFF_TAG, Double.toString(or_t.PegDifference));
                }
                or_t.ExecInst = "";
                or_t.PegDifference = Double.NaN;
            }
        }

        //SENDER SUB ID
        OrderReplace copy_or_t = (OrderReplace) or_t.copy();
        copy_or_t.SenderSubID = "";
        return (super.setOrderReplaceSpecificData(copy_or_t));
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel oc_t) throws Exception {
        OrderCancel copy_oc_t = (OrderCancel) oc_t.copy();
        copy_oc_t.SenderSubID = "";
        return (super.setOrderCancelSpecificData(copy_oc_t));
    }


    /**
     * This method does not call the parent translator. The incoming map key becomes the outbound
     * ticket ID, which replaces TicketID and finds the stored ticket. If no ticket is found,
     * TargetSubID stays as received.
     */
    public TicketMessage setExecutionSpecificData(Execution ex_t) throws Exception {
        ex_t.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(ex_t.getIncomingTicketIdMapKey());

        Ticket ticket_t = ZConnection.getTicketStore().get(ex_t.TicketID);
        if (ticket_t != null) {
            ex_t.TargetSubID = ticket_t.getOrder().SenderSubID;
        }
        return (TicketMessage) (ex_t);
    }


    public CancelReject setCancelRejectSpecificData(CancelReject cr_t) throws Exception {
        cr_t.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cr_t.getIncomingTicketIdMapKey());

        Ticket ticket_t = ZConnection.getTicketStore().get(cr_t.TicketID);
        if (ticket_t != null) {
            cr_t.TargetSubID = ticket_t.getOrder().SenderSubID;
        }
        return cr_t;
    }

    /**
     * Walks from the ticket to its parent Wave, then to that Wave's parent Basket, and reads UDF1
     * from the basket's record for the ticket's symbol. It returns an empty string for a null or
     * empty ID, a ticket not in the store, or a symbol the basket lacks. The casts throw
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
