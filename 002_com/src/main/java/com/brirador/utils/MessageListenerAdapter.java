/*
 * Every MessageListener callback gets an empty body here, so a subclass that only cares about, for
 * example, executions overrides handleExecution alone and ignores the other message kinds. Because
 * this class is concrete, each method added to MessageListener must also be added here, or this
 * class and all its subclasses stop compiling.
 */
package com.brirador.utils;

import com.brirador.base.Allocation;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.RejectMessage;
import com.brirador.message.ZOrder;

/**
 * A MessageListener that ignores every message; subclasses override what they need.
 */
public class MessageListenerAdapter implements MessageListener {

    public void handleIndication(IOI ind) {
    }

    public void handleReject(RejectMessage rej) {
    }

    public void handleOrder(ZOrder ord) {
    }

    public void handleOrderCancelRequest(OrderCancel oc) {
    }

    public void handleOrderReplaceRequest(OrderReplace ors) {
    }

    public void handleOrderStatusRequest(OrderStatus os) {
    }

    public void handleExecution(Execution execution) {
    }

    public void handleOrderCancelReject(CancelReject ocr) {
    }

    public void handleTicket(Ticket ticket) {
    }

    public void handleOrderList(OrderList ol) {
    }

    public void handleAllocation(Allocation all) {
    }
}
