package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DEToTradespdTranslator extends AbstractTranslator
{
  /**
   * This fixed ClientID overwrites whatever ClientID each order, replace or cancel carried.
   */
  private static final String CLIENTID_VAL = "1005";

	/**
	 * Utility setter for modifying cancel/replace message
	 * @param ord replaced order
	 * @return new replace request
	 * @throws Exception
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		// TransactTime is copied from SendingTime, so both carry the same timestamp.
		ord.TransactTime = ord.SendingTime;
		ord.ClientID = CLIENTID_VAL;
		return ord;
	}

	/**
	 * Utility setter for modifying cancel message
	 * @param ord cancel request
	 * @return new cancel request
	 * @throws Exception
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord.TransactTime = ord.SendingTime;
    // CxlType is emptied on cancels only.
    ord.setCxlType("");
		ord.ClientID = CLIENTID_VAL;
		return ord;
	}
	
	/** 
	 * Utility setter for modifying order message
	 * @param ord new order
	 * @return new order
	 * @throws Exception
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord.TransactTime = ord.SendingTime;
		ord.ClientID = CLIENTID_VAL;
		return ord;
	}
}
