package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class REDI_CTranslator extends AbstractTranslator {
	
	// effective time (9:30 New York time) sent with orders for SPY, DIA and QQQ
	private String effectiveTime = "";
	
	private String expireTime = "";
	
	/**
	 * FIX times are formatted in GMT.
	 */
	public static final TimeZone UTC_TIME_ZONE = TimeZone.getTimeZone("GMT");
	private static final SimpleDateFormat FIX_FORMATTER;
	static {
		FIX_FORMATTER = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
		FIX_FORMATTER.setTimeZone(UTC_TIME_ZONE);
	}
	
	public REDI_CTranslator() {
		super();
		this.effectiveTime = getEffectiveTime();
		this.expireTime = getExpireTime();
	}
	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		
		
		// Only SPY, DIA and QQQ get a good-till-date order; replaces set expiry but never
		// EffectiveTime.
		if ("SPY".equals(order.getSymbol()) || "DIA".equals(order.getSymbol()) || "QQQ".equals(order.getSymbol())) {
			order.TimeInForce = "6";
			order.ExpireTime = this.expireTime;
			order.EffectiveTime = this.effectiveTime;
		}
		
		return order;
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace replace) throws Exception {
		if ("SPY".equals(replace.getSymbol()) || "DIA".equals(replace.getSymbol()) || "QQQ".equals(replace.getSymbol())) {
			replace.TimeInForce = "6";
			replace.ExpireTime = this.expireTime;
		}
		return replace;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception {
		return cancel;
	}
	
	
	private String getEffectiveTime() {
		// "America/New_York" follows daylight saving, so 9:30 prints as "yyyyMMdd-14:30:00" UTC in
		// winter and 13:30:00 in summer; milliseconds are dropped by the format. Both times are
		// fixed at construction.
		Calendar currTime = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
        currTime.set(Calendar.HOUR_OF_DAY, 9);
        currTime.set(Calendar.MINUTE, 30);
        currTime.set(Calendar.SECOND, 0);
        return FIX_FORMATTER.format(currTime.getTime());        
	}
	
	private String getExpireTime() {
		Calendar currTime = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
        // 16:00 New York time prints as 21:00:00 UTC, or 20:00:00 under daylight saving.
        currTime.set(Calendar.HOUR_OF_DAY, 16);
        currTime.set(Calendar.MINUTE, 0);
        currTime.set(Calendar.SECOND, 0);
        return FIX_FORMATTER.format(currTime.getTime());
	}

}
