/*
 * Serves as the parent of several inbound client translators, such as InboundScotia42Translator.
 * Executions and cancel rejects first get DeliverTo ids from InboundOnBehalfOfTranslator. Then,
 * when the Inbox has a ticket, a copy is made; if the ticket has an order, the copy takes the
 * order's symbol with suffix, and executions also have SymbolSfx cleared. Unlike
 * InbndRecomposeSymFix40Translator, no Fix40Translator step runs.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class InbndRecomposeSymTranslator 
    extends AbstractTranslator
{
    /*
     *  Warning!! this is basically a parent class for a number of inbound client
     *  translators, if you are adding something just for one particular client
     *  create another converter
     */
    private final String className = this.getClass().getName();
    /**
     * Sets DeliverTo ids on the message passed in, in place, before the copy below is taken.
     */
    AbstractTranslator iobt =  new InboundOnBehalfOfTranslator();

    public InbndRecomposeSymTranslator()
     {
        // getVersion is dispatched dynamically, so a subclass constructor logs the subclass's
        // version here as well.
        Log.notice(className, "constructor getVersion() ", this.getVersion());
     }
  
    public TicketMessage setExecutionSpecificData(Execution exec) throws  Exception {
        
        // set onbehalfof ids!! 
        exec = (Execution)iobt.setExecutionSpecificData(exec);
        
        Log.debug(className, "setExec", "found symbol b4 " + exec.Symbol);
        Log.debug(className, "setExec", "found symbolsfx b4 " + exec.SymbolSfx);
        Log.debug(className, "setExec", "found currency b4 " + exec.Currency);
       
        Inbox inb = Inbox.getInstance();
        Ticket ticket = inb.getInboundTicket(exec.TicketID);
        // With no ticket the message is returned carrying only the DeliverTo ids.
        if (ticket != null) 
        {
            // do these changes on the copy
            exec = (Execution)exec.copy();
            
            
            ZOrder order = ticket.getOrder();
     
            if (order != null) 
            {
      		    exec.Symbol = order.getSymbolWithSuffix();
    			// Cleared so the suffix now inside Symbol is not also sent separately.
    			exec.SymbolSfx = "";
            }
        }
        return exec;
    }
          
    public CancelReject setCancelRejectSpecificData(CancelReject reject) throws  Exception 
    {
      // set onbehalfof ids
      reject = iobt.setCancelRejectSpecificData(reject);
          
        Log.debug(className, "setCR", "found symbol b4 " + reject.getSymbol());
        Inbox inb = Inbox.getInstance();
        Ticket ticket = inb.getInboundTicket(reject.TicketID);
        if (ticket != null) 
        {
            // Copy is taken even when the ticket has no order, so the returned reject is then a
            // new object with unchanged fields.
            reject = (CancelReject)reject.copy();
            
            ZOrder order = ticket.getOrder();
     
            if (order != null) 
            {
      		   reject.setSymbol(order.getSymbolWithSuffix());
               Log.debug(className, "setCR", "found symbol after " + reject.getSymbol());
            }
        }
        return reject;
    }

    public String getVersion() {   
        // Logged by the constructor; subclasses override it with their own value.
        return "4.0_2";
    }
}
