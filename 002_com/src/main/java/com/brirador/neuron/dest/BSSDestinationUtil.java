package com.brirador.neuron.dest;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.sahara.communicator.ZConnection;

import java.util.Vector;

/**
 * Destinations used before for the symbols of a basket.
 */
public class BSSDestinationUtil
{
  private BSSDestinationUtil()
  {
  }

  /**
   * The destination of the last ticket sent for the symbol of the basket, or null when the basket,
   * the symbol or a ticket is not found.
   */
  public static String getLastBssDestination(String basketID, String symbol)
  {
    if (basketID == null || symbol == null)
    {
      return null;
    }
    Basket basket = ZConnection.getBasketStore().get(basketID);
    if (basket == null)
    {
      return null;
    }
    BasketSymbolStatus bss = basket.getSymbol(symbol);
    if (bss == null)
    {
      return null;
    }
    Vector tickets = bss.getTickets();
    if (tickets == null || tickets.isEmpty())
    {
      return null;
    }
    return ((Ticket) tickets.lastElement()).getTargetCompID();
  }
}
