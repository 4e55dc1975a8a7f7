/*
 * Applies the same ticket lookups and rewrites as ITGINewTranslator, but calls translate right
 * after copying, before the parent-derived and DeliverTo changes. Fields set afterwards therefore
 * override whatever translate produced. It also forces OrdRejReason to -1 and turns a non-positive
 * StopPx into NaN. Cancel rejects have OrigClOrdID and OrdStatus blanked and are translated only
 * when a ticket is found. New orders are returned as received.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

/**
 * Simple translator for ITGI.
 */
public class ITGITranslator extends Fix40Translator
{

   // override of method in parent class
   public TicketMessage setExecutionSpecificData(Execution exec) throws  Exception
      {
      Inbox inb = Inbox.getInstance();
      Ticket ticket = inb.getInboundTicket(exec.TicketID);
      ZOrder order = ticket == null? null: ticket.getOrder();

	  Execution translatedExecution = (Execution) exec.copy();
      // Because this runs first, the OrderQty, ClOrdID, LastShares, LastPx and DeliverTo values
      // set below win over anything translate wrote to the same fields.
      this.translate(translatedExecution);

      Execution parent = ticket == null? null: ticket.getExecution(exec.ExecRefID);
      if (parent != null)
         {
         if (translatedExecution.isCancel())
            {
            translatedExecution.OrderQty = ticket.getOrderQty();
            translatedExecution.ClOrdID = parent.ClOrdID;

            translatedExecution.LastShares = parent.LastShares;
            translatedExecution.LastPx = parent.LastPx;
            }
         else if (translatedExecution.isCorrect())
            {
            translatedExecution.OrderQty = ticket.getOrderQty();
            translatedExecution.ClOrdID = parent.ClOrdID;
            }
         else
            {
            // Nothing to do
            }
         }
      if (order != null)
         {
         translatedExecution.setDeliverToCompID( order.getOnBehalfOfCompID());
         translatedExecution.setDeliverToLocationID( order.getOnBehalfOfLocationID());
         translatedExecution.setDeliverToSubID( order.getOnBehalfOfSubID());
         }


      // Set unconditionally, so even a rejected execution leaves with OrdRejReason -1, after
      // translate has run.
      translatedExecution.OrdRejReason = -1;

     //  if no stop price then set to NAN 
      if (translatedExecution.StopPx <= 0.0)
        translatedExecution.StopPx = Double.NaN;
        
      Log.debug("ITGITranslator", "setExecutionSpecificData", "Execution translated: "+exec.ExecID);
           
      return translatedExecution;
      }

   public CancelReject setCancelRejectSpecificData(CancelReject reject) throws  Exception
      {
        
       Ticket ticket = Inbox.getInstance().getInboundTicket(reject.TicketID);
       CancelReject translatedReject = (CancelReject) reject.copy();
       // Blanked before the ticket check, so a reject whose ticket is missing still goes out with
       // empty OrigClOrdID and OrdStatus.
       translatedReject.OrigClOrdID = "";
       translatedReject.OrdStatus = "";


       if (ticket != null) 
       {
           try 
           {
                ZOrder order = ticket.getOrder();
                translatedReject.setDeliverToCompID( order.getOnBehalfOfCompID());
                translatedReject.setDeliverToLocationID( order.getOnBehalfOfLocationID());
                translatedReject.setDeliverToSubID( order.getOnBehalfOfSubID());
           } 
           catch (Exception e) 
           {
                Log.critical("ITGITranslator", "setCancelRejectSpecificData", "Exception caught", e);
           }
        
            // Sits after the catch, so a failure while setting DeliverTo ids still lets
            // translation proceed; with no ticket the reject is returned untranslated.
            this.translate(translatedReject);
            Log.debug("ITGITranslator", "setCancelRejectSpecificData", "CancelReject translated: "+translatedReject.getClOrdID());
        }
        return translatedReject;
    }

   /** 
    * new orders are passed through unchanged
   **/
   public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
      {
      return order;
      }
}
