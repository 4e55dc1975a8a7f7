package com.brirador.zclasses;

import java.sql.Connection;

/**
 * Told when a pooled connection is closed, so the pool can hand it to the next client.
 */
public interface CloseConnectionListener {
  /**
   * Called by the connection's close().
   * @param   con  the connection being closed.
   */
  public void closeConnection(Connection con);
}
