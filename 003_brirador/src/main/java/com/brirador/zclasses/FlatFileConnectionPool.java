package com.brirador.zclasses;

import java.sql.Connection;

/**
 * A flat file connection pool that hands out a single shared
 * connection to one client at a time.
 */
public class FlatFileConnectionPool implements CloseConnectionListener {
  /**
   * The connection.
   */
  private FlatFileConnection connection;
  
  /**
   * If the connection is being used.
   */
  private boolean inUse;
  
  /**
   * Creates the pool.
   */
  public FlatFileConnectionPool() {
  }
  
  /**
   * Opens a connection.
   * @return  the connection.
   */
  public synchronized Connection openConnection() throws Throwable {
    // The single connection is created on first use and then reused. Registering the pool as its
    // close listener is what releases it for the next caller.
    if (connection == null) {
      FlatFileConnection con = new FlatFileConnection();
      con.setCloseConnectionListener(this);
      connection = con;
    }
    
    // Wait in case this connection is currently being used.
    while (inUse) {
      try {
        wait();
      }
      catch (InterruptedException ignored) {}
    }
    
    inUse = true;
    
    return connection;
  }
  
  /**
   * Releases the connection for the next client.
   * @param   con  the connection being closed.
   */
  public synchronized void closeConnection(final Connection con) {
    // A null argument is ignored. Any non-null connection releases the pool, without a check that
    // it is this pool's connection.
    if (con != null) {
      inUse = false;
      
      // Notify other users who might be waiting for this connection.
      notifyAll();
    }
  }
}
