package com.brirador.utils.gui;

import javax.swing.SwingUtilities;

/**
 * Runs construct on a new thread and then finished on the event dispatch thread. get waits for
 * construct and returns its value; interrupt stops the worker thread.
 */
public abstract class SwingWorker
{
    private Object value;

    private ThreadVar threadVar;

    /**
     * Holds the worker thread, guarded by its own lock.
     */
    private static class ThreadVar
    {
        private Thread thread;

        ThreadVar(Thread t)
        {
            thread = t;
        }

        synchronized Thread get()
        {
            return thread;
        }

        synchronized void clear()
        {
            thread = null;
        }
    }

    protected synchronized Object getValue()
    {
        return value;
    }

    private synchronized void setValue(Object x)
    {
        value = x;
    }

    /**
     * Computes the value; runs on the worker thread.
     */
    public abstract Object construct();

    /**
     * Runs on the event dispatch thread after construct has returned.
     */
    public void finished()
    {
    }

    public void interrupt()
    {
        Thread t = threadVar.get();
        if (t != null)
        {
            t.interrupt();
        }
        threadVar.clear();
    }

    /**
     * The value construct returned, waiting for it if needed; null when the waiting thread is
     * interrupted.
     */
    public Object get()
    {
        while (true)
        {
            Thread t = threadVar.get();
            if (t == null)
            {
                return getValue();
            }
            try
            {
                t.join();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    /**
     * Creates the worker thread; start runs it.
     */
    public SwingWorker()
    {
        final Runnable doFinished = new Runnable()
        {
            public void run()
            {
                finished();
            }
        };

        Runnable doConstruct = new Runnable()
        {
            public void run()
            {
                try
                {
                    setValue(construct());
                }
                finally
                {
                    threadVar.clear();
                }
                SwingUtilities.invokeLater(doFinished);
            }
        };

        Thread t = new Thread(doConstruct);
        threadVar = new ThreadVar(t);
    }

    public void start()
    {
        Thread t = threadVar.get();
        if (t != null)
        {
            t.start();
        }
    }
}
