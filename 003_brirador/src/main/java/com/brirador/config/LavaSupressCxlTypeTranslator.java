/*
 * For new orders and replaces whose TimeInForce is "6", ExpireTime is stamped with today at
 * 23:59:00 in the pattern yyyyMMdd-HH:mm:ss. Messages with any other TimeInForce value are
 * returned unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LavaSupressCxlTypeTranslator extends SuppressCxltypeTranslator
{

  private static SimpleDateFormat FIX_STAMP_FORMAT = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
  
  static
  {
      FIX_STAMP_FORMAT.setLenient(false);
  }

	public TicketMessage setOrderSpecificData(ZOrder x) throws Exception
    {
		if(x.TimeInForce.equals("6")){
			x.ExpireTime=getGTDTime();
		}
	 return x;
    }
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace x) throws Exception
    {
		if(x.TimeInForce.equals("6")){
			x.ExpireTime=getGTDTime();
		}
	 return x;
    }

  
  String getGTDTime()
  {
  	// set the time to be end of day
     Calendar cal = Calendar.getInstance();
     cal.set(Calendar.HOUR_OF_DAY, 23);
     cal.set(Calendar.MINUTE, 59);
     cal.set(Calendar.SECOND, 0);
     return FIX_STAMP_FORMAT.format(cal.getTime());
  }
  
}
