package com.brirador.sahara.quotefeed.thomson;

import com.brirador.utils.Log;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public class QueueWait
{

    /**
     * Internal collection of queued objects
     */
    private LinkedList _list;

    /**
     * Construct a new empty queue
     */
    public QueueWait()
    {
        super();
        this._list = new java.util.LinkedList();
    }

 
    /**
     * Place an object on the queue
     * @param o A new object
     * @return The updated queue length
     */
    public synchronized int put(Object o)
    {
      
            this._list.add(o);
            int t_size=this._list.size();
         notifyAll();
        return t_size;
    }

    /**
     * Blocking get of an object from the queue.  This call will block
     * indefinitely until an object is added to the queue.  An interrupt ends
     * the call with null and keeps the thread's interrupt status.
     * @return An object after removal from the queue
     */
    public synchronized Object get()
    {Object t_object=null;
        // t_size stays 0, so get always removes the head. Objects therefore come out in the order
        // put added them.
        int t_size = 0;
        try
        {
            while (true)
            {
            try
            {
                // Once woken, the loop checks the list again and goes back to waiting if it is
                // still empty.
                while (t_size < this._list.size())
                {
                    t_object = (this._list.remove(t_size));
                    return t_object;
                }
                wait();
            }
            catch (NoSuchElementException nse)
            {
                nse.printStackTrace();
                log(nse.getMessage());
            }
            catch (InterruptedException ie)
            {
                Thread.currentThread().interrupt();
                return null;
            }
            catch (Exception t_e)
            {
                log(t_e.getMessage() +"\n"+t_object);
                t_e.printStackTrace();
            }
        }
          
        }        
                 
        
 
        catch (Exception e)
        {
                e.printStackTrace();
        }
        return null;
    }

 
    void log(String s)
		{

			Throwable log = new Throwable();
			StackTraceElement [] el = log.getStackTrace(); 
			// Element 0 is this method, so element 1 is the caller whose name and line are logged.
			StackTraceElement slog = el[1];
			Log.debug(slog.getClassName(),   ""+slog.getMethodName()+"<"+slog.getLineNumber()+">",s);  
		   
		 
		
		}
		
}
