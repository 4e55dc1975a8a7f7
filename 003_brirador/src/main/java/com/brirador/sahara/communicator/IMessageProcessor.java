package com.brirador.sahara.communicator;

import com.brirador.base.Allocation;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.RejectMessage;
import com.brirador.message.ZOrder;
import com.brirador.server.FixEngineException;

/**
 * This interface defines the set of methods for processing
 * incoming and outgoing FIX message objects.
 */
public interface IMessageProcessor
{
    /**
     * Passes along raw FIX data.
     * 
     * @param item data
     */
    public void handleIncomingMessageObject(String item);

    /**
     * Handles incoming CancelReject objects.
     * 
     * @param msg incoming CancelReject object
     * 
     * @return true if successful, false otherwise
     */
    public boolean processIncomingCancelReject(CancelReject msg);

    /**
     * Handles incoming Execution objects.
     * 
     * @param msg incoming Execution object
     * 
     * @return true if successful, false otherwise
     */
    public boolean processIncomingExecution(Execution msg);

    /**
     * Handles incoming IOI objects.
     * 
     * @param msg incoming IOI object
     * 
     * @return true if successful, false otherwise
     */
    public boolean processIncomingIOI(IOI msg);

    /**
     * Handles incoming Order objects.
     * 
     * @param msg incoming Order object
     * 
     * @return true if successful, false otherwise
     */
    public boolean processIncomingOrder(ZOrder msg);

    /**
     * Handles incoming OrderCancel objects.
     * 
     * @param msg incoming OrderCancel object
     * 
     * @return true if successful, false otherwise
     */
    public boolean processIncomingOrderCancel(OrderCancel msg);

    /**
     * Handles incoming OrderReplace objects.
     * 
     * @param msg incoming OrderReplace object
     * 
     * @return true if successful, false otherwise
     */
    public boolean processIncomingOrderReplace(OrderReplace msg);

    /**
     * Handles incoming OrderStatus objects.
     * 
     * @param msg incoming OrderStatus object
     * 
     * @return true if successful, false otherwise
     */
    public boolean processIncomingOrderStatus(OrderStatus msg);

    /**
     * Handles incoming Reject objects.
     * 
     * @param msg incoming Reject object
     * 
     * @return true if successful, false otherwise
     */
    public boolean processIncomingReject(RejectMessage msg);

    /**
     * Handles incoming OrderList objects.
     * 
     * @param msg incoming OrderList object
     * 
     * @return true if successful, false otherwise
     */
    public boolean processIncomingOrderList(OrderList msg);

    /**
     * Handles incoming Allocation objects.
     * 
     * @param msg incoming Allocation object
     * 
     * @return true if successful, false otherwise
     */
    public boolean processIncomingAllocation(Allocation msg);

    /**
     * Processes an outgoing CancelReject.
     * 
     * @param msg outgoing CancelReject object
     * 
     * @return true if successful, false otherwise
     * 
     * @exception FixEngineException if processing message through FIX engine fails
     */
    public boolean processOutgoingCancelReject(CancelReject msg) throws FixEngineException;

    /**
     * Processes an outgoing Execution.
     * 
     * @param msg outgoing Execution object
     * 
     * @return true if successful, false otherwise
     * 
     * @exception FixEngineException if processing message through FIX engine fails
     */
    public boolean processOutgoingExecution(Execution msg) throws FixEngineException;

    /**
     * Processes an outgoing IOI.
     * 
     * @param msg outgoing IOI object
     * 
     * @return true if successful, false otherwise
     * 
     * @exception FixEngineException if processing message through FIX engine fails
     */
    public boolean processOutgoingIOI(IOI msg) throws FixEngineException;

    /**
     * Processes an outgoing Order.
     * 
     * @param msg outgoing Order object
     * 
     * @return true if successful, false otherwise
     * 
     * @exception FixEngineException if processing message through FIX engine fails
     */
    public boolean processOutgoingOrder(ZOrder msg) throws FixEngineException;

    /**
     * Processes an outgoing OrderCancel.
     * 
     * @param msg outgoing OrderCancel object
     * 
     * @return true if successful, false otherwise
     * 
     * @exception FixEngineException if processing message through FIX engine fails
     */
    public boolean processOutgoingOrderCancel(OrderCancel msg) throws FixEngineException;

    /**
     * Processes an outgoing OrderReplace.
     * 
     * @param msg outgoing OrderReplace object
     * 
     * @return true if successful, false otherwise
     * 
     * @exception FixEngineException if processing message through FIX engine fails
     */
    public boolean processOutgoingOrderReplace(OrderReplace msg) throws FixEngineException;

    /**
     * Processes an outgoing OrderStatus.
     * 
     * @param msg outgoing OrderStatus object
     * 
     * @return true if successful, false otherwise
     * 
     * @exception FixEngineException if processing message through FIX engine fails
     */
    public boolean processOutgoingOrderStatus(OrderStatus msg) throws FixEngineException;

    /**
     * Processes an outgoing Reject.
     * 
     * @param msg outgoing Reject object
     * 
     * @return true if successful, false otherwise
     * 
     * @exception FixEngineException if processing message through FIX engine fails
     */
    public boolean processOutgoingReject(RejectMessage msg) throws FixEngineException;

    /**
     * Processes an outgoing OrderList.
     * 
     * @param msg outgoing OrderList object
     * 
     * @return true if successful, false otherwise
     * 
     * @exception FixEngineException if processing message through FIX engine fails
     */
    public boolean processOutgoingOrderList(OrderList msg) throws FixEngineException;

    /**
     * Processes an outgoing Allocation.
     * 
     * @param msg outgoing Allocation object
     * 
     * @return true if successful, false otherwise
     * 
     * @exception FixEngineException if processing message through FIX engine fails
     */
    public boolean processOutgoingAllocation(Allocation msg) throws FixEngineException;
}
