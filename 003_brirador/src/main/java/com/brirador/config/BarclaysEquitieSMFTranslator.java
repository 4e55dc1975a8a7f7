/*
 * Extends the equities translator by setting a fixed account. For new and replace orders, it also
 * sets ExDestination and Currency from the SecurityMaster entry for the symbol with suffix. The
 * base class then adds its own fields. Lookups go through a per-instance cache.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.HashMap;

public class BarclaysEquitieSMFTranslator extends BarclaysEquitiesTranslator
{
  // symbol -> Security
  private HashMap securityCache = new HashMap();

  public BarclaysEquitieSMFTranslator()
  {
    super();
  }


  public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
  {

    // Cancels set only the account and do no security lookup.
    order.Account = "KYG1";
    return super.setOrderCancelSpecificData(order);
  }


  public TicketMessage setOrderReplaceSpecificData(OrderReplace order)throws Exception
  {
    //get symbol exchange
    Security sec = getSecurity(order.getSymbolWithSuffix());


    if(sec != null)
    {
      order.ExDestination = sec.getExchange();
      order.Currency = sec.getCurrency();
    }

    order.Account = "KYG1";
    //call base
    return super.setOrderReplaceSpecificData(order);

  }

  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
  {

    Security sec = getSecurity(order.getSymbolWithSuffix());

    if(sec != null)
    {
      order.ExDestination = sec.getExchange();
      order.Currency = sec.getCurrency();
    }

    order.Account = "KYG1";

    return super.setOrderSpecificData(order);
  }

  private Security getSecurity(String symkey)
  {
    Security sec = null;

    if(securityCache.containsKey(symkey))
    {
      sec = (Security)securityCache.get(symkey);
    }
    else
    {
      // A lookup error is logged and gives null, so the order goes on without exchange or
      // currency.
      try
      {
        sec = SecurityMaster.getInstance().getSecurity(symkey);

        if(sec != null)
        {
          securityCache.put(symkey, sec);
        }
      }
      catch(Exception e)
      {
        Log.error("BarclaysEquitieSMFTranslator", "getSecurity", e);
      }
    }

    return sec;
  }
}
