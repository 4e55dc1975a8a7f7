/*
 * Lets a client override the order type: a non-empty user-defined field 5001 replaces OrdType. The
 * old and new values are logged at debug level through trace.
 */
package com.brirador.config;

import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class BarclayQuotedTranslator extends AbstractTranslator 
{
	/**
	* If the client tag (5001) is specified, replace ord type with its value 
	* For example: 1 => 2 OR 2 => 1 ...
	*/
  	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
  	{
	  	String clientOrdType = order.getUserDefinedField(5001);

	  	if (clientOrdType != null && clientOrdType.length() > 0)
	  	{
		  	trace("!!!!!! " + clientOrdType + " old=" + order.OrdType);
		  	order.OrdType = clientOrdType;
	  	}
	  
		return order;
  	}

	void trace(String msg) 
	{
	    // Frame 0 is trace itself, so frame 1 is its caller. The caller's class, method and source
	    // line label the log entry.
	    StackTraceElement[] stackFrame = (new Throwable()).getStackTrace(); 
	    StackTraceElement caller = stackFrame[1];		    
	    Log.debug(caller.getClassName(), caller.getMethodName() + "<" + caller.getLineNumber() + ">", msg);
  	}
}
