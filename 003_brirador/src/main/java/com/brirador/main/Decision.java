/*
 * Fills orders at once against a supplied quote. processOrder picks the rule for the ticket's
 * order type and side, and when the quote satisfies that rule it calls sendFill with the quote's
 * price and displayed size: buys take the ask and sells take the bid. New orders go to
 * handleNewOrder, and cancel, replace and status requests go to the matching BasicDecision
 * helpers. Indications, cancel rejects, tickets and executions are ignored.
 */
package com.brirador.main;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.ZOrder;
import com.brirador.sahara.quotefeed.Quote;

/**
 * The <code>Decision</code> class demonstrates a centralized order handler that is not associated with a specific
 * order or session. Orders are filled against the current quote.
 */
public class Decision extends BasicDecision {

    public Decision() {
    }

    @Override
    public void handleOrder(ZOrder order) {

        // New orders go straight to the inherited handler; this class adds no checks of its own.
        handleNewOrder(order, true);
    }

    /**
     * handle a ticket from order entry
     * Order types: "1" market, "2" limit, "4" stop limit, "3" stop.
     * Sides: "1" and "3" buy, "2", "4", "5" and "6" sell.
     */
    @Override
    public synchronized void processOrder(Ticket ticket, Quote quote) {

        // Because the method is synchronized, one instance never matches two tickets at the same
        // time. A side outside the listed values, or a zero or negative price on the side needed,
        // leads to no sendFill call.
        if (ticket.getOrder().getOrderType().equals("1")) {
            if (ticket.getSide().equals("1") ||
                    ticket.getSide().equals("3")) {
                if (quote.getAsk() > 0) {
                    // The displayed ask size is the fill quantity: an ask of 10.00 for 500 gives
                    // sendFill 500 at 10.00.
                    sendFill(ticket.getOrder(), quote.getAskSize(), quote.getAsk());
                }
            } else if (ticket.getSide().equals("2") ||
                    ticket.getSide().equals("4") ||
                    ticket.getSide().equals("5") ||
                    ticket.getSide().equals("6")) {
                if (quote.getBid() > 0) {
                    sendFill(ticket.getOrder(), quote.getBidSize(), quote.getBid());
                }
            }
        } else if (ticket.getOrder().getOrderType().equals("2")) {
            if (ticket.getSide().equals("1") ||
                    ticket.getSide().equals("3")) {
                if (quote.getAsk() > 0) {
                    // A buy limit fills only at or below its limit. With a limit of 10.05, an ask
                    // of 10.00 fills at 10.00, while an ask of 10.10 leads to nothing.
                    if (quote.getAsk() <= ticket.getDoublePrice()) {
                        sendFill(ticket.getOrder(), quote.getAskSize(), quote.getAsk());
                    }
                }
            } else if (ticket.getSide().equals("2") ||
                    ticket.getSide().equals("4") ||
                    ticket.getSide().equals("5") ||
                    ticket.getSide().equals("6")) {
                if (quote.getBid() > 0) {
                    // A sell limit needs the bid at or above its limit: a limit of 20.00 with a
                    // bid of 20.02 fills at 20.02.
                    if (quote.getBid() >= ticket.getDoublePrice()) {
                        sendFill(ticket.getOrder(), quote.getBidSize(), quote.getBid());
                    }
                }
            }
        } else if (ticket.getOrder().getOrderType().equals("4")) {
            if (ticket.getSide().equals("1") ||
                    ticket.getSide().equals("3")) {
                if (quote.getLast() > 0 && quote.getAsk() > 0) {
                    // Buy stop limit: the last trade must have reached the stop and the ask must
                    // still be within the limit. A stop of 10.00, limit of 10.10, last of 10.02
                    // and ask of 10.08 fill at 10.08.
                    if (quote.getLast() >= ticket.getStopPx()) {
                        if (quote.getAsk() <= ticket.getDoublePrice()) {
                            sendFill(ticket.getOrder(), quote.getAskSize(), quote.getAsk());
                        }
                    }
                }
            } else if (ticket.getSide().equals("2") ||
                    ticket.getSide().equals("4") ||
                    ticket.getSide().equals("5") ||
                    ticket.getSide().equals("6")) {
                // The sell stop limit requires only a positive last price, not a positive bid,
                // before it compares last with the stop and the bid with the limit.
                if (quote.getLast() > 0) {
                    if (quote.getLast() <= ticket.getStopPx()) {
                        if (quote.getBid() >= ticket.getDoublePrice()) {
                            sendFill(ticket.getOrder(), quote.getBidSize(), quote.getBid());
                        }
                    }
                }
            }

        } else if (ticket.getOrder().getOrderType().equals("3")) {
            if (ticket.getSide().equals("1") ||
                    ticket.getSide().equals("3")) {
                if (quote.getLast() > 0 && quote.getAsk() > 0) {
                    // A buy stop triggers once last is at or above the stop, and then fills at the
                    // ask with no price cap.
                    if (quote.getLast() >= ticket.getStopPx()) {
                        sendFill(ticket.getOrder(), quote.getAskSize(), quote.getAsk());
                    }
                }
            } else if (ticket.getSide().equals("2") ||
                    ticket.getSide().equals("4") ||
                    ticket.getSide().equals("5") ||
                    ticket.getSide().equals("6")) {
                if (quote.getLast() > 0 && quote.getBid() > 0) {
                    // Sell stop: a stop of 9.50, last of 9.40 and bid of 9.38 fill the bid size at
                    // 9.38, while a last of 9.60 leads to no fill.
                    if (quote.getLast() <= ticket.getStopPx()) {
                        sendFill(ticket.getOrder(), quote.getBidSize(), quote.getBid());
                    }
                }
            }

        } else { //assume anything else is a market order
            // Any order type string not matched above is filled like a market order.
            if (ticket.getSide().equals("1") ||
                    ticket.getSide().equals("3")) {
                if (quote.getAsk() > 0) {
                    sendFill(ticket.getOrder(), quote.getAskSize(), quote.getAsk());
                }
            } else if (ticket.getSide().equals("2") ||
                    ticket.getSide().equals("4") ||
                    ticket.getSide().equals("5") ||
                    ticket.getSide().equals("6")) {
                if (quote.getBid() > 0) {
                    sendFill(ticket.getOrder(), quote.getBidSize(), quote.getBid());
                }
            }
        }
    }

    @Override
    public void handleIndication(IOI ioi) {
    }

    @Override
    public void handleOrderCancelReject(CancelReject cancelReject) {
    }

    @Override
    public void handleOrderCancelRequest(OrderCancel orderCancel) {

        // Cancel and replace requests are handled entirely by the inherited process methods.
        processOrderCancelRequest(orderCancel);
    }

    @Override
    public void handleOrderReplaceRequest(OrderReplace orderReplace) {

        processOrderReplaceRequest(orderReplace);
    }

    @Override
    public void handleOrderStatusRequest(OrderStatus orderStatus) {

        // Status requests are passed straight to sendOrderStatus.
        sendOrderStatus(orderStatus);
    }

    @Override
    public void handleTicket(Ticket ticket) {
    }

    @Override
    public void handleExecution(Execution execution) {
    }
}
