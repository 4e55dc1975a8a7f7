/*
 * Turns executions and cancel rejects that arrive for a global (parent) ticket into per-child
 * messages. It stores them in the trade store, then binds each one and hands it to the message
 * listener. Both entry points fetch the global ticket from the connection's shared ticket store by
 * the message's TicketID. From there the ticket itself supplies the derived child messages. The
 * ticket's replace and cancel request flags are cleared here, so a later message for the same
 * ticket takes a different branch. Each database write runs with auto-commit switched off and
 * switches it back on before returning, on success and on a failed save alike.
 */
package com.brirador.neuron.client;

import com.brirador.base.GlobalTicket;
import com.brirador.base.MessageBinder;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.server.FixEngineException;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.MessageListener;
import com.brirador.utils.TicketCollection;

import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no per-message state; the connection and ticket store come from ZConnection statics, so
 * every instance works on the same store.
 */
public class GlobalFillProcessor {
    ZConnection zconn;
    String      classname = "GlobalFillProcessor";
    TicketCollection  outboundTicketStore;
    MessageListener messageListener;

    /**
     * The listener passed in receives every execution and cancel reject this class forwards.
     */
    public GlobalFillProcessor(MessageListener ml) {
        this.messageListener = ml;
        zconn = ZConnection.getInstance();
        outboundTicketStore = ZConnection.getTicketStore();
    }

    /**
     * Three paths: a single-child rejection becomes a cancel reject, a replace confirmation with a
     * partial replace pending spawns new global tickets, and anything else is split into child
     * executions. OrdStatus and ExecType are compared as FIX code strings.
     */
    public void processExecution(Execution ex) {
        GlobalTicket ticket = null;
        ticket = (GlobalTicket) outboundTicketStore.get(ex.TicketID);
        // "8" is the FIX OrdStatus for a rejected order; when the ticket has more or fewer than
        // one child, control falls through to the allocation path below.
        if (ex.OrdStatus.equals("8")) {
            HashMap childTickets = ticket.getChildTickets();
            if (childTickets.size() == 1) {
                Ticket t = (Ticket) childTickets.values().iterator().next();
                // A cancel reject is built only when a replace was requested and
                // getOrderReplaceNotSent returns null; the routing fields are copied from the
                // execution so the reject travels the same sessions.
                if (t.getOrderReplaceNotSent() == null && t.isReplaceRequested()) {
                    CancelReject cr = new CancelReject(t);
                    cr.Status = "8";
                    cr.CxlRejReason = 0;
                    cr.TicketID = t.getID();
                    cr.TargetCompID = ex.TargetCompID;
                    cr.TargetSubID = ex.TargetSubID;
                    cr.SenderCompID = ex.SenderCompID;
                    cr.SenderSubID = ex.SenderSubID;
                    cr.SendingTime = ex.SendingTime;
                    // The reject's OrderID is the execution's order ID with ".DT" appended, e.g.
                    // "A17" becomes "A17.DT".
                    cr.OrderID = new StringBuffer().append(ex.getOrderID()).append(".DT").toString();
                    // Clearing the flag before persisting means the stored child ticket no longer
                    // shows a replace in flight.
                    t.setReplaceRequested(false);
                    updateDB(t, cr, ex);
                    MessageBinder.getInstance().bindCanRej(cr);
                    messageListener.handleOrderCancelReject(cr);
                }
                // Returns even when no reject was built, so a single-child rejection never reaches
                // the allocation path.
                return;
            }
        }
        // "5" is the FIX code for a replace, checked in both OrdStatus and ExecType.
        if (ex.OrdStatus.equals("5") || ex.ExecType.equals("5")) {
            ticket.setReplaceRequested(false);
            // New tickets are created and sent before the flag is cleared and the ticket saved;
            // sendPendingCR runs last so queued requests follow the replacement.
            if (ticket.partialReplaceRequested()) {
                // send out the replacement global tickets, then close this one
                createNewGlobalTickets(ticket);
                ticket.setPartialReplaceRequested(false);
                updateDB(ticket, ex);
                ticket.sendPendingCR();
                return;
            }
        }
        //from here, get all child fills of the global ticket
        Vector ticketFillsVector = ticket.getAllocations(ex);
        if(ticketFillsVector == null) return;
        // Child executions are saved before any is bound or dispatched.
        updateDB(ticketFillsVector, ex);
        for(int i=0; i<ticketFillsVector.size(); i++) {
            Execution childExecution = (Execution) ticketFillsVector.get(i);
            MessageBinder.getInstance().bindExecution(childExecution);
            messageListener.handleExecution(childExecution);
        }
    }

    /**
     * Unknown ticket IDs are ignored. All three request flags are cleared before the ticket builds
     * its queue of per-child rejects.
     */
    public void processCancelReject(CancelReject cr) {
        GlobalTicket ticket = null;
        ticket = (GlobalTicket)outboundTicketStore.get(cr.TicketID);
        if(ticket == null) return;
        if (ticket.isReplaceRequested())
            ticket.setReplaceRequested(false);
        if (ticket.partialReplaceRequested())
            ticket.setPartialReplaceRequested(false);
        if (ticket.isCancelRequested())
            ticket.setCancelRequested(false);
        Vector queue = ticket.getCancelRejects(cr);
        // A null queue also skips sendPendingCR.
        if(queue == null) return;
        persistCancelRejects(queue, cr, ticket);
        for(int i=0; i<queue.size(); i++) {
            CancelReject c = (CancelReject) queue.get(i);
            MessageBinder.getInstance().bindCanRej(c);
            messageListener.handleOrderCancelReject(c);
        }
        ticket.sendPendingCR();
    }

    /**
     * For each ticket awaiting a replace, builds a new global ticket, stamps its order with the
     * current GMT time, adds it to the store, saves ticket and order, then sends. A failure on one
     * ticket is logged and the loop moves on; a send failure leaves the new ticket stored.
     */
    private void createNewGlobalTickets(GlobalTicket gt) {
        Vector replaceContainer = gt.getTicketsPendingOrderReplace();
        for (int i = 0; i < replaceContainer.size(); i++) {
            Ticket t = (Ticket) replaceContainer.get(i);
            try {
                GlobalTicket newT = new GlobalTicket(t);
                ZOrder order = newT.getOrder();
                order.SendingTime = Fields.formatTime(zconn.getGMTTimeInstance());
                outboundTicketStore.add(newT);
               	updateDB(t);
        		zconn.getTradeStore().saveTicket(newT);
        		zconn.getTradeStore().saveMessage(zconn.getUserProfile().isSellSide(), order, (short) 1);
                try {
                    order.send(zconn);
                } catch (FixEngineException fxe) {
                	Log.error(classname, "createNewGlobalTickets", fxe.getMessage());
                }
            } catch (Throwable x) {
            	Log.error(classname, "createNewGlobalTickets", x.getMessage());
            }
        }
    }

    /**
     * Marks the parent execution's transmit record with code 2 and updates the global ticket
     * inside one manual-commit unit.
     */
    private void updateDB(Ticket t, Execution ex) {
        zconn.getTradeStore().setAutoCommit(false);
        zconn.getTradeStore().updateTransmit((short) 2, ex.ExecID);
        zconn.getTradeStore().updateGTicket(t);
        zconn.getTradeStore().setAutoCommit(true);
    }

    /**
     * Saves each child execution with code 2; on the first failed save it rolls back and returns,
     * so the parent's transmit record is not updated.
     */
    private void updateDB(Vector ticketFillsVector, Execution ex) {
        zconn.getTradeStore().setAutoCommit(false);
        for(int i=0; i<ticketFillsVector.size(); i++) {
            Execution childExecution = (Execution) ticketFillsVector.get(i);
            if(!zconn.getTradeStore().saveDTMessage(zconn.getUserProfile().isSellSide(), childExecution, (short) 2)) {
                zconn.getTradeStore().rollback();
                zconn.getTradeStore().setAutoCommit(true);
                return;
            }
        }
        zconn.getTradeStore().updateTransmit((short) 2, ex.ExecID);
        zconn.getTradeStore().setAutoCommit(true);
    }

    /**
     * The cancel reject is saved with code 6 first; if that save fails, the ticket update and
     * transmit mark are skipped after rollback.
     */
    private void updateDB(Ticket t, CancelReject cr, Execution ex) {
        zconn.getTradeStore().setAutoCommit(false);
        if(!zconn.getTradeStore().saveDTMessage(zconn.getUserProfile().isSellSide(), cr, (short) 6)) {
            zconn.getTradeStore().rollback();
            zconn.getTradeStore().setAutoCommit(true);
            return;
        }
        zconn.getTradeStore().updateGTicket(t);
        zconn.getTradeStore().updateTransmit((short) 2, ex.ExecID);
        zconn.getTradeStore().setAutoCommit(true);
    }

    /**
     * Saves every queued reject with code 6, rolling back on the first failure; the transmit
     * record is keyed by the incoming reject's ClOrdID rather than an ExecID.
     */
    private void persistCancelRejects(Vector queue, CancelReject cr, Ticket ticket) {
        zconn.getTradeStore().setAutoCommit(false);
        for(int i=0; i<queue.size(); i++) {
            CancelReject c = (CancelReject) queue.get(i);
            if(!zconn.getTradeStore().saveDTMessage(zconn.getUserProfile().isSellSide(), c, (short) 6)) {
                zconn.getTradeStore().rollback();
                zconn.getTradeStore().setAutoCommit(true);
                return;
            }
        }
        zconn.getTradeStore().updateGTicket(ticket);
        zconn.getTradeStore().updateTransmit((short) 6, cr.getClOrdID());
        zconn.getTradeStore().setAutoCommit(true);
    }

    /**
     * Errors from the store are logged and swallowed, so createNewGlobalTickets goes on to save
     * and send the new ticket.
     */
    private void updateDB(Ticket t) {
    	try {
    		zconn.getTradeStore().updateTicket(t);
    	} catch (Exception x) {
    		Log.error(classname, "updateDB(Ticket t)", x.getMessage());
    	}
    }
}
