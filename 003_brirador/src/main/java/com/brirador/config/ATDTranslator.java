/*
 * Makes sure an order's EffectiveTime is never earlier than its SendingTime, parsing both from
 * "yyyyMMdd-HH:mm:ss" strings into dates to compare them. Every other message passes through the
 * parent's defaults unchanged.
 */
package com.brirador.config;

import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This default implementation Translator is for routing to ATD
 *
 * 
 */
public class ATDTranslator  extends AbstractTranslator{
	
	private static final String className = ATDTranslator.class.getSimpleName();



	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		
		order.EffectiveTime=setEffectiveTime(order.EffectiveTime,order.SendingTime);
		
		return order;
	}//setOrderSpecificData
	
	/**
	 * A null or unparseable effective time is returned as given, with parse errors logged. If only
	 * the sending time fails to parse, the effective time is reformatted but not clamped.
	 */
	private String setEffectiveTime(String algoEffectiveTime,String msgSendingTime){
		Date algoEffTime=null;
		Date msgSendTime=null;
		String ret="";
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
		try{
			if(algoEffectiveTime!=null){
				algoEffTime=sdf.parse(algoEffectiveTime);
			}
		}catch(ParseException pe){
			Log.error(className, "setEffectiveTime()", "error parsing algoEffectiveTime", pe);
		}
		try{
			msgSendTime=sdf.parse(msgSendingTime);
		}catch(ParseException pe){
			Log.error(className, "setEffectiveTime()", "error parsing msgSendingTime", pe);
		}
				
		//If effective time is before current time, use current
		if(algoEffTime!=null&msgSendTime!=null){
			if(algoEffTime.before(msgSendTime)){
				algoEffTime=msgSendTime;
			}
		}
		
		// A parsed value is written back through the same pattern, so the output always has the
		// "yyyyMMdd-HH:mm:ss" shape.
		ret=(algoEffTime!=null)?sdf.format(algoEffTime):algoEffectiveTime;
		
		return ret;
	}
	
}
