package com.brirador.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The method listener that EventReceiver loads by name when the system property
 * com.brirador.utils.MethodListeners is set: it takes every forwarded invocation and logs it, once a
 * second, in the order received.
 */
public class DefaultMethodAdapter extends AbstractMethodAdapter {

  public static final int WORK_WAIT_TIME = 1000;

  public DefaultMethodAdapter(){
    super(WORK_WAIT_TIME);
  }

  public void doWork(){
    List work;
    synchronized(invocations){
      work = new ArrayList(invocations);
      invocations.clear();
    }
    for(Iterator i = work.iterator(); i.hasNext();){
      // Each entry is {name, arguments, types}, as AbstractMethodAdapter queues it.
      Object[] invocation = (Object[])i.next();
      Log.notice("DefaultMethodAdapter", "doWork", invocation[0] + " "
          + Arrays.deepToString((Object[])invocation[1]) + " " + Arrays.toString((String[])invocation[2]));
    }
  }
}
