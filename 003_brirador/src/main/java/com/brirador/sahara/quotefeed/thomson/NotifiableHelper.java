package com.brirador.sahara.quotefeed.thomson;

import com.brirador.sahara.quotefeed.thomson.itf.ItfMessage;

/**
 *  Acts as a handler for waiting for responses.
 *  
 *  Implements a wait/notify paradigm to allow a requestor's thread
 *    to be put to sleep and woken up when the request is filled.
 */
public class NotifiableHelper implements Notifiable {
  public static final String CLASSNAME = "NotifiableHelper";
  
  public int seqNumber=-1;
  
  private ItfMessage message;
  
  private boolean notified;
  
  public NotifiableHelper(int seqNum) {
    this.seqNumber = seqNum;
    this.message = null;
    this.notified = false;
  }
  
  /**
   *  Wait for a response, for timeoutMillis or until a 
   *  response has been submitted.
   *  @throws TimeoutException if a response is not submitted in time.
   */
  public synchronized ItfMessage waitForResponse(long timeoutMillis) 
    throws TimeoutException {
      
    
    try {
      
      
    // The response may arrive before this wait starts, so the flag is checked first. Otherwise a
    // notify that came early would be lost and the caller would time out.
    if (notified) {  //returns immediately if notify has already been called....
      return message;
    }
    
    // Returns either on notify or once timeoutMillis has passed. The notified flag tells which of
    // the two happened.
    this.wait (timeoutMillis); //releases the LOCK ON THIS and allows notify() to procede.
    
    X.trace("Waiting for Response=");
    
    if (!notified) {
      X.trace("Helper OutOfTime Response="+seqNumber);
      throw new TimeoutException("Timed out waiting for response message");
    }
    
    X.trace("Helper Notified Response="+message.getSequenceNumber());
    
    
    return message;
       }
    catch (Exception ie) {
      if (ie instanceof InterruptedException) Thread.currentThread().interrupt();
      X.error("",ie);
      throw new TimeoutException("Interrupted waiting for response message");
      }
        
  }
  
  
  /**
   *  Notify waitForResponse that the response ItfMessage has arrived.
   */
  public synchronized void notify(ItfMessage m) {
    // The message is set before the flag, and both are set under the same lock that
    // waitForResponse holds, so a waiter that sees notified also sees the message.
    this.message = m;
    this.notified = true;
    this.notifyAll();
  }

}
