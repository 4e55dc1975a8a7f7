/*
 * Declares a connection that sends protocol messages, optionally blocking for the reply within a
 * time limit, and that reports status text and exposes its session.
 */
package com.brirador.sahara.quotefeed.thomson;

import com.brirador.sahara.quotefeed.thomson.itf.ItfMessage;

import java.io.IOException;

public interface IConnector {
  
  public void send(ItfMessage request) throws IOException;
  
  
  public ItfMessage sendAndBlockUntilResponse(
      ItfMessage request, long timeoutMillis) 
      throws IOException, TimeoutException, ResponseRegistryException;
  
  
  public void setStatus(int t_status, String text);
  
  public ISession getSession();
  
  
}
