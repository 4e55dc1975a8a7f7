package com.brirador.sahara.communicator;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.RejectMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.BlockingQueue;
import com.brirador.utils.DBEngineEvent;
import com.brirador.utils.DBEngineListener;
import com.brirador.utils.IDBServerAdapter;
import com.brirador.utils.Log;

/**
 * This class accepts incoming raw FIX strings, parses them into FIX message objects,
 * and dispatches them to the appropriate method of the trade monitor connection.
 */
public class DistributerThread extends Thread
{
    private static final long REPEAT_DELAY = 1000;
    private static final long DB_STATUS_CHECK_TIME_OUT = 10000;

    private TMConnection tmConn;

    /** Raw FIX string queue. */
    private BlockingQueue queue;

    private volatile boolean isRunning = true;

    private IDBServerAdapter dconn;

    /**
     * Constructor.
     */
    public DistributerThread()
    {
        queue = new BlockingQueue();

        setName("Trade monitor distributer thread.");
    }

    //------------------------------------------------------------------
    // shutdown
    //------------------------------------------------------------------

    /**
     * Shuts down the thread.
     */
    public void shutdown()
    {
        isRunning = false;

        if (Thread.currentThread() != this)
        {
            try {join();} catch(InterruptedException e) {}
        }
    }

    //------------------------------------------------------------------
    // setTMConnection
    //------------------------------------------------------------------

    /**
     * Sets the trade monitor connection.
     *
     * @param tmConn the trade monitor connection
     */
    public void setTMConnection(TMConnection tmConn)
    {
        this.tmConn = tmConn;
    }

    //------------------------------------------------------------------
    // setDBServerAdapter
    //------------------------------------------------------------------

    /**
     * Sets the database server adapter.
     *
     * @param dconn the database server adapter
     */
    public void setDBServerAdapter(IDBServerAdapter dconn)
    {
        this.dconn = dconn;

        dconn.registerListener(new DBEngineListener()
        {
            public void exceptionThrown(DBEngineEvent event)
            {
                Log.error("DistributerThread$DBEngineListener", "exceptionThrown", "Database exception thrown.", event.getException());
            }

            public void connectionLost(DBEngineEvent event)
            {
                Log.error("DistributerThread$DBEngineListener", "connectionLost", "Trade monitor lost connection to database.");

                tmConn.handleDatabaseConnectionStatusChange(false);

                // Alert waiting thread that it may want to stop waiting.
                synchronized (DistributerThread.this) {DistributerThread.this.notifyAll();}
            }

            public void connectionRestored(DBEngineEvent event)
            {
                Log.notice("DistributerThread$DBEngineListener", "connectionRestored", "Trade monitor restored connection to database.");

                tmConn.handleDatabaseConnectionStatusChange(true);

                // Alert thread that it should stop waiting and retry.
                synchronized (DistributerThread.this) {DistributerThread.this.notifyAll();}
            }
        });
    }

    //------------------------------------------------------------------
    // enqueue
    //------------------------------------------------------------------

    /**
     * Adds a raw FIX string to the queue.
     *
     * @param rawFIXString the raw FIX string to add
     */
    public void enqueue(String rawFIXString)
    {
        queue.enqueue(rawFIXString);
    }

    //------------------------------------------------------------------
    // run
    //------------------------------------------------------------------

    /**
     * This is the thread's main method.  It dequeues and processes
     * trades, and does a few things to cope with database outages.
     */
    public void run()
    {
        String raw = null;

        while (isRunning)
        {
            try
            {
                while (true)
                {
                    if (!isRunning) break;

                    if (raw == null) raw = (String)queue.dequeue();

                    dispatch(raw);

                    raw = null;
                }
            }

            catch(Throwable e)
            {
                try
                {
                    if (dconn.getConnectionStatus() != 1) tmConn.handleDatabaseConnectionStatusChange(false);

                    if (raw == null)
                    {
                        // If raw is null, then the queue itself failed.
                        
                        Log.error("DistributerThread", "run", "Unable to acquire next raw FIX string from queue.", e);

                        // Pause, then try again.
                        Thread.sleep(REPEAT_DELAY);

                        continue;
                    }
                    
                    Log.error("DistributerThread", "run", new StringBuffer().append("Error processing raw FIX string: '").append(raw).append("'.").toString(), e);

                    if (dconn.getConnectionStatus() == 2)
                    {
                        // Wait while the connection status stays at 2, then go back to the queue.
                        synchronized (DistributerThread.this)
                        {
                            while (dconn.getConnectionStatus() == 2)
                            {
                                DistributerThread.this.wait(DB_STATUS_CHECK_TIME_OUT);
                            }
                        }
                    }
                    else
                    {
                        synchronized (DistributerThread.this)
                        {
                            // Wait a while before trying again.
                            DistributerThread.this.wait(DB_STATUS_CHECK_TIME_OUT);

                            if (dconn.getConnectionStatus() == 1)
                            {
                                try
                                {
                                    // Retry the trade just in case the reason for failure is a transient or
                                    // temporary problem with this trade.
                                    dispatch(raw);

                                    // If we made it to here, then the error must have been temporary.
                                    raw = null;
                                }

                                catch(Throwable e2)
                                {
                                    // Log this error.
                                    Log.error("DistributerThread", "run", e2);

                                    // Give up on this message.
                                    raw = null;

                                    Thread.sleep(REPEAT_DELAY);
                                }
                            }
                            else
                            {
                                // Pause.
                                while (dconn.getConnectionStatus() == 2)
                                {
                                    DistributerThread.this.wait(DB_STATUS_CHECK_TIME_OUT);
                                }
                            }
                        }
                    }
                }
                catch(Throwable e2)
                {
                    // This catch prevents the thread from exiting unintentionally.
                    // Just pause for a second before trying again.
                    try {Thread.sleep(REPEAT_DELAY);} catch(InterruptedException e3) {}
                }
            }
        }
    }

    //------------------------------------------------------------------
    // dispatch
    //------------------------------------------------------------------

    /**
     * Parses the given raw FIX string into a FIX message object,
     * then dispatches it to the appropriate handler for processing.
     *
     * @param raw the raw FIX string
     *
     * @return true if the given message was processed successfully, else false
     */
    public boolean dispatch(String raw)
    {
        // Read the first character of the MsgType (tag 35) value directly.  Not readable but fast.
        switch (raw.charAt(raw.indexOf("\u000135=")+4))
        {
            case 'D':
            {
                ZOrder msg = new ZOrder(raw, "\u0001");

                return tmConn.processIncomingOrder(msg);
            }

            case 'F':
            {
                OrderCancel msg = new OrderCancel(raw, "\u0001");

                return tmConn.processIncomingOrderCancel(msg);
            }

            case 'G':
            {
                OrderReplace msg = new OrderReplace(raw, "\u0001");

                return tmConn.processIncomingOrderReplace(msg);
            }

            case 'H':
                {
                OrderStatus msg = new OrderStatus(raw, "\u0001");

                return tmConn.processIncomingOrderStatus(msg);
            }

            case '6':
            {
                IOI msg = new IOI(raw, "\u0001");

                return tmConn.processIncomingIOI(msg);
            }

            case '8':
            {
                Execution msg = new Execution(raw, "\u0001");

                return tmConn.processIncomingExecution(msg);
            }

            case '9':
            {
                CancelReject msg = new CancelReject(raw, "\u0001");

                return tmConn.processIncomingCancelReject(msg);
            }

            case '3':
            {
                RejectMessage msg = new RejectMessage(raw, "\u0001");

                return tmConn.processIncomingReject(msg);
            }

            default:
            {
                return true;
            }
        }
    }
}
