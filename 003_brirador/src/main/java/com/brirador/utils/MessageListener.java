/*
 * Declares the callbacks through which received trading messages are handed to a listener, one
 * method per message type. Eleven methods are abstract, so every implementing class must supply
 * handlers for indications, rejects, orders, cancel, replace and status requests, executions,
 * cancel rejects, tickets, order lists and allocations. The eight DK, list and bid callbacks have
 * empty default bodies, so an implementation overrides only those it needs, and messages of those
 * kinds are otherwise dropped without any error. Extending EventListener marks the type as a
 * listener for the standard event pattern; the interface itself fixes neither the calling thread
 * nor the order of calls.
 */
package com.brirador.utils;

import com.brirador.base.Allocation;
import com.brirador.base.Ticket;
import com.brirador.message.BidRequest;
import com.brirador.message.BidResponse;
import com.brirador.message.CancelReject;
import com.brirador.message.DKTrade;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.ListCancelRequest;
import com.brirador.message.ListExecute;
import com.brirador.message.ListStatus;
import com.brirador.message.ListStatusRequest;
import com.brirador.message.ListStrikePrice;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.RejectMessage;
import com.brirador.message.ZOrder;

import java.util.EventListener;

/**
 * Adding an abstract method here breaks every implementing class, while adding one with a default
 * body, as the DK, list and bid handlers below have, leaves them compiling.
 */
public interface MessageListener extends EventListener
{

    /******************************************************************************/
    /* Received an IOI */

    /******************************************************************************/
    public void handleIndication (IOI ind);

    /******************************************************************************/
    /* Received a Reject */

    /******************************************************************************/
    public void handleReject (RejectMessage rej);

    /******************************************************************************/
    /* Received an Order */

    /******************************************************************************/
    public void handleOrder (ZOrder ord);

    /******************************************************************************/
    /* Received an OrderCancel request */

    /******************************************************************************/
    public void handleOrderCancelRequest (OrderCancel oc);

    /******************************************************************************/
    /* Received an OrderReplace request */

    /******************************************************************************/
    public void handleOrderReplaceRequest (OrderReplace ors);

    /******************************************************************************/
    /* Received an OrderStatus request */

    /******************************************************************************/
    public void handleOrderStatusRequest (OrderStatus os);

    /******************************************************************************/
    /* Received an Execution */

    /******************************************************************************/
    public void handleExecution (Execution execution);

    /******************************************************************************/
    /* Received an Order Cancel Reject */

    /******************************************************************************/
    public void handleOrderCancelReject (CancelReject ocr);

    /******************************************************************************/
    /* Received a Ticket */

    /******************************************************************************/
    public void handleTicket (Ticket ticket);

    /******************************************************************************/
    /* Received an Order List */

    /******************************************************************************/
    public void handleOrderList (OrderList ol);

    /******************************************************************************/
    /* Received an Allocation */

    /******************************************************************************/
    public void handleAllocation (Allocation all);

    /******************************************************************************/
    /* Messages of the list, bid and DK kinds. Most listeners ignore them, so they */
    /* do nothing unless a listener overrides them.                               */

    /******************************************************************************/
    public default void handleDKTrade (DKTrade dkTrade) {}

    /**
     * Like handleDKTrade, this does nothing unless a listener overrides it.
     */
    public default void handleListCancelRequest (ListCancelRequest lcr) {}

    public default void handleListExecute (ListExecute le) {}

    /**
     * List status and list status requests use separate callbacks, so overriding one leaves the
     * other a no-op.
     */
    public default void handleListStatus (ListStatus ls) {}

    public default void handleListStatusRequest (ListStatusRequest lsr) {}

    /**
     * The empty default means strike price messages are ignored, with no log entry, unless
     * overridden.
     */
    public default void handleListStrikePrice (ListStrikePrice lsp) {}

    /**
     * Bid requests and bid responses likewise have separate no-op defaults, and overriding one
     * does not route the other to it.
     */
    public default void handleBidRequest (BidRequest bidRequest) {}

    public default void handleBidResponse (BidResponse bidResponse) {}
}
