/*
 * Groups child order tickets under per-symbol global tickets and keeps them in the shared ticket
 * store reached through ZConnection. The constructor installs a GlobalFillProcessor on the
 * MessageBinder singleton. It then rebuilds the store from the trade store, global tickets first
 * and their child tickets second. Last, it replays the executions and cancel rejects the trade
 * store holds as unprocessed, so they meet tickets that are already loaded. Later calls build and
 * send new global tickets from a list of child tickets, or pass cancels and replaces on child
 * tickets to the global ticket that owns them.
 */
package com.brirador.utils;

import com.brirador.base.GlobalTicket;
import com.brirador.base.MessageBinder;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.neuron.client.GlobalFillProcessor;
import com.brirador.sahara.communicator.ZConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class GlobalTicketManager {
    /**
     * The order of the three steps matters. The fill processor is in place before any execution is
     * replayed, and init fills the ticket store before handleUnprocessedFills looks tickets up in
     * it.
     */
    public GlobalTicketManager(MessageListener aML) {
        MessageBinder.getInstance().setFillProcessor(new GlobalFillProcessor(aML));
        init();
        handleUnprocessedFills();
    }

    private void init() {
        ZConnection con = ZConnection.getInstance();

        // Global tickets for the profile's comp id and sub id go into the store before any child
        // ticket, because each child finds its parent in this same store by global ticket id.
        TicketCollection tc = ZConnection.getTicketStore();
        GlobalTicket[] gtickets = con.getTradeStore().getGlobalTickets(con.getUserProfile().getCompId(), con.getUserProfile().getSubId());
        for (GlobalTicket gt : gtickets) {
            tc.add(gt);
        }
        GlobalTicket gt = null;
        int count = 0;
        Hashtable all_tickets = con.getTradeStore().getAllTickets(con.getUserProfile().getSubId());
        for (Ticket t : (Collection<Ticket>) all_tickets.values()) {
            // Only ids ending in "DT" are handled here as child tickets; every other ticket in the
            // map is skipped.
            if (t.getID().endsWith("DT")) {
                count++;
                // The child is stored under its own id whether or not its parent turns up, so an
                // orphan stays visible after it is rejected.
                tc.put(t.getID(), t);
                gt = (GlobalTicket) tc.get(t.getGlobalTicketId());
                if (gt != null) {
                    gt.addTicket(t);
                } else {
                    // child ticket without a known global ticket
                    rejectOrder(t);
                }
            }
        }
    }

    /**
     * Closes out a child ticket whose global ticket is missing, and only if it still has leaves
     * shares. With no fills (cum qty 0) it gets an order reject. With part filled, say 300 of 500
     * shares, it gets a cancel, so the 300 filled shares are kept. Exceptions are logged and not
     * rethrown, so one bad ticket does not stop init.
     */
    private void rejectOrder(Ticket aT) {
        try {
            if (aT.getLeavesShares() > 0) {
                Execution e = null;
                if (aT.getCumQty() == 0) {
                    e = aT.createOrderReject("GlobalTicket not found");
                } else { //filled, then canceled should show up as cancel
                    e = aT.createCancel();
                    e.Text = "GlobalTicket not found";
                }
                // The execution is attached to the ticket before it is saved to the trade store.
                aT.addExecution(e);
                ZConnection.getInstance().getTradeStore().saveMessage(false, e, (short) 2);
            }
        } catch (Exception ex) {
            Log.error("GlobalTicketManager", "rejectOrder", ex.getMessage());
        }
    }

    /**
     * Groups the tickets by symbol. The first ticket of a symbol is passed to a new GlobalTicket,
     * and later ones are added to it as children. For example, tickets for A, B, A give two global
     * tickets, and the one for A also holds the second A ticket. An empty list creates and sends
     * nothing.
     */
    public void createAndSendGlobalTickets(ArrayList global) throws Throwable {
        ZConnection pZC = ZConnection.getInstance();

        Ticket t = null;
        GlobalTicket gt = null;
        HashMap gTicketMap = new HashMap();
        Vector gTickets = new Vector();
        int size = global.size();
        for (int i = 0; i < size; i++) {
            t = (Ticket) global.get(i);
            gt = (GlobalTicket) gTicketMap.get(t.getSymbol());
            if (gt != null) {
                gt.addChildTicket(t);
            } else {
                gt = new GlobalTicket(t);
                gTicketMap.put(t.getSymbol(), gt);
                gTickets.add(gt);
            }
            // Every input ticket is put in the store under its own id, whether it seeded a global
            // ticket or joined one as a child.
            ZConnection.getTicketStore().put(t.getID(), t);

        }
        if (gTickets.size() > 0) {//need to save global ticket to db
            try {
                // The global tickets are saved in one batch before any is sent. If that save or a
                // send throws, the error is logged and the remaining global tickets are not sent.
                pZC.getTradeStore().saveGlobalTickets(gTickets, false);
                int size2 = gTickets.size();
                for (int i = 0; i < size2; i++) {
                    t = (Ticket) gTickets.get(i);
                    ZConnection.getTicketStore().add(t);
                    t.getOrder().send(pZC);
                }
            } catch (Exception e) {
                Log.error("GlobalTicketManager", "sendGlobalTickets", e.getMessage());
            }
        }
    }

    /**
     * Works in two passes. First, each OrderCancel for a stored ticket whose id ends in ".DT" is
     * attached to that ticket. Then the global ticket of each matched ticket sends its cancel,
     * once per matched child, so a global ticket with two matched children is called twice.
     */
    public void cancelGlobalTickets(ArrayList orders) {
        ZConnection con = ZConnection.getInstance();
        ArrayList gtickets = new ArrayList();
        int size = orders.size();
        for (int i = 0; i < size; i++) {
            OrderCancel oc = (OrderCancel) orders.get(i);
            if (oc.TicketID.endsWith(".DT")) {

                Ticket t = ZConnection.getTicketStore().get(oc.TicketID);
                if (t != null) {
                    t.addOrderCancel(oc);
                    gtickets.add(t);
                }
            }
        }
        int size2 = gtickets.size();
        for (int i = 0; i < size2; i++) {
            Ticket t = (Ticket) gtickets.get(i);
            // A ticket with an empty global ticket id is skipped, and so is a global id that is
            // not in the store.
            if (!t.getGlobalTicketId().equals("")) {
                GlobalTicket gt = (GlobalTicket) ZConnection.getTicketStore().get(t.getGlobalTicketId());
                if (gt != null) {
                    gt.sendOrderCancel();
                }
            }
        }
    }

    /**
     * The same two passes as cancelGlobalTickets, using OrderReplace and sendOrderReplace.
     */
    public void replaceGlobalTickets(ArrayList orders) {
        ZConnection con = ZConnection.getInstance();
        ArrayList gtickets = new ArrayList();
        int size = orders.size();
        for (int i = 0; i < size; i++) {
            OrderReplace oc = (OrderReplace) orders.get(i);
            if (oc.TicketID.endsWith(".DT")) {

                Ticket t = ZConnection.getTicketStore().get(oc.TicketID);
                if (t != null) {
                    t.addOrderReplace(oc);
                    gtickets.add(t);
                }
            }
        }
        int size2 = gtickets.size();
        for (int i = 0; i < size2; i++) {
            Ticket t = (Ticket) gtickets.get(i);
            if (!t.getGlobalTicketId().equals("")) {
                GlobalTicket gt = (GlobalTicket) ZConnection.getTicketStore().get(t.getGlobalTicketId());
                if (gt != null) {
                    gt.sendOrderReplace();
                }
            }
        }
    }

    /**
     * Replays all stored executions first and then all cancel rejects, both for the profile's sub
     * id, through ZConnection's processIncomingExecution and processIncomingCancelReject.
     */
    private void handleUnprocessedFills() {
        ZConnection con = ZConnection.getInstance();
        ArrayList exec = con.getTradeStore().getUnprocessedExec(con.getUserProfile().getSubId());
        for (int i = 0; i < exec.size(); i++) {
            con.processIncomingExecution((Execution) exec.get(i));
        }
        ArrayList canRej = con.getTradeStore().getUnprocessedCanRej(con.getUserProfile().getSubId());
        for (int i = 0; i < canRej.size(); i++) {
            con.processIncomingCancelReject((CancelReject) canRej.get(i));
        }
    }
}
