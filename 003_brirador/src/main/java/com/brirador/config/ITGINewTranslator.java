/*
 * Rewrites outbound executions and cancel rejects by looking up the inbound ticket for the
 * message's TicketID in the Inbox singleton. An execution is copied, and only the copy is changed.
 * When the ticket holds the execution named by ExecRefID, cancels and corrections take the
 * ticket's order quantity and that execution's ClOrdID. The copy also gets DeliverTo ids from the
 * order's OnBehalfOf ids, and the inherited translate runs last. Cancel rejects get DeliverTo ids
 * the same way, and a failure there is logged rather than thrown.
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
public class ITGINewTranslator extends Fix40Translator
{

   // override of method in parent class
   public TicketMessage setExecutionSpecificData(Execution exec) throws  Exception 
      {
      Ticket ticket = Inbox.getInstance().getInboundTicket(exec.TicketID);
      ZOrder order = ticket == null ? null : ticket.getOrder();
      Execution translatedExecution = (Execution) exec.copy();

      // ExecRefID names the execution being cancelled or corrected; with no ticket, or no stored
      // execution under that id, parent stays null and these fields stay as received.
      Execution parent = ticket == null ? null : ticket.getExecution(exec.ExecRefID);
      if (parent != null)
         {
         if (translatedExecution.isCancel())
            {
            translatedExecution.OrderQty = ticket.getOrderQty();
            translatedExecution.ClOrdID = parent.ClOrdID;

            // A cancel carries the fill size and price of the execution it busts, taken from the
            // stored execution rather than from the incoming message.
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
    
      Log.debug("ITGINEWTranslator", "setExecutionSpecificData", "Execution translated: "+exec.ExecID);
            
      // Runs after every field change above, so the inherited Fix40Translator handling sees the
      // final ClOrdID, quantities and DeliverTo ids.
      this.translate(translatedExecution);
      return translatedExecution;
      }

   public CancelReject setCancelRejectSpecificData(CancelReject reject) throws  Exception
      {
       Ticket ticket = Inbox.getInstance().getInboundTicket(reject.TicketID);
       CancelReject translatedReject = (CancelReject) reject.copy();
       // With no ticket, the plain copy is returned and no debug line is written.
       if (ticket != null) {
        try {
           ZOrder order = ticket.getOrder();
           translatedReject.setDeliverToCompID( order.getOnBehalfOfCompID());
           translatedReject.setDeliverToLocationID( order.getOnBehalfOfLocationID());
           translatedReject.setDeliverToSubID( order.getOnBehalfOfSubID());
        } catch (Exception e) {
                // A null order makes the getter calls throw; the exception is logged and the
                // reject is still returned, with any DeliverTo fields set before the failure.
                Log.critical("ITGINEWTranslator", "setCancelRejectSpecificData", "Exception caught", e);
        }
            
            
            Log.debug("ITGINEWTranslator", "setCancelRejectSpecificData", "CancelReject translated: "+translatedReject.getClOrdID());
        }
        
        return translatedReject;
    }
}
