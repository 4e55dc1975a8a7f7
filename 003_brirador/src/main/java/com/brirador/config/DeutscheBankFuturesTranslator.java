package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Every order, replace and cancel is marked FUT, takes ClientID from SenderSubID, and takes
 * TransactTime from SendingTime.
 */
public class DeutscheBankFuturesTranslator extends AbstractTranslator
{
	/**
	 * Utility setter for modifying cancel/replace message
	 * @param ord replaced order
	 * @return new replace request
	 * @throws Exception
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		// ClientID simply mirrors SenderSubID, so an empty SenderSubID yields an empty ClientID.
		ord.ClientID = ord.SenderSubID;
		ord.SecurityType = "FUT";
		ord.TransactTime = ord.SendingTime;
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
		ord.ClientID = ord.SenderSubID;
		ord.TransactTime = ord.SendingTime;
		ord.SecurityType = "FUT";
    // CxlType is cleared only on cancels. Orders and replaces keep theirs.
    ord.CxlType = "";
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
		ord.ClientID = ord.SenderSubID;
    ord.TransactTime = ord.SendingTime;
		ord.SecurityType = "FUT";
		return ord;
	}
}
