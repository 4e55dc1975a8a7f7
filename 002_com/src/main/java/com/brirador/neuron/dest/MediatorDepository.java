package com.brirador.neuron.dest;

import com.brirador.main.PTSManager;
import com.brirador.utils.AlgorithmEvent;
import com.brirador.utils.AlgorithmEventAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is responsible for storing <code>DestinationMediator</code>
 * instances; listening to instance related user events; then signaling the
 * instances so that the <code>DestinationMediator</code> can refresh its
 * own state. For instance, this object listens for <code>AlgorithmEvent</code>
 * so that the DestinationMediator can refresh its valid destination list
 * when a new algorithm becomes available.
 */
class MediatorDepository
{

  /**
   * Weak references let mediators be collected once unreferenced elsewhere. This list also serves
   * as its own lock.
   */
  private final static List DEPOSIT_REF_LIST;

  static
  {
    // Registered once, when the class first loads, which is at the first deposit.
    PTSManager.addListener(new SharedListener());
    DEPOSIT_REF_LIST = new ArrayList();
  }


  private MediatorDepository() {}


  static void deposit(DestinationMediator mediator)
  {
    synchronized(DEPOSIT_REF_LIST)
    { DEPOSIT_REF_LIST.add(new WeakReference(mediator)); }
  }



  // do updates on the mediators deposited
  private static void refreshMediators()
  {
    // Cleared references are pruned during this pass. Holding the lock is short because refresh
    // only submits a task.
    synchronized(DEPOSIT_REF_LIST)
    {
      Iterator modelRefIter = DEPOSIT_REF_LIST.iterator();
      while(modelRefIter.hasNext())
      {
        WeakReference ref = (WeakReference) modelRefIter.next();
        DestinationMediator mediator = (DestinationMediator) ref.get();
        if(mediator == null)
        { modelRefIter.remove();  } // clean up
        else
        { mediator.refresh();} // update
      }
    }
  }

  // method that handles algorithm loading
  private static void handleAlgorithmLoaded(String algorithmName)
  {
    // The cache is reset before refreshing, so every mediator rebuilds from the reloaded algorithm
    // list.
    DestinationMediator.resetAlgorithmList();
    refreshMediators();
  }


  // method that handles algorithm removal
  private static void handleAlgorithmRemoved(String algorithmName)
  {
    DestinationMediator.resetAlgorithmList();
    refreshMediators();
  }


  // an inner class object used as a listener on the PTSManager
  private static class SharedListener
                       extends AlgorithmEventAdapter
  {
    public void algorithmLoaded(AlgorithmEvent ae)
    {
      // do for regular algorithms (type 1)
      if(1 == ae.getAlgorithmType())
      { handleAlgorithmLoaded(ae.getAlgorithmName()); }
    }

    public void algorithmRemoved(AlgorithmEvent ae)
    {
      // do for regular algorithms (type 1)
      if(1 == ae.getAlgorithmType())
      { handleAlgorithmRemoved(ae.getAlgorithmName()); }
    }
  } // END SharedListener


}
