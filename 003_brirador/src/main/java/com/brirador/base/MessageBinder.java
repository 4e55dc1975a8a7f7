/*
 * Routes incoming order-flow messages to the Inbox, to every registered MessageListener and then
 * to one optional PublishMessageListener. Order, cancel, replace and status requests first go
 * through the Inbox, which yields the Ticket to publish. When the matching auto-acknowledge flag
 * read from PropertyFile is on, that Ticket is also acknowledged. Executions and cancel rejects
 * are instead bound to outbound tickets in the connection's ticket store, and reach listeners only
 * when binding succeeds. The listener set is the shared state guarded by a lock, and each dispatch
 * holds that lock for its whole pass.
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
import com.brirador.neuron.client.GlobalFillProcessor;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.MessageListener;
import com.brirador.utils.MessageValidator;
import com.brirador.utils.TicketCollection;
import com.brirador.utils.properties.PropertyFile;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * One process-wide instance, created lazily by getInstance; the private constructor means the
 * property-driven flags are read once, at first use.
 */
public final class MessageBinder implements PublishMessageListener
{
    private static MessageBinder messageBinder;

    /**
     * Executions and cancel rejects look up their ticket here by TicketID.
     */
    private TicketCollection outboundTicketStore;
    private TicketCollection inboundTicketStore;
    private Inbox inbox;

    private GlobalFillProcessor fillProcessor;
    /**
     * A raw HashSet, so registering the same listener twice keeps one entry and notification order
     * is unspecified; every read and write synchronizes on this set itself.
     */
    private Set messageListeners = new HashSet();
    private MessageValidator messageValidator = MessageValidator.getInstance();

    /**
     * The true initializers are overwritten in the constructor by the PropertyFile settings.
     */
    private boolean autoAck = true;
    private boolean autoAckCancelReplace = true;
    private boolean autoAckOrderStatus = true;

    /**
     * Notified after the listener set with the extra map; null means nothing is published.
     */
    private PublishMessageListener publishMessageListener;
    /**
     * Gates only the forwarding of new orders to the publish listener; other message types are
     * forwarded regardless of it.
     */
    private boolean publishInboundOrders = true;

    private MessageBinder()
    {
        outboundTicketStore = ZConnection.getTicketStore();
        inboundTicketStore = ZConnection.getInboundTicketStore();
        
        inbox = Inbox.getInstance();
        autoAck = PropertyFile.getInstance().autoAcknowledge();
        autoAckCancelReplace = PropertyFile.getInstance().autoAcknowledgeCancelReplace();
        autoAckOrderStatus = PropertyFile.getInstance().autoAcknowledgeOrderStatus();
        publishInboundOrders = PropertyFile.getInstance().publishInboundOrders();
    }

    /**
     * Lazy creation without locking: the first caller builds the instance and later calls return
     * the same one.
     */
    public static MessageBinder getInstance()
    {
        if (messageBinder == null)
        {
            messageBinder = new MessageBinder();
        }
        return messageBinder;
    }

    /**
     * The inbox sees the indication before the listeners, and the map reaches only the publish
     * listener.
     */
    public void handleIndication(IOI ioi,Map map)
    {
        // Publish the IOI's to the collection of MessageListeners
        inbox.handleIndication(ioi);

        // A listener that adds or removes listeners from inside its callback changes the set
        // mid-iteration, which the HashSet iterator reports with ConcurrentModificationException;
        // other threads calling add or remove wait until the pass ends.
        synchronized (messageListeners)
        {
            Iterator iterator = messageListeners.iterator();
            while (iterator.hasNext())
                ((MessageListener) iterator.next()).handleIndication(ioi);
        }

        if (publishMessageListener != null)
            publishMessageListener.handleIndication(ioi, map);
    }

    public void handleReject(RejectMessage rejectMessage,Map map)
    {
    }

    /**
     * Wraps the order in a new Ticket, hands it to the inbox, notifies listeners, then
     * acknowledges last, so the acknowledgement goes out only after every listener returned; an
     * exception at any step is logged and skips the remaining steps, including the
     * acknowledgement.
     */
    public void handleOrder(ZOrder order,Map map)
    {
        try
        {
            Ticket ticket = new Ticket(order);

            // Handle the order 
            inbox.handleTicket(ticket);

            synchronized (messageListeners)
            {
                Iterator iterator = messageListeners.iterator();
                while (iterator.hasNext())
                    ((MessageListener) iterator.next()).handleOrder(order);
            }

            // Example: with publishInboundOrders false in PropertyFile, listeners still see the
            // order but the publish listener does not.
            if ((publishMessageListener != null) &&(publishInboundOrders))
                publishMessageListener.handleOrder(order, map);

            if (autoAck)
                inbox.acknowledge(ticket);

        }
        catch (Exception e)
        {
            Log.error("MessageBinder", "handleOrder", e);
        }
    }

    /**
     * The inbox resolves the cancel to its Ticket; a null result means nothing is published or
     * acknowledged, and with autoAckCancelReplace on the acknowledgement follows all
     * notifications.
     */
    public void handleOrderCancelRequest(OrderCancel orderCancel,Map map)
    {
        try
        {
            Ticket ticket = inbox.handleOrderCancelRequest(orderCancel);

            if (ticket != null)
            {
                // publish the message to the listeners
                synchronized (messageListeners)
                {
                    Iterator iterator = messageListeners.iterator();
                    while (iterator.hasNext())
                        ((MessageListener) iterator.next()).
                            handleOrderCancelRequest(orderCancel);
                }

                // publish the message to the publish listener
                if (publishMessageListener != null)
                    publishMessageListener.handleOrderCancelRequest(orderCancel,map);

                if (autoAckCancelReplace)
                    inbox.acknowledgeOrderCancel(ticket, orderCancel);

            }
        }
        catch (Exception e)
        {
            Log.error("MessageBinder", "handleOrderCancelRequest", e);

        }
    }

    /**
     * Same path as the cancel request and shares the autoAckCancelReplace flag; an exception is
     * logged and stops the remaining steps.
     */
    public void handleOrderReplaceRequest(OrderReplace orderReplace,Map map)
    {
        try
        {
            Ticket ticket = inbox.handleOrderReplaceRequest(orderReplace);

            if (ticket != null)
            {
                // publish the message to the listeners
                synchronized (messageListeners)
                {
                    Iterator iterator = messageListeners.iterator();
                    while (iterator.hasNext())
                        ((MessageListener) iterator.next()).
                            handleOrderReplaceRequest(orderReplace);
                }

                // publish the message to the publish listener
                if (publishMessageListener != null)
                    publishMessageListener.handleOrderReplaceRequest(
                        orderReplace,map);

                if (autoAckCancelReplace)
                    inbox.acknowledgeOrderReplace(ticket, orderReplace);

            }
        }
        catch (Exception e)
        {
            Log.error("MessageBinder", "handleOrderCancelRequest", e);

        }
    }

    /**
     * Follows the cancel path, but the automatic reply is governed by autoAckOrderStatus and sends
     * a status response for the resolved ticket.
     */
    public void handleOrderStatusRequest(com.brirador.message.OrderStatus orderStatus,Map map)
    {
        try
        {
            Ticket ticket = inbox.handleOrderStatusRequest(orderStatus);

            if (ticket != null)
            {
                // publish the message to the listeners
                synchronized (messageListeners)
                {
                    Iterator iterator = messageListeners.iterator();
                    while (iterator.hasNext())
                        ((MessageListener) iterator.next()).
                            handleOrderStatusRequest(orderStatus);
                }

                // publish the message to the publish listener
                if (publishMessageListener != null)
                    publishMessageListener.handleOrderStatusRequest(orderStatus,map);

                if (autoAckOrderStatus)
                    inbox.sendOrderStatusResponse(ticket);

            }
        }
        catch (Exception e)
        {
            Log.error("MessageBinder", "handleOrderCancelRequest", e);

        }
    }


    public void handleTicket(Ticket ticket,Map map)
    {

        //do nothing for now
    }

    public void handleOrderList(OrderList orderList,Map map)
    {
        //do nothing for now
    }

    /**
     * Executions flagged as duplicates by MessageValidator are logged and dropped; others reach
     * listeners only if bindExecution found and updated their ticket, so listeners see the wave
     * and basket IDs it stamped.
     */
    public void handleExecution(Execution execution,Map map)
    {
        if (!messageValidator.isDuplicate(execution))
        {
            if(bindExecution(execution))
            {

                synchronized (messageListeners)
                {
                    Iterator iterator = messageListeners.iterator();
                    while (iterator.hasNext())
                        ((MessageListener) iterator.next()).
                            handleExecution(execution);
                }
                if (publishMessageListener != null)
                    publishMessageListener.handleExecution(execution,map);
            }
        }
        else
        {
            Log.info("MessageBinder","handleExecution",
                     "Execution with PossDup/PossResend Flag is received and rejected: " +
                     execution.toRawString());
        }
    }

    /**
     * Cancel rejects have no duplicate check; they are published only when bindCanRej finds their
     * ticket.
     */
    public void handleOrderCancelReject(CancelReject cancelReject,Map map)
    {
        if(bindCanRej(cancelReject))
        {
            synchronized (messageListeners)
            {
                Iterator iterator = messageListeners.iterator();
                while (iterator.hasNext())
                    ((MessageListener) iterator.next()).handleOrderCancelReject(
                        cancelReject);
            }
            if (publishMessageListener != null)
                publishMessageListener.handleOrderCancelReject(cancelReject,map);
        }
    }

    /**
     * Allocations bypass the inbox and binding and are always published; an exception from a
     * listener is not caught here.
     */
    public void handleAllocation(Allocation allocation,Map map)
    {

        synchronized (messageListeners)
        {
            Iterator iterator = messageListeners.iterator();
            while (iterator.hasNext())
                ((MessageListener) iterator.next()).handleAllocation(allocation);
        }
        if (publishMessageListener != null)
            publishMessageListener.handleAllocation(allocation,map);
    }

    /**
     * Returns true whenever the execution's ticket is in the outbound store, with or without a
     * parent wave; returns false, after logging, when the ticket is missing or any Throwable is
     * thrown, and steps already done before a throw are not undone.
     */
    public boolean bindExecution(Execution execution)
    {
        try
        {
            Ticket ticket = outboundTicketStore.get(execution.TicketID);
            if (ticket != null)
            {
                // Captured before addExecution so the wave is told the status the ticket had
                // before this execution.
                String oldStatus = ticket.getStatus();

                ticket.addExecution(execution);

                // Store listeners hear of the execution before the wave is updated and before the
                // binder's own listeners.
                outboundTicketStore.fireMessageBound(ticket, execution);

                if (ticket.getParent() != null)
                {
                    // The parent is cast to Wave; any other parent type throws ClassCastException,
                    // caught below, so the method returns false after the execution was already
                    // added.
                    Wave wave = (Wave) ticket.getParent();
                    execution.setBasketID(wave.getBasketID());
                    execution.setWaveID(wave.getID());

                    // Example: if the old status under this TIF already counts as expired, the
                    // wave gets orderExpiredExecution false and the execution's ExecType is not
                    // checked.
                    boolean orderExpiredTicket = Ticket.orderExpired(oldStatus,ticket.getTimeInForce());
                    if (orderExpiredTicket == true)
                    {
                        // the ticket was already expired before this execution
                        wave.update(ticket, execution, oldStatus, orderExpiredTicket, false);
                        return true;
                    }

                    boolean orderExpiredExecution = false;

                    // Otherwise expiry is judged from this execution's ExecType under the same
                    // TIF, and both flags go to the wave.
                    orderExpiredExecution = Ticket.orderExpired(execution.ExecType, ticket.getTimeInForce());

                    wave.update(ticket, execution, oldStatus, orderExpiredTicket, orderExpiredExecution);

                }
                return true;
            }
            else
            {
                // Logged at emergency level with the raw message, since an execution with no
                // ticket cannot be applied anywhere.
                String msg = "Ticket not found for the Execution: ExecID = " + execution.ExecID + "<P>" + execution.toRawString() + "</P>";
                Log.emergency("MessageBinder", "bindExecution", msg);
            }

        }
        catch (Throwable t)
        {
            Log.error("MessageBinder", "bindExecution", t);
        }
        return false;
    }

    /**
     * Looks up the ticket by the reject's TicketID, records the reject and tells store listeners;
     * returns false, after logging, when no ticket matches or anything is thrown.
     */
    public boolean bindCanRej(CancelReject cancelReject)
    {
        try
        {
            Ticket ticket = outboundTicketStore.get(cancelReject.TicketID);
            if (ticket == null)
            {
                String msg = "Ticket not found for the CancelReject: ClordID = " + cancelReject.getClOrdID() + "<P>" + cancelReject.toRawString() + "</P>";
                Log.emergency("MessageBinder", "bindCanRej", msg);

                return false;
            }
            ticket.addCancelReject(cancelReject);
            outboundTicketStore.fireMessageBound(ticket, cancelReject);
            return true;
        }
        catch (Throwable t)
        {
            Log.error("MessageBinder", "bindCanRej", t);
            return false;
        }

    }

    public void setFillProcessor(GlobalFillProcessor fillProcessor)
    {
        this.fillProcessor = fillProcessor;
    }

    public void addMessageListener(MessageListener messageListener)
    {
        synchronized (messageListeners)
        {
            messageListeners.add(messageListener);
        }
    }

    public void removeMessageListener(MessageListener messageListener)
    {
        synchronized (messageListeners)
        {
            messageListeners.remove(messageListener);
        }
    }

    /**
     * Setting the binder as its own publish listener is ignored, because each handler would then
     * call itself without end; passing null turns publishing off.
     */
    public void setPublishMessageListener(PublishMessageListener
                                          publishMessageListener)
    {
        if (publishMessageListener != this)
            this.publishMessageListener = publishMessageListener;
    }

}
