package com.brirador.utils;

import com.brirador.neuron.client.StatusInfo;

import java.util.EventListener;

/**
 * Callbacks for DB engine errors, for loss and recovery of the connection, and for its status.
 */
public interface DBEngineListener extends EventListener {

   public void exceptionThrown(DBEngineEvent dbe);

   public void connectionLost(DBEngineEvent dbe);

   public void connectionRestored(DBEngineEvent dbe);

   /**
    * The status of the DB engine as shown to the user; listeners that show none ignore it.
    */
   public default void onDBEngineStatusEvent(StatusInfo statusInfo) {}
}
