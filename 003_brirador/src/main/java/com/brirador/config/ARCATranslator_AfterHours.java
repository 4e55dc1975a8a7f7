/*
 * Runs the ARCATranslator adjustments for new and replacement orders, then overwrites TimeInForce
 * with "6" and ExpireTime with 20:00:00 of the current local day, written in GMT as
 * "yyyyMMdd-HH:mm:ss". Cancels go straight to the parent.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * This default implementation Translator is for routing to ARCA after hours
 *
 * 
 */
public class ARCATranslator_AfterHours extends ARCATranslator {

	public static final TimeZone	UTC_TIME_ZONE				= TimeZone.getTimeZone("GMT");			// FIX is UTC
	private static final SimpleDateFormat		FIX_FORMATTER				= new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
	static {
		// The shared formatter is switched to GMT once, in this static block, before any expire
		// time can be formatted.
		FIX_FORMATTER.setTimeZone(UTC_TIME_ZONE);
	}
	
	public ARCATranslator_AfterHours() {
	}
	

	/* (non-Javadoc)
	 * @see com.brirador.config.ARCATranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception {

		// The cast holds because the parent returns the same OrderReplace it was given.
		orderReplace = (OrderReplace) super.setOrderReplaceSpecificData(orderReplace);

		orderReplace.ExpireTime = getExpireTime();
		orderReplace.TimeInForce = "6";

		return orderReplace;
	}

	/* (non-Javadoc)
	 * @see com.brirador.config.ARCATranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel) throws Exception {
		return super.setOrderCancelSpecificData(orderCancel);
	}

	/* (non-Javadoc)
	 * @see com.brirador.config.ARCATranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		ZOrder newOrder = (ZOrder) super.setOrderSpecificData(order);

		newOrder.ExpireTime = getExpireTime();
		// Set after the parent call so these two values replace anything the parent or caller put
		// there.
		newOrder.TimeInForce = "6";

		return newOrder;
	}

	private String getExpireTime() {
		Calendar calendar = Calendar.getInstance();
		// The calendar uses the JVM's default time zone, so 20:00 is local time; at a fixed offset
		// of UTC-5 it is formatted as 01:00:00 on the following day. Milliseconds are left as they
		// were, but the pattern does not print them.
		calendar.set(Calendar.HOUR_OF_DAY, 20);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return FIX_FORMATTER.format(calendar.getTime());

	}
}
