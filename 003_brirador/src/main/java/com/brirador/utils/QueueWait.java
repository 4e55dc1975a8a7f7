package com.brirador.utils;

import java.util.LinkedList;
import java.util.NoSuchElementException;

//FIFO queue whose get() blocks until an element is available
public class QueueWait
{
    private LinkedList _list;

    public QueueWait()
    {
        _list = new LinkedList();
    }

    /**
     * Returns the queue length after adding. notifyAll wakes every thread blocked in get().
     */
    public synchronized int put(Object obj)
    {
        _list.add(obj);
        int toret = _list.size();
        notifyAll();
        return (toret);
    }

    /**
     * Always takes the head, since k stays 0. wait() releases the monitor until put() signals. An
     * interrupt restores the thread's interrupt status and returns null.
     */
    public synchronized Object get()
    {
        Object object = null;
        int k = 0;
        try
        {
            while (true)
            {
                try
                {
                    if (_list.size() < k + 1)
                    {
                        wait();
                    }
                    else
                    {
                        object = _list.remove(k);
                        return (object);
                    }
                }
                catch (NoSuchElementException ex)
                {
                    ex.printStackTrace();
                    log(ex.getMessage());
                }
                catch (InterruptedException ex)
                {
                    Thread.currentThread().interrupt();
                    return (null);
                }
                catch (Exception ex)
                {
                    log(ex.getMessage() + "\n" + object);
                    ex.printStackTrace();
                }
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
        return (null);
    }

    /**
     * Tags the message with the class, method and line of the caller of log(), taken from a fresh
     * stack trace.
     */
    void log(String logMsg)
    {
        // Get name of current class.
        Throwable t = new Throwable();
        StackTraceElement[] ste = t.getStackTrace();
        // ste[0] is me.
        // ste[1] is my caller.
        String callingClass = ste[1].getClassName();
        String callingMethod = ste[1].getMethodName();
        String callingLineNumber = "" + ste[1].getLineNumber();
        String source = callingMethod + "<" + callingLineNumber + ">";
        Log.debug(callingClass, source, logMsg);
    }
}//END
