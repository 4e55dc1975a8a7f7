/*
 * Takes UDF1 for the message's symbol from its basket in the basket store and carries it on the
 * outbound message. Orders and replaces put it in LocateReqd, cancels in user-defined field 114.
 * Messages are edited in place. When the basket is missing nothing happens; when the symbol has no
 * status or UDF1 is empty, an error is logged and the message goes out unchanged.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 *  used for udf1
 */
public class ThomsonTranslator extends AbstractTranslator {

	public com.brirador.message.TicketMessage setOrderReplaceSpecificData(
		com.brirador.message.OrderReplace msg) 
		throws java.lang.Exception
	{
		// A basket ID that finds no basket skips the whole step without logging.
		Basket myBasket = ZConnection.getBasketStore().get(msg.getBasketID());
		if(myBasket != null) {
			BasketSymbolStatus symbolStatus = null;
			symbolStatus = myBasket.getSymbol(msg.getSymbolWithSuffix());
			String udf1 = symbolStatus != null ? symbolStatus.getUDF("UDF1") : null;
			if(udf1 != null && udf1.length() > 0) {
				msg.LocateReqd = udf1 ;
			} else {
				Log.error("setOrderReplaceSpecificData()", "udf1 is null or zero length", "");
			}
		}
		return msg;
	}

	public com.brirador.message.TicketMessage setOrderCancelSpecificData(
		com.brirador.message.OrderCancel msg) 
		throws java.lang.Exception
	{
		Basket myBasket = ZConnection.getBasketStore().get(msg.getBasketID());
		if(myBasket != null) {
			BasketSymbolStatus symbolStatus = null;
			symbolStatus = myBasket.getSymbol(msg.getSymbolWithSuffix());
			String udf1 = symbolStatus != null ? symbolStatus.getUDF("UDF1") : null;
			if(udf1 != null && udf1.length() > 0) {
				// Cancels carry the value as user-defined field 114 instead of LocateReqd.
				msg.setUserDefinedField(114,udf1);
			} else {
				Log.error("setOrderCancelSpecificData()", "udf1 is null or zero length", "");
			}
		}
		return msg;
	}




	public com.brirador.message.TicketMessage setOrderSpecificData(
		com.brirador.message.ZOrder msg) 
		throws java.lang.Exception
	{
		Basket myBasket = ZConnection.getBasketStore().get(msg.getBasketID());
		if(myBasket != null) {
			BasketSymbolStatus symbolStatus = null;
			symbolStatus = myBasket.getSymbol(msg.getSymbolWithSuffix());
			String udf1 = symbolStatus != null ? symbolStatus.getUDF("UDF1") : null;
			if(udf1 != null && udf1.length() > 0) {
				msg.LocateReqd = udf1 ;
			} else {
				Log.error("setOrderSpecificData()", "udf1 is null or zero length", "");
			}
		}
		return msg;
	}
}
