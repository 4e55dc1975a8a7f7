/*
 * Blocking FIFO queue guarded by this object's monitor: put appends an item and wakes waiting
 * threads, and get removes the head, waiting until an item arrives.
 */
package com.brirador.sahara.quotefeed.barclay;

import com.brirador.utils.Log;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public class QueueSimple
{
   private LinkedList _list = new LinkedList();

   public synchronized int put(Object s)
   {
      _list.add(s);
      // The size is read after the add and inside the lock, so the caller learns the queue depth
      // that includes its own item.
      int x = _list.size();
      notifyAll();
      return x;
   }

  public synchronized Object get()
  {
     Object o = null;
     int x = 0;
     while (true)
     {
        try
        {
          // x stays 0, so this always takes the head item when the list is non-empty.
          while ( x < _list.size() )
          {
             o = _list.remove(x);
             return o;
          }
          // Waits until put calls notifyAll, then loops back to re-check the list. An exception is
          // logged and the loop keeps waiting.
          wait();
        }
        catch (NoSuchElementException ex)
        {
           ex.printStackTrace();
           log(ex.getMessage());
        }
        catch (Exception ex)
        {
           log(ex.getMessage()+"\n"+o);
           ex.printStackTrace();
        }
     }
  }

   void log(String s)
   {
      StackTraceElement [] stack = new Throwable().getStackTrace();
      StackTraceElement current  = stack [1];
      Log.debug(current.getClassName(), current.getMethodName()+"<"+current.getLineNumber()+">",s);
   }
}
