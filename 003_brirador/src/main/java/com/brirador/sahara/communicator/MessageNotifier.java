/*
 * Queues inbound message objects and hands them, one at a time on a dedicated thread, to a
 * PublishMessageListener, picking the handler from each message's type. Producers call addMessage,
 * which appends to a synchronized list and wakes the notifier thread waiting on that list; run
 * removes messages from the head, pauses briefly after every sixteen deliveries and waits on the
 * list when it is empty. blockMessages lets another thread pause delivery and wait until the
 * notifier has really stopped, through a three-state flag guarded by the BLOCK_STATE class
 * monitor. On the first start, messages already queued are drained and filtered against ticket
 * stores so that ones already recorded on a ticket are not delivered again.
 */
package com.brirador.sahara.communicator;

import com.brirador.base.Allocation;
import com.brirador.base.PublishMessageListener;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.RejectMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class MessageNotifier implements Runnable
{
    /**
     * Stays null until the first start call, so start uses null to tell the first start from later
     * restarts.
     */
    private Thread thread = null;

    // Parent Screen Connection
    private AbstractConnection zconn;
    private PublishMessageListener publishMessageListener;

    // Local Messages
    private Message[] msgs;

    // Run Sentinel
    private volatile boolean _run = false;

    // Queued messages
    private List messages = Collections.synchronizedList(new LinkedList());

    /**
     * Stamped on every message by fireEvent through setDirection before the listener sees it.
     */
    private int INBOUND = 2;

    public boolean isEmpty = true;
    public boolean save = false;

    // Block status
    private interface BLOCK_STATE
    {
        int UNBLOCKED = 0;
        int BLOCK_REQUESTED = 1;
        int BLOCKED = 2;
    }
    /**
     * Read outside any lock in run, hence volatile; it changes only while the BLOCK_STATE class
     * monitor is held.
     */
    private volatile int blockState = BLOCK_STATE.UNBLOCKED;

    private String classname = "MessageNotifier";

    /**
     * The notifier thread starts here only for a sell-side profile; otherwise nothing is delivered
     * until start is called.
     */
    public MessageNotifier(AbstractConnection zconn, PublishMessageListener pul)
    {
        this.zconn = zconn;
        this.publishMessageListener = pul;

        if (this.zconn.getUserProfile().isSellSide()) { start(); }
    }

    /**
     * All elements go in under one lock with a single notify, so another producer's messages
     * cannot end up between them.
     */
    public void addMessage(Message[] m)
    {
        synchronized (messages)
        {
            for (int i=0; i<m.length; i++)
            {
                messages.add(m[i]);
            }

            messages.notifyAll();
        }
    }

    public void addMessage(Message m)
    {
        synchronized (messages)
        {
            messages.add(m);

            messages.notifyAll();
        }
    }

    // Add message to the queue
    public void addMessage(Message m, Class[] ignoreClasses)
    {
        synchronized (messages)
        {
            messages.add(m);

            messages.notifyAll();
        }
    }

    public void yield()
    {
    }

    public void commence()
    {
    }

    /**
     * May be called again after stopNotifier; setting _run before thread.start keeps run from
     * leaving its loop at once.
     */
    public void start()
    {
        if (thread == null)
        {
            newThread();

            // Runs on the caller's thread before the notifier starts, so messages queued before
            // the first start take the filtered path instead of plain delivery.
            clearAndProcessMessageQueue();
        }

        _run = true;

        // A finished Thread cannot be restarted, so a terminated notifier is replaced by a fresh
        // one.
        if (thread.getState() == Thread.State.TERMINATED)
        {
            newThread();
        }

        // If the thread is already running, only _run changes, so a second start while running
        // does nothing more.
        if (thread.getState() == Thread.State.NEW) { thread.start(); }
    }

    private void newThread()
    {
        thread = new Thread(this);
        thread.setPriority(Thread.NORM_PRIORITY + 1);
    }

    public void stopNotifier()
    {
        _run = false;

        // Wakes a notifier parked on an empty queue so it rereads _run and leaves its loop.
        synchronized (messages) { messages.notifyAll(); }
    }

    public void run()
    {
        // Built once, so the logged size is the queue length when the thread began, not at the
        // time of the error.
        String context = new StringBuffer().append("run(").append(messages.size()).append(")").toString();

        int n = 0;
        int notifyCount = 0;

        while (_run)
        {
            // Check to see if we should block
            if (blockState == BLOCK_STATE.BLOCK_REQUESTED)
            {
                synchronized (BLOCK_STATE.class)
                {
                    // Checked again under the lock because blockMessages(false) may have reset the
                    // state after the unlocked read.
                    if (blockState == BLOCK_STATE.BLOCK_REQUESTED)
                    {
                        // Acknowledges the request; blockMessages(true) is waiting on the same
                        // monitor for this change.
                        blockState = BLOCK_STATE.BLOCKED;
                        BLOCK_STATE.class.notifyAll();

                        // Block this thread until we're allowed to continue
                        do
                        {
                            // wait releases the BLOCK_STATE monitor so blockMessages(false) can
                            // take it, set UNBLOCKED and notify; the loop guards against spurious
                            // wakeups.
                            try { BLOCK_STATE.class.wait(); } catch(InterruptedException e) {}
                        }
                        while (blockState == BLOCK_STATE.BLOCKED);
                    }
                }
            }

            try
            {
                if (messages.size() > 0)
                {
                    notifyCount++;

                    // remove(0) on the synchronized list is atomic, so producers can keep adding
                    // while a message is being delivered.
                    fireEvent((Message)messages.remove(0));

                    if (messages.size() == 0 || notifyCount == 50)
                    {
                        notifyCount = 0;
                    }

                    // Pause briefly after every batch of messages
                    if (n >= 15)
                    {
                        // n counts from 0 up to 15 before this branch fires, so the 50 ms pause
                        // comes after every 16th delivery.
                        Thread.sleep(50);

                        n = 0;
                    }
                    else
                    {
                        n = n + 1;
                    }
                }
                else
                {
                    // With a block pending the thread does not wait here; it loops back to the
                    // top, where the block is taken.
                    if (blockState == BLOCK_STATE.UNBLOCKED)
                    {
                        // Block this thread until at least one object has been placed in the queue
                        synchronized (messages)
                        {
                            // blockState is part of the condition so that the notify from
                            // blockMessages ends this wait and the block request is seen.
                            while (_run && messages.size() == 0 && blockState == BLOCK_STATE.UNBLOCKED)
                            {
                                messages.wait();
                            }
                        }
                    }
                }
            }

            catch(Throwable e)
            {
                // Catches every Throwable, including listener failures and interrupts, so one bad
                // message does not stop the thread; that message has already been removed and is
                // not retried.
                Log.error(classname, context, e);
            }
        }
    }

    // Publish notification
    public void fireEvent(Message m)
    {
        m.setDirection(INBOUND);

        // Each handler is passed null as its second argument.
        switch (m.getType())
        {
            case Message.ORDER:
            {
                publishMessageListener.handleOrder((ZOrder)m, null);

                break;
            }

            case Message.EXECUTION:
            {
                publishMessageListener.handleExecution((Execution)m, null);

                break;
            }

            case Message.IOI:
            {
                publishMessageListener.handleIndication((IOI)m, null);

                break;
            }

            case Message.ORDERCANCEL:
            {
                publishMessageListener.handleOrderCancelRequest((OrderCancel)m, null);

                break;
            }

            case Message.ORDERREPLACE:
            {
                publishMessageListener.handleOrderReplaceRequest((OrderReplace)m, null);

                break;
            }

            case Message.CANCELREJECT:
            {
                publishMessageListener.handleOrderCancelReject((CancelReject)m, null);

                break;
            }

            case Message.ORDERSTATUS:
            {
                publishMessageListener.handleOrderStatusRequest((OrderStatus)m, null);

                break;
            }

            case Message.ORDERLIST:
            {
                publishMessageListener.handleOrderList((OrderList)m, null);

                break;
            }

            case Message.ALLOCATION:
            {
                publishMessageListener.handleAllocation((Allocation)m, null);

                break;
            }

            case Message.REJECT:
            {
                publishMessageListener.handleReject((RejectMessage)m,null);

                break;
            }

            // Types not listed above are consumed without being delivered.
            default:
            {
                
                break;
            }
        }
    }

    // Gets a copy of all queued messages, and clears the queue
    private Message[] getAllMessages()
    {
        Message[] msgs;

        int msgCount;

        // The count is read once, so messages added after this point stay queued instead of being
        // returned.
        msgCount = messages.size();

        msgs = new Message[msgCount];

        for(int i=0; i<msgCount; i++)
        {
            msgs[i] = (Message)messages.remove(0);
        }

        return msgs;
    }

    public int messageCount()
    {
        return messages.size();
    }

    /**
    * Blocking requests that the notifier thread block, and waits until it has.
    * Unblocking releases the notifier thread.
    * @param block boolean 
    */
    public void blockMessages(boolean block)
    {
        // When block is true, this call returns only after the notifier has reached BLOCKED; a
        // request made while already requested or blocked returns at once.
        synchronized (BLOCK_STATE.class)
        {
            if (block)
            {
                if (blockState == BLOCK_STATE.UNBLOCKED)
                {
                    blockState = BLOCK_STATE.BLOCK_REQUESTED;

                    // Alert the thread so that if it's not busy, it will react to this immediately
                    synchronized (messages) {messages.notifyAll();}

                    // Block this thread until we're allowed to continue
                    do
                    {
                        // Waiting releases the BLOCK_STATE monitor, which the notifier needs in
                        // order to move the state to BLOCKED.
                        try { BLOCK_STATE.class.wait(); } catch(Throwable e) {}
                    }
                    while (blockState == BLOCK_STATE.BLOCK_REQUESTED);
                }
            }
            else
            {
                // Releases a blocked notifier, and also cancels a request it has not yet acted on.
                blockState = BLOCK_STATE.UNBLOCKED;

                BLOCK_STATE.class.notifyAll();
            }
        }
    }

    // Removes the first queued message.
    public void removeFirstMessage()
    {
        // Throws IndexOutOfBoundsException on an empty queue; getFirstMessage is the
        // null-returning peek.
        messages.remove(0);
    }

    public Message getFirstMessage()
    {
        synchronized (messages)
        {
            if (messages.size() > 0)
            {
                return (Message)messages.get(0);
            }
        }

        return null;
    }

    /**
     * Every drained message is delivered unless it is already recorded on its ticket, so a message
     * the application already holds is not delivered a second time.
     */
    private void clearAndProcessMessageQueue()
    {
        Message[] msgs;

        msgs = getAllMessages();

        ZOrder o;
        Execution e;

        boolean found;

        Ticket t;
        Vector children;
        Message m;
        int i, j;

        for (i=0; i<msgs.length; i++)
        {
            if (msgs[i].getType() == Message.EXECUTION)
            {
                e = (Execution)msgs[i];

                // A missing ticket counts as not yet recorded, so the execution is delivered.
                t = ZConnection.getTicketStore().get(e.TicketID);

                // For example, if the ticket already holds an execution with this ExecID, nothing
                // is fired.
                if (t == null || t.containsExecution(e.ExecID) == false)
                {
                    fireEvent(e);
                }
            }

            else if (msgs[i].getType() == Message.CANCELREJECT)
            {
                CancelReject cx;
                cx = (CancelReject)msgs[i];

                t = ZConnection.getTicketStore().get(cx.TicketID);

                found = false;

                if (t != null)
                {
                    children = t.getChildren();

                    for (j=children.size()-1; j>=0; j--)
                    {
                        m = (Message)children.get(j);

                        // Children are scanned from the last one back; a cancel reject counts as a
                        // duplicate only when both ClOrdID and SendingTime match.
                        if (m.getType() == Message.CANCELREJECT && cx.getClOrdID().equals(m.getClOrdID()) && cx.getSendingTime().equals(m.getSendingTime()))
                        {
                            found = true;
                            break;
                        }
                    }
                }

                if (found == false) {fireEvent(cx);}
            }

            else if (msgs[i].getType() == Message.ORDER)
            {
                o = (ZOrder)msgs[i];

                // Was this generated by this application..
                boolean local;
                // Orders whose ticket is in the Inbox are skipped; all other orders are delivered.
                local = Inbox.getInstance().containsTicket(o.TicketID);

                if (!local) {fireEvent(o);}
            }
            else if (msgs[i].getType() == Message.ORDERCANCEL)
            {
                OrderCancel oc;
                oc = (OrderCancel)msgs[i];

                // Look up the ticket among locally issued orders first.
                t = Inbox.getInstance().get(oc.TicketID);

                // Check if the ticket was generated else where
                if (t == null) {t = ZConnection.getInboundTicketStore().get(oc.TicketID);}


                // A ticket found in neither store leaves found false, so the cancel is delivered.
                found = false;

                if (t != null)
                {

                    children = t.getChildren();

                    for (j=children.size()-1; j>=0; j--)
                    {

                        m = (Message)children.get(j);

                        // Cancels and replaces are matched on ClOrdID alone, unlike cancel rejects
                        // and status requests, which also compare SendingTime.
                        if (m.getType() == Message.ORDERCANCEL && oc.getClOrdID().equals(m.getClOrdID()))
                        {
                            found = true;
                            break;
                        }
                    }
                }

                if (found == false) {fireEvent(oc);}
            }
            else if (msgs[i].getType() == Message.ORDERREPLACE)
            {
                OrderReplace or;
                or = (OrderReplace)msgs[i];

                // Like cancels, replaces are looked up in the Inbox first and then in the inbound
                // ticket store.
                t = Inbox.getInstance().get(or.TicketID);

                if (t == null) { t = ZConnection.getInboundTicketStore().get(or.TicketID); }

                found = false;

                if (t != null)
                {
                    children = t.getChildren();

                    for (j=children.size()-1; j>=0; j--)
                    {
                        m = (Message)children.get(j);

                        if (m.getType() == Message.ORDERREPLACE && or.getClOrdID().equals(m.getClOrdID()))
                        {
                            found = true;
                            break;
                        }
                    }
                }

                if (found == false) { fireEvent(or); }
            }
            else if (msgs[i].getType() == Message.ORDERSTATUS)
            {
                OrderStatus os;
                os = (OrderStatus)msgs[i];

                t = Inbox.getInstance().get(os.TicketID);

                if (t == null) { t = ZConnection.getInboundTicketStore().get(os.TicketID); }

                found = false;

                if (t != null)
                {
                    children = t.getChildren();

                    for (j=children.size()-1; j>=0; j--)
                    {
                        m = (Message)children.get(j);

                        // A status request with the same ClOrdID but a different SendingTime is
                        // not a duplicate and is delivered.
                        if (m.getType() == Message.ORDERSTATUS && os.getClOrdID().equals(m.getClOrdID()) && os.getSendingTime().equals(m.getSendingTime()))
                        {
                            found = true;
                            break;
                        }
                    }
                }

                if(found == false) { fireEvent(os); }
            }
            else
            {
                // Any other type is delivered with no duplicate check.
                fireEvent(msgs[i]);
            }
        }
    }

}
