/*
 * Queues each reported method invocation and leaves processing to a subclass's doWork, which a
 * thread started in the constructor calls repeatedly, pausing workWaitTime milliseconds between
 * calls.
 */
package com.brirador.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractMethodAdapter implements MethodListener{
  /**
   * Each entry is {invocationName, arguments, argumentTypes}; hold the list's lock while iterating
   * it in doWork.
   */
  protected List invocations = Collections.synchronizedList(new ArrayList());

  public AbstractMethodAdapter(final int workWaitTime){
    Thread thread = new Thread(){
      public void run(){
        while(true){
          try{
            // A RuntimeException here is logged and the loop continues.
            doWork();
          }catch(RuntimeException ex){
            Log.error("AbstractMethodAdapter", "run", ex);
          }
          try{
            Thread.sleep(workWaitTime);
          }catch(InterruptedException ex){}
        }

      }
    };
    thread.start();

  }
  /**
   * Accepts every method name.
   */
  public boolean isMethodRegistered(String methodName){
    return true;
  }
  public void handleInvocation(String invocationName,Object[] arguments,String[] argumentTypes){
    synchronized(invocations){
      invocations.add(new Object[]{invocationName,arguments,argumentTypes});
    }
  }
  public abstract void doWork();

}
