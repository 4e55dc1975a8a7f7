/*
 * Merges several child tickets into one order and translates between the two sides. Cancel and
 * replace requests from children are combined into a single OrderCancel or OrderReplace on the
 * combined order. Executions on that order are split into per-child Execution reports.
 * getAllocations is the entry point for executions: it dispatches on ExecTransType and, for new
 * reports, on OrdStatus to a builder that walks ticketMap and returns a Vector of child executions
 * made by createExecution, whose IDs carry a ".DT" suffix. Child request flags are cleared and
 * persisted through updateDB as reports arrive, and the replace and cancel report paths then call
 * sendPendingCR to push queued requests. The inherited replaceRequested flag blocks new outgoing
 * requests, and partialReplaceRequested makes getFillsForPendingCR and getCancelRejects return
 * null.
 */
package com.brirador.base;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * The combined order and its quantities, IDs and request flags live in fields inherited from
 * Ticket, while the children live in ticketMap.
 */
public class GlobalTicket extends Ticket {

    /**
     * Children keyed by getID(); a key is held at most once, so adding a child twice is ignored.
     * Iteration is HashMap order, which decides who gets leftover shares in the allocation passes.
     */
    private HashMap ticketMap = new HashMap();
    /**
     * Shared connection used for unique IDs, the trade store, GMT time stamps and sending;
     * transient keeps it out of serialized state.
     */
    transient ZConnection zconn = ZConnection.getInstance();

    /**
     * Starts from an order with no children; children are added later through addChildTicket or
     * addTicket.
     */
    public GlobalTicket(ZOrder order) {
        super(order);
    }

    /**
     * Wraps an existing child: registers it, builds the combined order from it, then stamps the
     * child with the resulting TicketID, which only exists after createOrder has run.
     */
    public GlobalTicket(Ticket t) throws Throwable {
        ticketMap.put(t.getID(), t);
        createOrder(t);
        t.setGlobalTicketId(TicketID);
    }

    /**
     * Grows both the order's quantity and this ticket's own OrderQty by the child's quantity,
     * keeping the two in step. For example, a 100-share global ticket that gains a 50-share child
     * becomes 150 in both. A child whose ID is already present changes nothing, so its quantity is
     * never counted twice.
     */
    public void addChildTicket(Ticket t) {
        if (!ticketMap.containsKey(t.getID())) {
            ticketMap.put(t.getID(), t);
            order.OrderQty += t.getOrderQty();
            OrderQty += t.getOrderQty();
            t.setGlobalTicketId(TicketID);
        }
        return;
    }

    /**
     * Registers a child without changing any quantity or setting its global ticket ID, unlike
     * addChildTicket.
     */
    public void addTicket(Ticket t) {
        if (!ticketMap.containsKey(t.getID())) {
            ticketMap.put(t.getID(), t);
        }
    }

    /**
     * Membership is by getID(), the same key the add methods use.
     */
    public boolean containsChildTicket(Ticket t) {
        return ticketMap.containsKey(t.getID());
    }

    /**
     * Fills a fresh ZOrder from the child's order, optionally overrides it from the child's latest
     * replace, then copies the result into this ticket's inherited fields; parent is cleared and
     * status comes from the new order.
     */
    public void createOrder(Ticket t) throws Throwable {
        order = new ZOrder();
        ZOrder o = t.getOrder();
        order.setSymbolWithSuffix(o.getSymbolWithSuffix());
        order.SenderCompID = o.SenderCompID;
        order.SenderSubID = o.SenderSubID;
        order.HandlInst = o.HandlInst;
        order.OrderQty = o.OrderQty;
        order.OrdType = o.OrdType;
        order.Side = o.Side;
        order.Price = o.Price;
        order.TimeInForce = o.TimeInForce;
        order.TargetCompID = o.TargetCompID;
        order.TargetSubID = o.TargetSubID;
        order.Account = o.Account;
        OrderReplace newReplace = t.getLatestOrderReplace();

        // With a replace on the child, the order takes the replace's type, side, time in force and
        // price. It is sized to the child's remaining leaves shares rather than its original
        // quantity, and gets a new ClOrdID and a TicketID of the form SenderCompID.ClOrdID.GT.
        if (newReplace != null) {
            order.OrderQty = t.getLeavesShares();
            order.OrdType = newReplace.OrdType;
            order.Side = newReplace.Side;
            order.TimeInForce = newReplace.TimeInForce;
            order.Price = newReplace.Price;
            order.setClOrdID(zconn.getTradeStore()
                    .getUniqueId((short) 1));
            order.TicketID = order.SenderCompID + "."
                    + order.getClOrdID() + ".GT";
        } else {
            // Without a replace, the child's existing global ticket ID is reused and the ClOrdID
            // is taken as the text between its first and last dot, the reverse of the format built
            // above: "ABC.123.GT" yields "123".
            order.TicketID = t.getGlobalTicketId();
            order.setClOrdID(order.TicketID.substring(order.TicketID
                    .indexOf('.') + 1, order.TicketID.lastIndexOf('.')));
        }
        order.SendingTime = Fields.formatTime(zconn
                .getGMTTimeInstance());
        // These copies keep this ticket's own fields equal to those of the order just built.
        ClOrdID = order.getClOrdID();
        parent = null;
        status = order.getOrdStatus();
        Price = order.Price;
        OrdType = order.OrdType;
        OrderQty = order.OrderQty;
        TicketID = order.TicketID;
    }

    /**
     * Dispatches an execution on the global order by ExecTransType to new-report, cancel,
     * correction or status handling, and returns at most one child Execution per child. An unknown
     * type yields an empty Vector, but the pending cancel/replace path can return null, so callers
     * must allow for both.
     */
    public Vector getAllocations(Execution execution) {
        if (execution.ExecTransType.equals("0")) {
            return getNewExecutionReports(execution);
        } else if (execution.ExecTransType
                .equals("1")) {
            return generateCancels(execution);
        } else if (execution.ExecTransType
                .equals("2")) {
            return generateCorrections(execution);
        } else if (execution.ExecTransType
                .equals("3")) {
            return generateStatuses(execution);
        }
        return new Vector();
    }

    /**
     * Routes a new report by OrdStatus to its builder; any status without a builder of its own
     * falls through to the generic echo below.
     */
    private Vector getNewExecutionReports(Execution execution) {
        if (execution.OrdStatus.equals("0")) {
            return getAcknowledgement(execution);
        } else if (execution.OrdStatus.equals("1")) {
            return getPartialFills(execution);
        } else if (execution.OrdStatus.equals("2")) {
            return getCompleteFills(execution);
        } else if (execution.OrdStatus.equals("4")) {
            return getFillsForCancel(execution);
        } else if (execution.OrdStatus.equals("5")) {
            return getFillsForReplace(execution);
        } else if (execution.OrdStatus
                .equals("6")) {
            return getFillsForPendingCR(execution);
        } else if (execution.OrdStatus.equals("8")) {
            return getRejects(execution);
        } else {
            // Generic case: every child not already at status "2" gets a copy of the incoming
            // status with zero last shares and its own cumulative quantity and average price, so
            // nothing is allocated.
            Vector actions = new Vector();
            for (Iterator iterator = ticketMap.values().iterator(); iterator.hasNext();) {
                Ticket t = (Ticket) iterator.next();
                if (t.getStatus().equals("2"))
                    continue;
                Execution exec = createExecution(execution);
                exec.OrdStatus = execution.OrdStatus;
                exec.ExecTransType = execution.ExecTransType;
                exec.OrderQty = t.getOrderQty();
                exec.setOrderID(execution.getOrderID() + ".DT");
                exec.LastShares = 0;
                exec.LastPx = 0;
                exec.CumQty = t.getCumQty();
                exec.AvgPx = t.getAvgPx();
                exec.ClOrdID = t.getClOrdID();
                exec.TicketID = t.getID(); // TicketID
                actions.add(exec);
            }
            return actions;
        }
    }

    /**
     * Answers an acknowledgement on the global order; normally every child gets it with all
     * quantities zeroed.
     */
    private Vector getAcknowledgement(Execution execution) {
        Vector actions = new Vector();
        // A lone child whose replace is requested and has no unsent replace instead gets a report
        // with OrdStatus "5", the status that getNewExecutionReports routes to getFillsForReplace.
        // Its replace flag is cleared and persisted, and the method returns early, so that child
        // never also gets the plain acknowledgement.
        if (ticketMap.size() == 1) {
            Ticket t = (Ticket) ticketMap.values().iterator().next();
            if (t.getOrderReplaceNotSent() == null && t.isReplaceRequested()) {
                Execution exec = createExecution(execution);
                exec.ExecTransType = "0";
                exec.OrdStatus = "5";
                exec.OrderQty = t.getOrderQty();
                exec.setOrderID(execution.getOrderID() + ".DT");
                exec.LastShares = 0;
                exec.LastPx = 0;
                exec.CumQty = t.getCumQty();
                exec.AvgPx = t.getAvgPx();
                exec.ClOrdID = t.getClOrdID();
                exec.TicketID = t.getID(); // TicketID
                exec.ExecType = exec.OrdStatus;
                actions.add(exec);
                t.setReplaceRequested(false);
                updateDB(t);
                return actions;
            }
        }

        for (Iterator iterator = ticketMap.values().iterator(); iterator.hasNext();) {
            Ticket t = (Ticket) iterator.next();
            Execution exec = createExecution(execution);
            exec.ExecTransType = execution.ExecTransType;
            exec.OrdStatus = execution.OrdStatus;
            exec.OrderQty = t.getOrderQty();
            exec.ClOrdID = t.getClOrdID();
            exec.setOrderID(execution.getOrderID() + ".DT");
            exec.LastShares = 0;
            exec.LastPx = 0;
            exec.CumQty = 0;
            exec.AvgPx = 0;
            exec.TicketID = t.getID(); // TicketID
            exec.ExecType = exec.OrdStatus;
            actions.add(exec);
        }
        return actions;
    }

    /**
     * Sends a reject to every child with zeroed quantities and the incoming status; no child flags
     * change.
     */
    private Vector getRejects(Execution execution) {
        Vector actions = new Vector();
        for (Iterator iterator = ticketMap.values().iterator(); iterator.hasNext();) {
            Ticket t = (Ticket) iterator.next();
            Execution exec = createExecution(execution);
            exec.ExecTransType = execution.ExecTransType;
            exec.OrdStatus = execution.OrdStatus;
            exec.OrderQty = t.getOrderQty();
            exec.ClOrdID = t.getClOrdID();
            exec.setOrderID(execution.getOrderID() + ".DT");
            exec.LastShares = 0;
            exec.LastPx = 0;
            exec.CumQty = 0;
            exec.AvgPx = 0;
            exec.TicketID = t.getID(); // TicketID
            exec.ExecType = exec.OrdStatus;
            actions.add(exec);
        }
        return actions;
    }

    /**
     * Detaches and returns the children whose replace is requested and has no unsent replace left.
     * Matches are collected first and removed in a second loop, because removing from the HashMap
     * while iterating its values view would make the iterator throw
     * ConcurrentModificationException. This ticket's quantities are not reduced here.
     */
    public Vector getTicketsPendingOrderReplace() {
        Vector tickets = new Vector();
        for (Iterator iterator = ticketMap.values().iterator(); iterator.hasNext();) {
            Ticket t = (Ticket) iterator.next();
            if (t.getOrderReplaceNotSent() == null && t.isReplaceRequested()) {
                tickets.add(t);
            }
        }
        for (int i = 0; i < tickets.size(); i++) {
            Ticket t = (Ticket) tickets.get(i);
            ticketMap.remove(t.getID());
        }
        return tickets;
    }

    /**
     * Reports a pending cancel/replace to each child with a request in progress. While
     * partialReplaceRequested is set it returns null rather than an empty Vector.
     */
    private Vector getFillsForPendingCR(Execution execution) {
        if (partialReplaceRequested)
            return null;
        Vector pendingCR = new Vector();
        for (Iterator iterator = ticketMap.values().iterator(); iterator.hasNext();) {
            Ticket t = (Ticket) iterator.next();
            // Java precedence groups this as (cancel requested and none unsent) or (replace
            // requested and none unsent), so a child qualifies when either request has no unsent
            // message left.
            if (t.isCancelRequested() && t.getOrderCancelNotSent() == null
                    || t.isReplaceRequested()
                    && t.getOrderReplaceNotSent() == null) {
                Execution exec = createExecution(execution);
                exec.ExecTransType = execution.ExecTransType;
                exec.OrdStatus = execution.OrdStatus;
                exec.OrderQty = t.getOrderQty();
                exec.ClOrdID = t.getClOrdID();
                exec.setOrderID(execution.getOrderID() + ".DT");
                exec.LastShares = 0;
                exec.LastPx = 0;
                exec.CumQty = t.getCumQty();
                exec.AvgPx = t.getAvgPx();
                exec.TicketID = t.getID(); // TicketID
                exec.ExecType = exec.OrdStatus;
                pendingCR.add(exec);
            }
        }
        return pendingCR;
    }

    /**
     * Turns a cancel reject on the global order into one reject per child with a request in
     * progress, using the child's own status, OrderID, ClOrdID and quantity. It also returns null
     * while partialReplaceRequested is set.
     */
    public Vector getCancelRejects(CancelReject cre) {
        if (partialReplaceRequested)
            return null;
        Vector pendingCR = new Vector();
        for (Iterator iterator = ticketMap.values().iterator(); iterator.hasNext();) {
            Ticket t = (Ticket) iterator.next();
            if (t.isCancelRequested() && t.getOrderCancelNotSent() == null
                    || t.isReplaceRequested()
                    && t.getOrderReplaceNotSent() == null) {
                CancelReject exec = createCancelReject(cre);
                exec.OrdStatus = t.getStatus();
                exec.setOrderID(t.getOrderID());
                exec.setClOrdID(t.getClOrdID());
                exec.OrderQty = t.getOrderQty();
                exec.TicketID = t.getID(); // TicketID
                // The cancel flag is checked first, so a child with both flags set has only its
                // cancel flag cleared by this reject; the change is persisted at once.
                if (t.isCancelRequested()) {
                    t.setCancelRequested(false);
                    updateDB(t);
                } else if (t.isReplaceRequested()) {
                    t.setReplaceRequested(false);
                    updateDB(t);
                }
                pendingCR.add(exec);
            }
        }
        return pendingCR;
    }

    /**
     * Splits a partial fill across the eligible children in proportion to their leaves shares,
     * then hands out any rounding remainder in a second pass.
     */
    private Vector getPartialFills(Execution execution) {
        Vector allocations = new Vector();
        Iterator iterator = ticketMap.values().iterator();
        long cumallocQty = execution.LastShares;
        double sharePrice = execution.LastPx;
        // Denominator of the split. It sums leaves over the same statuses the loop accepts, so the
        // floored shares add up to at most LastShares.
        long leavesQty = getLeavesForTickets();
        while (iterator.hasNext()) {
            Ticket t = (Ticket) iterator.next();
            String ticketStatus = t.getStatus();
            // Only children in status "0", "1", "5" or empty take part; the rest are skipped and
            // get no report.
            if (!(ticketStatus.equals("0")
                    || ticketStatus.equals("1")
                    || ticketStatus.equals("5") || ticketStatus
                    .equals(""))) {
                continue;
            }
            Execution exec = createExecution(execution);
            exec.OrderQty = t.getOrderQty();
            exec.setOrderID(execution.getOrderID() + ".DT");
            exec.ClOrdID = t.getClOrdID();
            exec.ExecTransType = execution.ExecTransType;
            exec.TicketID = t.getID(); // TicketID
            // Integer division floors each share. For example, leaves of 30 and 70 with LastShares
            // 15 give 30*15/100 = 4 and 70*15/100 = 10, leaving 1 share in cumallocQty.
            long allocQty = (t.getLeavesShares() * execution.LastShares)
                    / leavesQty;
            exec.LastShares = allocQty;
            exec.LastPx = sharePrice;
            exec.CumQty = t.getCumQty() + exec.LastShares;
            // The average is the child's total price plus this fill's value, divided by the new
            // cumulative quantity; the zero check avoids dividing by zero when nothing has been
            // filled.
            if (exec.CumQty == 0)
                exec.AvgPx = 0;
            else
                exec.AvgPx = (t.getTotalPrice() + exec.LastPx
                        * exec.LastShares)
                        / exec.CumQty;
            // A child whose whole leaves quantity is taken is marked "2", otherwise "1".
            if (t.getLeavesShares() == allocQty) {
                exec.OrdStatus = "2";
            } else {
                exec.OrdStatus = "1";
            }
            exec.ExecType = exec.OrdStatus;
            cumallocQty -= allocQty;
            allocations.add(exec);
        }
        /**
         * If more allocations to be made.
         */
        if (cumallocQty != 0) {
            // Remainder pass: shares lost to rounding go to reports still at "1", in HashMap
            // order, each taking up to OrderQty minus its new CumQty. In the example above, the 1
            // leftover share lands on the first such report. The average is re-weighted with the
            // extra shares at the fill price, and a report that reaches its order quantity becomes
            // "2".
            for (int i = 0; i < allocations.size() && cumallocQty != 0; i++) {
                Execution e = (Execution) allocations.get(i);
                if (e.OrdStatus.equals("1")) {
                    long diffQty = e.OrderQty - e.CumQty;
                    if (diffQty >= cumallocQty) {
                        e.AvgPx = (e.CumQty * e.AvgPx + cumallocQty
                                * sharePrice)
                                / (e.CumQty + cumallocQty);
                        e.LastShares += cumallocQty;
                        e.CumQty += cumallocQty;
                        if (diffQty == cumallocQty)
                            e.OrdStatus = "2";
                        e.ExecType = e.OrdStatus;
                        cumallocQty = 0;
                    } else {
                        e.AvgPx = (e.CumQty * e.AvgPx + diffQty
                                * sharePrice)
                                / (e.CumQty + diffQty);
                        e.LastShares += diffQty;
                        e.CumQty += diffQty;
                        e.OrdStatus = "2";
                        e.ExecType = e.OrdStatus;
                        cumallocQty -= diffQty;
                    }
                }
            }
        }
        return allocations;
    }

    /**
     * Closes out the children with a cancel in progress: each gets the cancel report with its own
     * cumulative figures, and its cancel flag is cleared and persisted. Other children get
     * nothing.
     */
    private Vector getFillsForCancel(Execution execution) {
        Vector canceledOrders = new Vector();
        for (Iterator iterator = ticketMap.values().iterator(); iterator.hasNext();) {
            Ticket t = (Ticket) iterator.next();
            if (t.isCancelRequested() && t.getOrderCancelNotSent() == null) {
                Execution exec = createExecution(execution);
                exec.ExecTransType = execution.ExecTransType;
                exec.OrdStatus = execution.OrdStatus;
                exec.OrderQty = t.getOrderQty();
                exec.setOrderID(execution.getOrderID() + ".DT");
                exec.LastShares = 0;
                exec.LastPx = 0;
                exec.CumQty = t.getCumQty();
                exec.AvgPx = t.getAvgPx();
                exec.ClOrdID = t.getClOrdID();
                exec.TicketID = t.getID(); // TicketID
                exec.ExecType = exec.OrdStatus;
                canceledOrders.add(exec);
                t.setCancelRequested(false);
                updateDB(t);
            }
        }
        // If another CR or CxR is pending, attempt to send the same.
        sendPendingCR();
        return canceledOrders;
    }

    /**
     * Sets the flag that makes getFillsForPendingCR and getCancelRejects return null;
     * sendOrderReplace also sets it when it sends a partial replace.
     */
    public void setPartialReplaceRequested(boolean b) {
        partialReplaceRequested = b;
    }

    /**
     * Handles a replace confirmation on the global order. Children with a replace in progress are
     * reported with the type, price and quantity of their own latest replace. Children with a
     * cancel in progress are reported with status "4", because sendOrderCancel sends a partial
     * cancel as an OrderReplace on the global order. Either flag is cleared and persisted, then
     * queued requests are pushed with sendPendingCR.
     */
    private Vector getFillsForReplace(Execution execution) {
        Vector actions = new Vector();
        for (Iterator iterator = ticketMap.values().iterator(); iterator.hasNext();) {
            Ticket t = (Ticket) iterator.next();
            if (t.isReplaceRequested() && t.getOrderReplaceNotSent() == null) {
                Execution exec = createExecution(execution);
                OrderReplace latestReplace = t.getLatestOrderReplace();
                exec.OrdType = latestReplace.OrdType;
                exec.Price = latestReplace.Price;
                exec.ExecTransType = execution.ExecTransType;
                exec.OrdStatus = execution.OrdStatus;
                exec.ExecType = exec.OrdStatus;
                exec.OrderQty = latestReplace.OrderQty;
                exec.setOrderID(execution.getOrderID() + ".DT");
                exec.LastShares = 0;
                exec.LastPx = 0;
                exec.CumQty = t.getCumQty();
                exec.AvgPx = t.getAvgPx();
                exec.ClOrdID = t.getClOrdID();
                exec.TicketID = t.getID(); // TicketID
                actions.add(exec);
                t.setReplaceRequested(false);
                updateDB(t);
            } else if (t.isCancelRequested()
                    && t.getOrderCancelNotSent() == null) {
                Execution exec = createExecution(execution);
                exec.ExecTransType = execution.ExecTransType;
                exec.OrdStatus = "4";
                exec.ExecType = exec.OrdStatus;
                exec.OrderQty = t.getOrderQty();
                exec.setOrderID(execution.getOrderID() + ".DT");
                exec.LastShares = 0;
                exec.LastPx = 0;
                exec.CumQty = t.getCumQty();
                exec.AvgPx = t.getAvgPx();
                exec.ClOrdID = t.getClOrdID();
                exec.TicketID = t.getID(); // TicketID
                actions.add(exec);
                t.setCancelRequested(false);
                updateDB(t);
            }
        }
        sendPendingCR();
        return actions;
    }

    /**
     * Handles a fill that completes the global order. Unlike getPartialFills it is not
     * proportional: eligible children are filled one after another in HashMap order, each up to
     * its leaves shares.
     */
    private Vector getCompleteFills(Execution execution) {
        Vector allocations = new Vector();
        Iterator iterator = ticketMap.values().iterator();
        long cumallocQty = execution.LastShares;
        double sharePrice = execution.LastPx;
        // The loop stops once the shares run out, so later children get no report. For example,
        // LastShares 100 with leaves 30 then 70 gives 30 to the first at "2", leaving 70, and 70
        // to the second at "2".
        while (iterator.hasNext() && cumallocQty > 0) {
            Ticket t = (Ticket) iterator.next();
            String ticketStatus = t.getStatus();
            if (!(ticketStatus.equals("0")
                    || ticketStatus.equals("1")
                    || ticketStatus.equals("5") || ticketStatus
                    .equals(""))) {
                continue;
            }
            Execution exec = createExecution(execution);
            exec.OrderQty = t.getOrderQty();
            exec.setOrderID(execution.getOrderID() + ".DT");
            exec.ClOrdID = t.getClOrdID();
            exec.ExecTransType = execution.ExecTransType;
            exec.TicketID = t.getID(); // TicketID
            // A child with at least the remaining shares absorbs them all and is "2" only on an
            // exact match; otherwise it takes its full leaves, is "2", and the rest carries on to
            // the next child.
            if (t.getLeavesShares() >= cumallocQty) {
                exec.LastShares = cumallocQty;
                exec.LastPx = sharePrice;
                exec.CumQty = t.getCumQty() + exec.LastShares;
                exec.AvgPx = (t.getTotalPrice() + exec.LastPx
                        * exec.LastShares)
                        / exec.CumQty;
                if (t.getLeavesShares() == cumallocQty) {
                    exec.OrdStatus = "2";
                } else {
                    exec.OrdStatus = "1";
                }
                cumallocQty = 0;
            } else {
                exec.LastShares = t.getLeavesShares();
                exec.LastPx = sharePrice;
                exec.CumQty = t.getCumQty() + exec.LastShares;
                exec.AvgPx = (t.getTotalPrice() + exec.LastPx
                        * exec.LastShares)
                        / exec.CumQty;
                exec.OrdStatus = "2";
                cumallocQty -= t.getLeavesShares();
            }
            exec.ExecType = exec.OrdStatus;
            allocations.add(exec);
        }
        return allocations;
    }

    /**
     * Sums leaves shares over children in status "0", "1", "5" or empty; the sum is zero when none
     * qualify.
     */
    private long getLeavesForTickets() {
        long leavesQty = 0;
        for (Iterator iterator = ticketMap.values().iterator(); iterator.hasNext();) {
            Ticket t = (Ticket) iterator.next();
            String ticketStatus = t.getStatus();
            if (ticketStatus.equals("0")
                    || ticketStatus.equals("1")
                    || ticketStatus.equals("5")
                    || ticketStatus.equals("")) {
                leavesQty += t.getLeavesShares();
            }
        }

        return leavesQty;
    }

    /**
     * Reverses a cancelled fill on each child that holds the referenced allocation; children
     * without it get no report.
     */
    private Vector generateCancels(Execution execution) {
        Vector actions = new Vector();
        for (Iterator iterator = ticketMap.values().iterator(); iterator.hasNext();) {
            Ticket t = (Ticket) iterator.next();
            // Child executions get ExecIDs with the ".DT" suffix from createExecution, so the
            // reference is suffixed the same way before the lookup; an empty ExecRefID leaves the
            // key empty.
            String refID = "";
            if (execution.ExecRefID != null && execution.ExecRefID.length() > 0)
                refID = execution.ExecRefID + ".DT";
            if (t.containsCancelledExecution(refID)) {
                Execution allocation = t.getCanceledExecution(refID);
                if (allocation == null)
                    continue;
                Execution exec = createExecution(execution);
                exec.OrderQty = t.getOrderQty();
                exec.ClOrdID = t.getClOrdID();
                exec.ExecTransType = execution.ExecTransType;
                exec.TicketID = t.getID(); // TicketID
                exec.LastShares = 0;
                exec.LastPx = 0;
                // The cancelled allocation's shares and value are taken back out. For example, a
                // child at CumQty 50 with a cancelled 20-share allocation drops to 30, and its
                // average becomes the remaining total price over 30.
                exec.CumQty = t.getCumQty() - allocation.LastShares;
                if (exec.CumQty == 0)
                    exec.AvgPx = 0;
                else
                    exec.AvgPx = (t.getTotalPrice() - allocation.LastPx
                            * allocation.LastShares)
                            / exec.CumQty;
                // Status is recomputed from the new CumQty against OrderQty: zero gives "0", below
                // gives "1", equal gives "2"; a CumQty above OrderQty matches no branch, and
                // OrdStatus is then not assigned here.
                if (exec.CumQty == 0)
                    exec.OrdStatus = "0";
                else if (exec.CumQty < exec.OrderQty)
                    exec.OrdStatus = "1";
                else if (exec.CumQty == exec.OrderQty)
                    exec.OrdStatus = "2";
                exec.ExecType = exec.OrdStatus;
                actions.add(exec);
            }
        }
        return actions;
    }

    /**
     * Corrects a fill by rescaling each child's original allocation to the corrected quantity,
     * then hands out any rounding remainder.
     */
    private Vector generateCorrections(Execution execution) {
        Vector actions = new Vector();
        // The global-level original execution is looked up with the raw ExecRefID, while the child
        // lookups below use the ".DT" form.
        Execution globalCAllocation = getCanceledExecution(execution.ExecRefID);
        long cumallocQty = execution.LastShares;
        for (Iterator iterator = ticketMap.values().iterator(); iterator.hasNext();) {
            Ticket t = (Ticket) iterator.next();
            String refID = "";
            if (execution.ExecRefID != null && execution.ExecRefID.length() > 0)
                refID = execution.ExecRefID + ".DT";
            if (t.containsCancelledExecution(refID)) {
                Execution allocation = t.getCanceledExecution(refID);
                Execution exec = createExecution(execution);
                exec.OrderQty = t.getOrderQty();
                if (execution.getOrderID() != null && execution.getOrderID().length() > 0)
                    exec.setOrderID(execution.getOrderID() + ".DT");
                exec.ClOrdID = t.getClOrdID();
                exec.ExecTransType = execution.ExecTransType;
                exec.TicketID = t.getID(); // TicketID
                // Each child's new share is its old share scaled by corrected over original
                // quantity. For example, an original global fill of 100, a child allocation of 40
                // and a corrected LastShares of 50 give 40*50/100 = 20, and the child's CumQty
                // moves by 20 - 40.
                long allocQty = (allocation.LastShares * execution.LastShares)
                        / globalCAllocation.LastShares;
                exec.LastShares = allocQty;
                exec.LastPx = execution.LastPx;
                exec.CumQty = t.getCumQty() + exec.LastShares
                        - allocation.LastShares;
                if (exec.CumQty == 0)
                    exec.AvgPx = 0;
                else
                    exec.AvgPx = (t.getTotalPrice() + exec.LastPx
                            * exec.LastShares - allocation.LastPx
                            * allocation.LastShares)
                            / exec.CumQty;
                // The child is "2" when the new allocation equals exactly what it had left before
                // the original fill, that is its current leaves plus the old allocation.
                if (t.getLeavesShares() + allocation.LastShares == allocQty) {
                    exec.OrdStatus = "2";
                } else {
                    exec.OrdStatus = "1";
                }
                exec.ExecType = exec.OrdStatus;
                cumallocQty -= allocQty;
                actions.add(exec);
            }
        }
        /**
         * If less allocations to be made.
         */
        if (cumallocQty != 0) {
            // Same remainder pass as in getPartialFills, pricing the extra shares at the report's
            // LastPx, which is the corrected execution's price.
            for (int i = 0; i < actions.size() && cumallocQty != 0; i++) {
                Execution e = (Execution) actions.get(i);
                if (e.OrdStatus.equals("1")) {
                    long diffQty = e.OrderQty - e.CumQty;
                    if (diffQty >= cumallocQty) {
                        e.AvgPx = (e.CumQty * e.AvgPx + cumallocQty
                                * e.LastPx)
                                / (e.CumQty + cumallocQty);
                        e.LastShares += cumallocQty;
                        e.CumQty += cumallocQty;
                        if (diffQty == cumallocQty)
                            e.OrdStatus = "2";
                        e.ExecType = e.OrdStatus;
                        cumallocQty = 0;
                    } else {
                        e.AvgPx = (e.CumQty * e.AvgPx + diffQty * e.LastPx)
                                / (e.CumQty + diffQty);
                        e.LastShares += diffQty;
                        e.CumQty += diffQty;
                        e.OrdStatus = "2";
                        e.ExecType = e.OrdStatus;
                        cumallocQty -= diffQty;
                    }
                }
            }
        }

        return actions;
    }

    /**
     * Answers a status request: only children holding an OrderStatus get a report, with status
     * derived from CumQty against OrderQty as in generateCancels, and each such request is marked
     * as received.
     */
    private Vector generateStatuses(Execution execution) {
        Vector actions = new Vector();
        for (Iterator iterator = ticketMap.values().iterator(); iterator.hasNext();) {
            Ticket t = (Ticket) iterator.next();
            OrderStatus os = t.getOrderStatus();
            if (os != null) {
                Execution exec = createExecution(execution);
                exec.OrderQty = t.getOrderQty();
                exec.ClOrdID = t.getClOrdID();
                exec.ExecTransType = execution.ExecTransType;
                exec.TicketID = t.getID(); // TicketID
                exec.LastShares = 0;
                exec.LastPx = 0;
                exec.CumQty = t.getCumQty();
                exec.AvgPx = t.getAvgPx();
                if (exec.CumQty == 0)
                    exec.OrdStatus = "0";
                else if (exec.CumQty < exec.OrderQty)
                    exec.OrdStatus = "1";
                else if (exec.CumQty == exec.OrderQty)
                    exec.OrdStatus = "2";
                exec.ExecType = exec.OrdStatus;
                actions.add(exec);
                os.statusReceived = true;
            }
        }
        return actions;
    }

    /**
     * Copies the descriptive fields of the global execution into a new child execution and adds
     * ".DT" to ExecID, OrderID and any non-empty ExecRefID, the suffix the cancel and correction
     * lookups rely on. Quantities, fill prices, OrdStatus, ClOrdID and TicketID are not copied;
     * callers set them per child.
     */
    private Execution createExecution(Execution execution) {
        Execution exec = new Execution();
        exec.setSymbolWithSuffix(execution.getSymbolWithSuffix());
        exec.Account = execution.Account;
        exec.Commission = execution.Commission;
        exec.CommType = execution.CommType;
        exec.Currency = execution.Currency;
        exec.ExecBroker = execution.ExecBroker;
        exec.ExecInst = execution.ExecInst;
        exec.ExecID = execution.ExecID + ".DT"; // ExecID
        if (execution.ExecRefID != null && execution.ExecRefID.length() > 0)
            exec.ExecRefID = execution.ExecRefID + ".DT"; // ExecRefID
        exec.ExecType = execution.ExecType;
        exec.ExecTransType = execution.ExecTransType;
        exec.ExpireTime = execution.ExpireTime;
        exec.FutSettDate = execution.FutSettDate;
        exec.IDSource = execution.IDSource;
        exec.Issuer = execution.Issuer;
        exec.ListID = execution.ListID;
        exec.MaturityDay = execution.MaturityDay;
        exec.MaturityMonthYear = execution.MaturityMonthYear;
        exec.MiscFeeID = execution.MiscFeeID;
        exec.NetMoney = execution.NetMoney;
        exec.OptAttribute = execution.OptAttribute;
        exec.OrdRejReason = execution.OrdRejReason;
        exec.OrdType = execution.OrdType;
        exec.Price = execution.Price;
        exec.ReportToExch = execution.ReportToExch;
        exec.Rule80A = execution.Rule80A;
        exec.SecondaryOrderID = execution.SecondaryOrderID;
        exec.SecurityDesc = execution.SecurityDesc;
        exec.SecurityExchange = execution.SecurityExchange;
        exec.SecurityID = execution.SecurityID;
        exec.SecurityType = execution.SecurityType;
        exec.SenderCompID = execution.SenderCompID;
        exec.SenderSubID = execution.SenderSubID;
        exec.SendingTime = execution.SendingTime;
        exec.SendingDate = execution.SendingDate;
        exec.SettlCurrency = execution.SettlCurrency;
        exec.SettlCurrAmt = execution.SettlCurrAmt;
        exec.SettlCurrFxRateCalc = execution.SettlCurrFxRateCalc;

        exec.SettlmntTyp = execution.SettlmntTyp;
        exec.setOrderID(execution.getOrderID() + ".DT"); // OrderID
        exec.Side = execution.Side;
        exec.StopPx = execution.StopPx;
        exec.TargetCompID = execution.TargetCompID;
        exec.TargetSubID = execution.TargetSubID;
        exec.Text = execution.Text;
        exec.TimeInForce = execution.TimeInForce;
        exec.TradeDate = execution.TradeDate;
        exec.TransactTime = execution.TransactTime;

        return exec;
    }

    /**
     * Copies the reason, routing and account fields of the global cancel reject; getCancelRejects
     * then fills in each child's identity, status and quantity.
     */
    private CancelReject createCancelReject(CancelReject cre) {
        CancelReject exec = new CancelReject();
        exec.CxlRejReason = cre.CxlRejReason;
        exec.Text = cre.Text;
        exec.SenderCompID = cre.SenderCompID;
        exec.SenderSubID = cre.SenderSubID;
        exec.SendingDate = cre.SendingDate;
        exec.SendingTime = cre.SendingTime;
        exec.TargetCompID = cre.TargetCompID;
        exec.TargetSubID = cre.TargetSubID;
        exec.CxlRejResponseTo = cre.CxlRejResponseTo;
        exec.Account = cre.Account;
        exec.ExecBroker = cre.ExecBroker;
        return exec;
    }

    /**
     * Persists a ticket through the trade store; a failure is printed and otherwise ignored, so
     * the caller carries on with the in-memory change.
     */
    private void updateDB(Ticket t) {
        try {
            zconn.getTradeStore().updateTicket(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for an OrderCancel, called after it is marked for transmission.
     */
    private void updateDB(OrderCancel oc) {
        try {
            zconn.getTradeStore().updateOrderCancel(oc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for an OrderReplace, called after it is marked for transmission.
     */
    private void updateDB(OrderReplace or) {
        try {
            zconn.getTradeStore().updateOrderReplace(or);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If no OrderReplaces present send it out only if all children get
     * cancelled. Else if only part of the children get cancelled send out
     * an OrderReplace to cancel only the required part.
     */
    public void sendOrderCancel() {
        // Nothing is sent while a replace on the global order is outstanding; queued cancels wait
        // for a later sendPendingCR.
        if ( replaceRequested ) return;
        
        if (containsOrderCancelsNotSent()) {
            // Each child with an unsent cancel has it marked for transmission and is flagged as
            // cancel requested; its leaves are summed, and both the child and the cancel are
            // persisted.
            long tobeCancelled = 0;
            for (Iterator iterator = ticketMap.values().iterator(); iterator.hasNext();) {
                Ticket t = (Ticket) iterator.next();
                OrderCancel oc = t.getOrderCancelNotSent();
                if (oc != null) {
                    tobeCancelled += t.getLeavesShares();
                    oc.Transmit = true;
                    t.setCancelRequested(true);
                    updateDB(t);
                    updateDB(oc);
                }
            }
            if (tobeCancelled == 0)
                return;
            // For example, with children holding 60 and 40 leaves on a 100-share order: if only
            // the 40 cancels, 100 differs from 40 and a replace down to 60 is sent; if both
            // cancel, the totals match and a full cancel goes out.
            if (getLeavesShares() == tobeCancelled) {
                sendOrderCancelForGT();
            } else {
                OrderReplace newReplace = new OrderReplace(order);
                newReplace.OrdType = getOrderType();
                newReplace.SendingTime = Fields.formatTime(zconn
                        .getGMTTimeInstance());
                // Only the cancelled leaves come off OrderQty, so filled shares stay on the order:
                // if the 40-share child had 10 filled, tobeCancelled is 30 and the order goes to
                // 70.
                newReplace.OrderQty = getOrderQty() - tobeCancelled;
                newReplace.Side = getSide();
                newReplace.TicketID = getID();
                OrderReplace latestPartialReplace = getLatestOrderReplace();
                // An earlier replace is chained through OrigClOrdID, and its price and order type
                // are kept.
                if (latestPartialReplace != null) {
                    newReplace.OrigClOrdID = latestPartialReplace.getClOrdID();
                    newReplace.Price = latestPartialReplace.Price;
                    newReplace.OrdType = latestPartialReplace.OrdType;
                }
                // On any failure the rest of this block is skipped and only logged, while the
                // children above stay flagged and persisted as cancel requested.
                try {
                    newReplace.setClOrdID(zconn.getTradeStore()
                            .getUniqueId((short) 1));
                    zconn.getTradeStore().saveMessage(false, newReplace,
                            (short) 7);
                    addOrderReplace(newReplace);
                    newReplace.send(zconn);
                    ZConnection.getTicketStore().fireMessageBound(this,
                            newReplace);
                        
                    // While replaceRequested is set, sendOrderCancel and sendOrderReplace return
                    // at once.
                    setReplaceRequested(true);
                    updateDB(this);
                } catch (Exception e) {
                    Log
                            .info("GlobaTicket", "sendOrderCancel()",
                                    "Error in persisting OrderReplace for GlobalTicket: "
                                            + e.getMessage());
                }
            }
        }
    }

    /**
     * If any one of the Ticket has an OrderReplaceNotSent, send out an
     * OrderReplace with the new Price, new Qty and new Side.
     */
    public void sendOrderReplace() {
    	// If a replace is pending don't send new Cancel/Replaces
    	if ( replaceRequested ) return;
        if (containsOrderReplacesNotSent()) {
            // When every child either has an unsent replace or is at status "2" or "4", the whole
            // order is replaced in one message instead of being cut down.
            if (isReplaceRequestedForAll()) {
                sendOrderReplaceForAll();
                return;
            }
            // Otherwise each child with an unsent replace has it marked for transmission and is
            // flagged, and its leaves come off the global order, which keeps its current price and
            // type unless an earlier replace supplies them.
            long tobeReplaced = 0;
            for (Iterator iterator = ticketMap.values().iterator(); iterator.hasNext();) {
                Ticket t = (Ticket) iterator.next();
                OrderReplace or = t.getOrderReplaceNotSent();
                if (or != null) {
                    or.Transmit = true;
                    tobeReplaced += t.getLeavesShares();
                    t.setReplaceRequested(true);
                    updateDB(t);
                    updateDB(or);
                }
            }
            if (tobeReplaced == 0)
                return;
            OrderReplace newOrderReplace = new OrderReplace(order);
            newOrderReplace.OrdType = getOrder().OrdType;
            newOrderReplace.Price = getOrder().Price;
            newOrderReplace.SendingTime = Fields.formatTime(zconn
                    .getGMTTimeInstance());
            // For example, an OrderQty of 100 with a replacing child holding 40 leaves gives a
            // replace for 60.
            newOrderReplace.OrderQty = getOrderQty()- tobeReplaced;
            newOrderReplace.Side = getSide();
            newOrderReplace.TicketID = getID();
            
            // Chain onto the latest replace, keeping its price and order type.
            OrderReplace latestPartialReplace = getLatestOrderReplace();
            if (latestPartialReplace != null) {
                newOrderReplace.OrigClOrdID = latestPartialReplace.getClOrdID();
                newOrderReplace.Price = latestPartialReplace.Price;
                newOrderReplace.OrdType = latestPartialReplace.OrdType;
            }
            try {
                newOrderReplace.setClOrdID(zconn.getTradeStore().getUniqueId(
                        (short) 1));
                zconn.getTradeStore().saveMessage(false, newOrderReplace,
                        (short) 7);
                newOrderReplace.send(zconn);
                ZConnection.getTicketStore().fireMessageBound(this,
                        newOrderReplace);
                addOrderReplace(newOrderReplace);
                setReplaceRequested(true);
                // Unlike the cancel path, a partial replace also sets partialReplaceRequested, so
                // getFillsForPendingCR and getCancelRejects return null until it is cleared.
                partialReplaceRequested = true;
                updateDB(this);
            } catch (Exception e) {
                Log.info("GlobaTicket", "sendOrderReplace()",
                        "Error in persisting OrderReplace for GlobalTicket: "
                                + e.getMessage());
            }
        }
    }

    /**
     * True when every child has an unsent replace or is at status "2" or "4"; an empty map also
     * gives true, but sendOrderReplace only gets here after finding at least one unsent replace.
     */
    private boolean isReplaceRequestedForAll() {
        int count = 0;
        for (Iterator iterator = ticketMap.values().iterator(); iterator.hasNext();) {
            Ticket t = (Ticket) iterator.next();
            if (t.getOrderReplaceNotSent() != null
                    || t.getStatus().equals("2")
                    || t.getStatus().equals("4"))
                count++;
        }
        if (ticketMap.size() == count)
            return true;
        else
            return false;
    }

    /**
     * Marks each unsent child replace for transmission and sends one replace for the full
     * OrderQty, taking type, price and side from the last such replace seen in HashMap order;
     * partialReplaceRequested is not set on this path.
     */
    private void sendOrderReplaceForAll() {
        OrderReplace orl = null;
        for (Iterator iterator = ticketMap.values().iterator(); iterator.hasNext();) {
            Ticket t = (Ticket) iterator.next();
            OrderReplace or = t.getOrderReplaceNotSent();
            if (or != null) {
                or.Transmit = true;
                orl = or;
                t.setReplaceRequested(true);
                updateDB(t);
                updateDB(or);
            }
        }
        OrderReplace newOrderReplace = new OrderReplace(order);
        newOrderReplace.OrdType = orl.OrdType;
        newOrderReplace.Price = orl.Price;
        newOrderReplace.SendingTime = Fields.formatTime(zconn
                .getGMTTimeInstance());
        newOrderReplace.OrderQty = getOrderQty();
        newOrderReplace.Side = orl.Side;
        newOrderReplace.TicketID = getID();
        try {
            newOrderReplace.setClOrdID(zconn.getTradeStore().getUniqueId(
                    (short) 1));
            zconn.getTradeStore().saveMessage(false, newOrderReplace,
                    (short) 7);
            newOrderReplace.send(zconn);
            ZConnection.getTicketStore().fireMessageBound(this,
                    newOrderReplace);
            addOrderReplace(newOrderReplace);
            setReplaceRequested(true);
            updateDB(this);
        } catch (Exception e) {
            Log.info("GlobaTicket", "sendOrderReplaceForAll()",
                    "Error in persisting OrderReplace for GlobalTicket: "
                            + e.getMessage());
        }
    }

    /**
     * Cancels the whole global order for its unfilled remainder, OrderQty minus CumQty; the cancel
     * type is "F" when nothing has filled and "P" otherwise.
     */
    private void sendOrderCancelForGT() {
        ZOrder order = getOrder();
        OrderCancel newCancel = new OrderCancel(order);
        if (getCumQty() == 0)
            newCancel.setCxlType("F");
        else
            newCancel.setCxlType("P");
        newCancel.setOrigClOrdID(getClOrdID());
        newCancel.Side = getSide();
        newCancel.OrderQty = getOrderQty() - getCumQty();
        newCancel.SendingTime = Fields.formatTime(zconn
                .getGMTTimeInstance());
        newCancel.TicketID = getID();
        // The cancel is sent before it is saved, and addOrderCancel sits after the try, so the
        // cancel is recorded on this ticket even if getting the ID, sending or saving fails.
        try {
            newCancel.setClOrdID(zconn.getTradeStore().getUniqueId(
                    (short) 1));
            newCancel.send(zconn);
            ZConnection.getTicketStore()
                    .fireMessageBound(this, newCancel);
            zconn.getTradeStore().saveMessage(false, newCancel,
                    (short) 3);
        } catch (Exception e) {
            Log.info("GlobaTicket", "sendOrderCancelForGT()",
                    "Error in persisting OrderCancel for GlobalTicket: "
                            + e.getMessage());
        }
        addOrderCancel(newCancel);
    }

    /**
     * True as soon as any child has an unsent replace; false for an empty map.
     */
    private boolean containsOrderReplacesNotSent() {
        int count = 0;
        for (Iterator iterator = ticketMap.values().iterator(); iterator.hasNext();) {
            Ticket t = (Ticket) iterator.next();
            if (t.getOrderReplaceNotSent() != null)
                count++;
        }
        if (count > 0)
            return true;
        else
            return false;

    }

    /**
     * True as soon as any child has an unsent cancel; false for an empty map.
     */
    private boolean containsOrderCancelsNotSent() {
        int count = 0;
        for (Iterator iterator = ticketMap.values().iterator(); iterator.hasNext();) {
            Ticket t = (Ticket) iterator.next();
            if (t.getOrderCancelNotSent() != null)
                count++;
        }
        if (count > 0)
            return true;
        else
            return false;
    }

    /**
     * Cancels go first. A partial cancel sets replaceRequested, so the sendOrderReplace that
     * follows returns at once and waits for a later call; a full cancel through
     * sendOrderCancelForGT does not set it, so replaces can still go out in the same call.
     */
    public void sendPendingCR() {
        sendOrderCancel();
        sendOrderReplace();
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter this ticket's children
     * directly.
     */
    public HashMap getChildTickets() {
        return ticketMap;
    }
}
