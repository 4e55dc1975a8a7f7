/*
 * Declares the callbacks that a subscriber in the publish-and-subscribe model implements, one for
 * each message kind. The kinds run from IOIs, rejects and orders, through cancel, replace and
 * status requests and executions, to cancel rejects, tickets, order lists and allocations.
 */
package com.brirador.base;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.RejectMessage;
import com.brirador.message.ZOrder;

import java.util.EventListener;
import java.util.Map;

/**
 * The PublishMessageListener interface provides the subscibing facility of the model
 * in publish and subscribe framework.
 */
public interface PublishMessageListener extends EventListener {

    /**
     * Every callback takes its message together with a Map named decryptionStrings; nothing here
     * fixes whether that map may be null or empty.
     */
    public void handleIndication(IOI indication, Map decryptionStrings);

    public void handleReject(RejectMessage rejectMsg, Map decryptionStrings);

    public void handleOrder(ZOrder order, Map decryptionStrings);

    public void handleOrderCancelRequest(OrderCancel zOrderCancel, Map decryptionStrings);

    public void handleOrderReplaceRequest(OrderReplace zOrderReplace, Map decryptionStrings);

    public void handleOrderStatusRequest(OrderStatus zOrderStatus, Map decryptionStrings);

    public void handleExecution(Execution execution, Map decryptionStrings);

    public void handleOrderCancelReject(CancelReject reject, Map decryptionStrings);

    public void handleTicket(Ticket ticket, Map decryptionStrings);

    public void handleOrderList(OrderList slice, Map decryptionStrings);

    public void handleAllocation(Allocation allocation, Map decryptionStrings);

}
