/*
 * Carries the payload of one error callback as an event object: subscription id, error code and
 * row set. The constructor fixes the source, and init fills the three values afterwards.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.util.EventObject;

public class _IILXSubscriptionListenerAutoOnErrorEvent extends java.util.EventObject {
   int lSubscriptionId;
   int lErrorCode;
   IILXRowSet pIILXRowSet;

   public _IILXSubscriptionListenerAutoOnErrorEvent(Object source) {
      super(source);
   }

   /**
    * Without this call the proxy's onError sends 0, 0 and null, because it reads these
    * package-private fields directly.
    */
   public void init(int lSubscriptionId, int lErrorCode, IILXRowSet pIILXRowSet) {
      this.lSubscriptionId = lSubscriptionId;
      this.lErrorCode = lErrorCode;
      this.pIILXRowSet = pIILXRowSet;
   }

   public final int getLSubscriptionId() {
      return lSubscriptionId;
   }

   public final int getLErrorCode() {
      return lErrorCode;
   }

   public final IILXRowSet getPIILXRowSet() {
      return pIILXRowSet;
   }
}
