/*
 * An event object carrying a status, a sub-status and a description. The two status values are
 * held as int arrays whose first element is the value. init must run before any getter or setter,
 * or the arrays are null. The setters write into the arrays passed to init, so the writes are
 * visible to whoever holds those arrays.
 */
package com.brirador.sahara.quotefeed.bloomberg;

import java.util.EventObject;

public class _BlpDataEventsStatusEvent extends EventObject
{
   int[] status;
   int[] subStatus;
   java.lang.Object statusDescription;

   public _BlpDataEventsStatusEvent(java.lang.Object source)
   {super(source);} 

   public void init(int[] status, int[] subStatus, java.lang.Object statusDescription)
   {
      this.status = status;
      this.subStatus = subStatus;
      this.statusDescription = statusDescription;
   }


   public final int getStatus()
   {return status[0];}


   public final void setStatus(int value)
   {status[0] = value;}


   public final int getSubStatus()
   {return subStatus[0];}


   public final void setSubStatus(int value)
   {subStatus[0] = value;}


   public final java.lang.Object getStatusDescription()
   {return statusDescription;}


   public final void setStatusDescription(java.lang.Object value)
   {statusDescription = value;}

}
