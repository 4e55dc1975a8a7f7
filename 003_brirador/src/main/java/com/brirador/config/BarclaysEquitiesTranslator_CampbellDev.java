/*
 * Sets the fixed account KYG1 on new, replace and cancel orders, then hands each to the equities
 * base class for its other fields. The base class shown sets no Account, so the value set here is
 * kept.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BarclaysEquitiesTranslator_CampbellDev  extends BarclaysEquitiesTranslator
{


	public BarclaysEquitiesTranslator_CampbellDev()
	{
		super();
	}
	
  public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
  {

    order.Account = "KYG1";
    return super.setOrderCancelSpecificData(order);
  }


  public TicketMessage setOrderReplaceSpecificData(OrderReplace order)throws Exception
  {

    order.Account = "KYG1";

    //call base
    return super.setOrderReplaceSpecificData(order);

  }

  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
  {

    order.Account = "KYG1";

    return super.setOrderSpecificData(order);
  }
}
