/*
 * Fills the whole remaining quantity of each ticket at a price chosen by a method code, as paper
 * executions sent in one batch through the transaction manager's manualFill. fillCrosses builds
 * one execution per ticket with createFill and getCrossPrice, drops executions with no quantity,
 * and sends the rest together. Both fillCrosses overloads are static synchronized, so concurrent
 * calls run one at a time.
 */
package com.brirador.neuron.orders;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.format.Dates;
import com.aldavio.message.utils.MessageSourceUtility;

import java.util.ArrayList;

public class CrossedOrders
{

    public static synchronized void fillCrosses(Ticket[] tickets, int method) throws Exception
    {
        // Leaves the message-source mark off.
        fillCrosses( tickets, method, false );
    }

  public static synchronized void fillCrosses(Ticket[] tickets, int method, boolean setMsgSourceFlag) throws Exception
  {

    ArrayList execs = new ArrayList();
    final int ttl = tickets.length;
    for (int i = 0; i < ttl; i++)
    {
      // create the crossed execution
      Execution exec = tickets[i].createFill(getCrossPrice(tickets[i], method), tickets[i].getLeavesQuantity(), "CROSS", Dates.getDisplayLocalTime());
      // mark the execution as a paper fill
      exec.SenderCompID = "PAPER";
      
      if (setMsgSourceFlag)
        MessageSourceUtility.setCoreActionMessageSource( exec );

      // skip fills with no quantity
      if (Quant.greater(exec.getLastQuantity(), 0.0))
        execs.add(exec);
    }

    try
    {
      // An empty batch, for example when every ticket has zero leaves, sends nothing and returns
      // normally.
      if (execs.size() > 0)
        ZConnection.getTransactionManager().manualFill((Execution[])execs.toArray(new Execution[execs.size()]), null, false, false);
    }
    catch (Throwable e)
    {
      // Any Throwable is logged and rethrown as a checked Exception that carries only its message.
      // The original stack trace is not attached to the new exception.
      Log.error("ZOrbaGUI", "FillCrossedOrder()", e.getMessage());
      throw new Exception(e.getMessage());
    }
  }


  /** Returns the cross price for the given price option. */
  private static double getCrossPrice(Ticket t, int method)
  {
    // Method codes: 0 ask, 1 bid, 2 last, 3 mid-market, 4 the ticket's own order price, 5 prior
    // close. For example, method 4 on an order priced at 10.5 fills at 10.5 with no quote lookup.
    switch (method)
    {
      case 0:
        return QuoteProvider.getQuote(t.getSymbol()).getAsk();
      case 1:
        return QuoteProvider.getQuote(t.getSymbol()).getBid();
      case 2:
        return QuoteProvider.getQuote(t.getSymbol()).getLast();
      case 3:
        return QuoteProvider.getQuote(t.getSymbol()).getMidMarket();
      case 4:
        return t.getOrderPrice();
      case 5:
        return QuoteProvider.getQuote(t.getSymbol()).getPriorClose();
      default:
        // Any other code gives a price of 0.0, and the fill is still created at that price.
        return 0.0;
    }

  }
}
