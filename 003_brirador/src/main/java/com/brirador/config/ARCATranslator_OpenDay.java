/*
 * Runs the ARCATranslator adjustments for new and replacement orders, then sets TimeInForce "6"
 * and an ExpireTime of 16:00:00 on the current local day, written in GMT as "yyyyMMdd-HH:mm:ss".
 * Cancels pass to the parent untouched.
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
 * This default implementation Translator is for routing to ARCA during the open day
 *
 * 
 */
public class ARCATranslator_OpenDay extends ARCATranslator {

	public static final TimeZone	UTC_TIME_ZONE				= TimeZone.getTimeZone("GMT");			// FIX is UTC
	private static final SimpleDateFormat		FIX_FORMATTER				= new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
	static {
		// GMT is applied to the shared formatter once at class load, so every expire-time string
		// is in GMT.
		FIX_FORMATTER.setTimeZone(UTC_TIME_ZONE);
	}
	
	public ARCATranslator_OpenDay() {
	}
	

	/* (non-Javadoc)
	 * @see com.brirador.config.ARCATranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception {

		orderReplace = (OrderReplace) super.setOrderReplaceSpecificData(orderReplace);

		orderReplace.ExpireTime = getExpireTime();
		orderReplace.TimeInForce = "6";

		return orderReplace;
	}

	/* (non-Javadoc)
	 * @see com.brirador.config.ARCATranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel) throws Exception {
		return super.setOrderCancelSpecificData(orderCancel);
	}

	/* (non-Javadoc)
	 * @see com.brirador.config.ARCATranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		// The parent mutates and returns the same ZOrder, so newOrder and order are one object.
		ZOrder newOrder = (ZOrder) super.setOrderSpecificData(order);

		newOrder.ExpireTime = getExpireTime();
		// Assigned after the parent call, so these values always win over earlier ones.
		newOrder.TimeInForce = "6";

		return newOrder;
	}

	private String getExpireTime() {
		Calendar calendar = Calendar.getInstance();
		// 16:00 is taken in the JVM's default time zone; at a fixed offset of UTC-4 it is
		// formatted as 20:00:00 on the same date.
		calendar.set(Calendar.HOUR_OF_DAY, 16);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return FIX_FORMATTER.format(calendar.getTime());

	}
}
