/*
 * Declares a feed session that subscribes and unsubscribes securities for quotes and, when level 2
 * is available, for order books. It keeps catalog patterns by number, hands out sequence numbers
 * for outgoing requests, and holds the session id set after logon.
 */
package com.brirador.sahara.quotefeed.thomson;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;

import java.io.IOException;

public interface ISession {
  public void subscribe(Security security)
       throws IOException;
           
   
  public void unsubscribe(Security security)
       throws IOException;
           
   
  public void resubscribe()
       throws IOException;
           
   
  public boolean hasLevel2();
   
   
  public void subscribeLevel2(Security security)
  throws IOException; 
   
  public OrderedQuoteBook getQuoteBook(String symbol);
  
  public void unsubscribeLevel2(Security security)
       throws IOException;
    
  public CatalogPattern getCatalogPattern(short pnumber);
      
  public void populateCatalogMap(CatalogPattern[] catalogs);
      
  public int nextSequenceNumber();
  
  
  public short getSessionID();
  
  
  public void setSessionID(short sessionID);

}
