/*
 * Cleans up executions before passing them on, when the Inbox holds a ticket. OrdRejReason is
 * cleared unless OrdStatus is "8". Non-positive StopPx, SettlCurrAmt, SettlCurrFxRate, StrikePrice
 * and LastSpotRate become NaN, and PegDifference depends on the order type. The execution then
 * passes through OrigClordIDInboundTranslator and the parent's DeliverTo and symbol steps, in that
 * order. Cancel rejects take the same two-stage path with no cleanup.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class InboundScotia42Translator 
    extends InbndRecomposeSymTranslator {
    private String className = this.getClass().getName();
    /**
     * Applied before the parent's steps in both methods, so its output is what the DeliverTo and
     * symbol steps receive.
     */
    AbstractTranslator oct =  new OrigClordIDInboundTranslator();
    public InboundScotia42Translator()
     {
        super(); // includes on-behalf-of ids and recomposed symbol
        Log.notice(this.getClass().getName(), "constructor getVersion() ", this.getVersion());
     }
    

    /* Zero values of StopPx, SettlCurrAmt, SettlCurrFxRate, StrikePrice and
        LastSpotRate are stamped out; PegDifference is only kept for pegged orders.
    */
    public TicketMessage setExecutionSpecificData(Execution exec) throws  Exception 
    {
        Ticket ticket = Inbox.getInstance().getInboundTicket(exec.TicketID);
        if (ticket != null) 
        {
          // stamp out OrdRejReason unless the order is rejected
          if ( !exec.OrdStatus.equals("8") )
          {
                  // OrdStatus must be non-null for the check above; only status "8" keeps its
                  // received OrdRejReason.
                  exec.OrdRejReason = -1;
                  Log.debug(className, "setExec", "Stamping out OrdStatus for status = " + exec.OrdStatus);
          }      
          exec.StopPx= checkDoubleTagValue( exec.StopPx,"StopPx" );
          // Non-pegged executions lose PegDifference; OrdType must be non-null here.
          if (!(exec.OrdType.equals("P")))
          {
              exec.PegDifference = Double.NaN;
          }
          else
          {
              // a new exec takes the peg difference of the original order
              if (exec.isNew())
              {
                  ZOrder origOrder = ticket.getOrder();
                  if (origOrder != null)
                  {
                      // Only new executions of pegged orders take the order's value; other pegged
                      // executions keep the one they arrived with.
                      exec.PegDifference = origOrder.PegDifference;
                  }
              }                  
          }
          exec.SettlCurrAmt=checkDoubleTagValue( exec.SettlCurrAmt, "SettlCurrAmt" );
          exec.SettlCurrFxRate= checkDoubleTagValue( exec.SettlCurrFxRate, "SettlCurrFXRate" );
          exec.StrikePrice= checkDoubleTagValue( exec.StrikePrice, "StrikePrice" );
          exec.LastSpotRate =  checkDoubleTagValue( exec.LastSpotRate, "LastSpotRate" );
        }
        // Field cleanup above is done on the passed execution itself, before any copy the parent
        // makes.
        return(super.setExecutionSpecificData((Execution)oct.setExecutionSpecificData(exec)));

    }

    public CancelReject setCancelRejectSpecificData(CancelReject reject) throws  Exception 
    {
        return( super.setCancelRejectSpecificData(oct.setCancelRejectSpecificData(reject)) );
    }
          /**
           * A value above zero is kept; 0.0, negatives and NaN all come back as NaN, since NaN > 0
           * is false. For example, 12.5 stays 12.5 and -1.0 becomes NaN.
           */
          private double checkDoubleTagValue( double val, String tagName ){
              if ( val > 0 ){
                  return val;
              }else {
                  Log.debug(className, "checkDoubleTagValue", "Stamping out " + tagName + ": it's former value was 0.0" );
                  return Double.NaN;
              }
          }
      
    public String getVersion() {   
        // Logged by the inherited constructor through dynamic dispatch.
        return "4.0_5";
    }
}
