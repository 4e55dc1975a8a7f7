/*
 * Chains three steps for executions and cancel rejects. First InboundOnBehalfOfTranslator sets
 * DeliverTo ids, then the inherited Fix40Translator handling runs, then the inbound order supplies
 * the symbol. When the Inbox holds a ticket, the message is copied and given the order's symbol
 * with suffix; executions also get SymbolSfx cleared, and status executions get ExecID "0".
 * Without a ticket, or without an order, the result of the first two steps is returned.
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
 * In situation where inbound symbol is recomposed ie. it gets a suffix added to it
 * this converter translates execs and reject so that their symbols 
 * are same as order symbol
 */
public class InbndRecomposeSymFix40Translator extends Fix40Translator {
  private String className = "InbndRecomposeSymFix40Translator";
  /**
   * Delegate for the DeliverTo step; it changes the message it is given in place, before any copy
   * made here.
   */
  InboundOnBehalfOfTranslator it = new InboundOnBehalfOfTranslator();
  
  
    public TicketMessage setExecutionSpecificData(Execution exec) throws  Exception {
        
        // set onbehalfof ids, then Fix40Translator's rewrites
        exec = (Execution)it.setExecutionSpecificData(exec);
        // Receives the message already carrying DeliverTo ids, so the parent's rewrites see them.
        exec = (Execution)super.setExecutionSpecificData(exec);
        
        Log.debug(className, "setExec", "found symbol b4 " + exec.Symbol);
        Log.debug(className, "setExec", "found symbolsfx b4 " + exec.SymbolSfx);
        Log.debug(className, "setExec", "found currency b4 " + exec.Currency);
       
        Inbox inb = Inbox.getInstance();
        Ticket ticket = inb.getInboundTicket(exec.TicketID);
        if (ticket != null) {
            // Symbol and ExecID changes land on this copy, leaving the message returned by the
            // earlier steps as it was.
            exec = (Execution)exec.copy();
            if (exec.isStatus())
            	exec.ExecID = "0"; // status execs go out with ExecID 0
            ZOrder order = ticket.getOrder();
     
            if (order != null) {
      		   // Suffix is folded into Symbol and SymbolSfx is emptied, so the outgoing symbol
      		   // matches the order's single combined form rather than a split base and suffix.
      		   exec.Symbol = order.getSymbolWithSuffix();
    			exec.SymbolSfx = "";
               Log.debug(className, "setExec", "found symbol after " + exec.Symbol);
               Log.debug(className, "setExec", "found symbolsfx after " + exec.SymbolSfx);
               Log.debug(className, "setExec", "found currency after " + exec.Currency);
            }
      }
      return exec;
    }
          
    public CancelReject setCancelRejectSpecificData(CancelReject reject) throws  Exception 
    {
      // set onbehalfof ids, then Fix40Translator's reject rewrites
      reject = super.setCancelRejectSpecificData(it.setCancelRejectSpecificData(reject));
          
        Log.debug(className, "setExec", "found symbol b4 " + reject.getSymbol());
        Inbox inb = Inbox.getInstance();
        Ticket ticket = inb.getInboundTicket(reject.TicketID);
        if (ticket != null) {
            // Copied as with executions, so only the copy gets the new symbol.
            reject = (CancelReject)reject.copy();
            ZOrder order = ticket.getOrder();
     
            if (order != null) {
      		   // Only Symbol is replaced on rejects; there is no separate suffix field cleared
      		   // here.
      		   reject.setSymbol(order.getSymbolWithSuffix());
               Log.debug(className, "setExec", "found symbol after " + reject.getSymbol());
            }
      }
      return reject;
    }
 
}
