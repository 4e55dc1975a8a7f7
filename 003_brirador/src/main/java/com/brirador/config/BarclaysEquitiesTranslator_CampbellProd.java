/*
 * Works like the equities base class, with a fixed account. For new and replace orders, it also
 * sets ExDestination and Currency from the SecurityMaster entry for the symbol joined with its
 * suffix. The SecurityMaster handle is fetched at construction, and again on first use if that
 * failed.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class BarclaysEquitiesTranslator_CampbellProd  extends BarclaysEquitiesTranslator
{
	private static final String className = "BarclaysEquitiesSMFTranslator";
  private SecurityMaster sM = null;


  public BarclaysEquitiesTranslator_CampbellProd()
  {
	  super();
      init();
  }


  private void init()
  {
      // A failure here is logged and leaves sM null; getSecurity fetches it again later.
      try
      {
          this.sM = SecurityMaster.getInstance();
          Log.info(className, "init", "Successfully connected to Security Master.");
      }
      catch(Exception e)
      {
          Log.error(className, "init", e);
      }
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
  {
    order.Account = "ACCT-NORTH";
    return super.setOrderCancelSpecificData(order);
  }


  public TicketMessage setOrderReplaceSpecificData(OrderReplace order)throws Exception
  {
    //get symbol exchange
    Security sec = getSecurity(getSymbolWithSuffix(order.Symbol, order.SymbolSfx));

    if(sec != null)
    {
      order.ExDestination = sec.getExchange();
      order.Currency = sec.getCurrency();
    }

    order.Account = "ACCT-NORTH";
    //call base
    return super.setOrderReplaceSpecificData(order);

  }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        Security sec = getSecurity(getSymbolWithSuffix(order.Symbol, order.SymbolSfx));

        if(sec != null)
        {
          order.ExDestination = sec.getExchange();
          order.Currency = sec.getCurrency();
        }

        order.Account = "ACCT-NORTH";

        return super.setOrderSpecificData(order);
    }


    /**
     * Joins with a dot only for a non-empty suffix: "ABC" and "A" give "ABC.A", while a null or
     * empty suffix gives "ABC".
     */
    private String getSymbolWithSuffix(String sym, String sfx)
    {
        if((sfx == null) || (sfx.length() == 0))
        {
            return sym;
        }

        return sym + "." + sfx;
    }

  /**
   * No exception is caught here. A failing getInstance or getSecurity propagates to the order
   * method, which declares throws Exception.
   */
  private Security getSecurity(String symbol)
  {
        if(sM == null)
        {
          sM = SecurityMaster.getInstance();
        }

        return sM.getSecurity(symbol);
  }
}
