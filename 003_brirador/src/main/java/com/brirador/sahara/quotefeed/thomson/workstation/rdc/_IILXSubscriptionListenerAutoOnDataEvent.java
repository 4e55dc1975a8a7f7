/*
 * Carries the payload of one data callback as an event object: a subscription id and a row set.
 * The source is fixed at construction, and init sets the payload afterwards.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.util.EventObject;

public class _IILXSubscriptionListenerAutoOnDataEvent extends java.util.EventObject {
   int lSubscriptionId;
   IILXRowSet pIILXRowSet;

   public _IILXSubscriptionListenerAutoOnDataEvent(Object source) {
      super(source);
   }

   /**
    * Until this runs, the fields stay 0 and null. The proxy reads them directly, so call it before
    * dispatching onData.
    */
   public void init(int lSubscriptionId, IILXRowSet pIILXRowSet) {
      this.lSubscriptionId = lSubscriptionId;
      this.pIILXRowSet = pIILXRowSet;
   }

   public final int getLSubscriptionId() {
      return lSubscriptionId;
   }

   public final IILXRowSet getPIILXRowSet() {
      return pIILXRowSet;
   }
}
