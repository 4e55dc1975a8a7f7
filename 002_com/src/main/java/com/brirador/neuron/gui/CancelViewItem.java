/*
 * Wraps one basket symbol, wave symbol or ticket as a cancel-view row. The type code fixes which
 * source fields are set, and each getter switches on it to read the matching object. Every source
 * resolves its owning basket, whose type "2" makes basket rows report buy plus sell leaves.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;

public class CancelViewItem {

/**
 * These codes match the 0, 1 and 2 cases in the getters' switches.
 */
static int Basket_Type = 0;
static int Wave_Type = 1;
static int Ticket_Type = 2;

private int type = Basket_Type;
private Basket basket = null;
private BasketSymbolStatus bss = null;
private Wave wave = null;
private WaveSymbolStatus wss = null;
private Ticket ticket = null;

private boolean basketIndex = false;

//*************************************************************************************************************//
// Constructor:
//*************************************************************************************************************//

CancelViewItem(int type, Object obj)
{
  this.type = type;
  if(type == Basket_Type)
  {
    bss = (BasketSymbolStatus)obj;
    basket = bss.getBasket();
  }
  else if(type == Wave_Type)
  {
    wss = (WaveSymbolStatus)obj;
    wave = wss.getWave();
    basket = wss.getBasket();
  }
  else if(type == Ticket_Type)
  {
    ticket = (Ticket)obj;
    wave = ticket.getWave();
    basket = ticket.getBasket();
  }
  else
  {
    Log.debug("","","help");
  }
  // Fixed at construction, so the leaves-share choice below does not change if the basket's type
  // changes later.
  basketIndex = basket.getBasketType().equals("2");
}

public String getBasketID()
{
  return getID();
}

public String getWaveID()
{
  return getID();
}


public String getTicketID()
{
  return getID();
}

public String getID()
{
  switch(type)
  {
     case 0:
     // Only the basket case guards against a missing basket; it returns an empty ID.
     if (basket != null)
      return basket.getID();
     else 
      return "";
    case 1:
      return wss.getID();
    case 2:
      return ticket.getID();
    default:
      return "Unknown:";
  }
}


public String getSymbol ()
{
  switch(type)
  {
    case 0:
      return bss.getSymbol ();
    case 1:
      return wss.getSymbol ();
    case 2:
      return ticket.getSymbol ();
    default:
      return "Unknown:";
  }
}


public double getLeaveShares ()
{
 switch(type)
  {
    case 0:
      // Basket rows whose basket type is "2" sum buy and sell leaves before rounding. Other rows
      // round their single leaves quantity. An unknown type returns -1.
      if(basketIndex)
         return Quant.getRoundQuantity(bss.getBuyLeavesQuantity()+bss.getSellLeavesQuantity(), Quant.RoundType.ROUND);
      else
         return Quant.getRoundQuantity(bss.getLeavesQuantity(), Quant.RoundType.ROUND);
    case 1:
      return Quant.getRoundQuantity(wss.getLeavesQuantity(), Quant.RoundType.ROUND);
    case 2:
      return Quant.getRoundQuantity(ticket.getLeavesQuantity(), Quant.RoundType.ROUND);
    default:
      return -1;
  }
}

public double getBuyLeaveShares()
{
    // Reads bss, which is set only for basket-type items.
    return Quant.getRoundQuantity(bss.getBuyLeavesQuantity(), Quant.RoundType.ROUND);
}

public double getSellLeaveShares()
{
    return Quant.getRoundQuantity(bss.getSellLeavesQuantity(), Quant.RoundType.ROUND);
}




public String getSide ()
{
 switch(type)
  {
    case 0:
      return Fields.getSideDisplay(bss.getSide ());
    case 1:
      return Fields.getSideDisplay(wss.getSide ());
    case 2:
      return Fields.getSideDisplay(ticket.getSide ());
    default:
      return "UNKown:";
  }
}
public int getType()
{
  return type;
}
}
