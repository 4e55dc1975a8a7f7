/*
 * Holds one status callback's channel name, status code and row set. The event source is fixed at
 * construction, and init fills the three values afterwards.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.util.EventObject;

public class _lIILXSubscriberListenerAutoOnStatusEvent extends java.util.EventObject {
   String bstrChannalName;
   int lStatusCode;
   IILXRowSet pIILXRowSet;

   public _lIILXSubscriberListenerAutoOnStatusEvent(Object source) {
      super(source);
   }

   /**
    * Until this is called, the getters return null, 0 and null. The proxy reads these fields
    * directly when it sends onStatus.
    */
   public void init(String bstrChannalName, int lStatusCode, IILXRowSet pIILXRowSet) {
      this.bstrChannalName = bstrChannalName;
      this.lStatusCode = lStatusCode;
      this.pIILXRowSet = pIILXRowSet;
   }

   public final String getBstrChannalName() {
      return bstrChannalName;
   }

   public final int getLStatusCode() {
      return lStatusCode;
   }

   public final IILXRowSet getPIILXRowSet() {
      return pIILXRowSet;
   }
}
