package com.brirador.utils;

import java.util.EventListener;

/**
 * Callbacks for DB engine errors and for loss and recovery of the connection.
 */
public interface DBEngineListener extends EventListener {

   public void exceptionThrown(DBEngineEvent dbe);

   public void connectionLost(DBEngineEvent dbe);

   public void connectionRestored(DBEngineEvent dbe);
}
