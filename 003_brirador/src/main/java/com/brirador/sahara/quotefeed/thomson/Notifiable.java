package com.brirador.sahara.quotefeed.thomson;

import com.brirador.sahara.quotefeed.thomson.itf.ItfMessage;

public interface Notifiable {
  /**
   *  Notify whatever's waiting for the message
   *  that the message has arrived.
   */
  public void notify(ItfMessage m);
  
}
