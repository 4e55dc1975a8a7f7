/*
 * Each public builder starts from create, which sets MsgType (35), the sender (49, 50), the client
 * order id (11), the symbol (55), the side (54), the destination (100) and a UTC TransactTime
 * (60). Replace and cancel then add OrigClOrdID (41). New order and replace add quantity, order
 * type and price through setOrder. The status request reuses the caller's client order id instead
 * of making a new one.
 */
package com.aldavio.message;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds the FIX messages a socket client sends: new order (D), cancel/replace (G), cancel (F) and
 * order status request (H), from the sender (49, 50) to the destination (100). New client order
 * ids (11) are the time of day in milliseconds with a running number.
 */
public class FixMessageFactory {
	/**
	 * Shared by every builder in the JVM; incrementAndGet keeps two ids made in the same
	 * millisecond apart, e.g. T-1 and T-2.
	 */
	private static final AtomicLong SEQUENCE = new AtomicLong();

	private FixMessageFactory() {
	}

	/**
	 * The current epoch milliseconds, a dash and the next counter value; the counter restarts at 1
	 * with each JVM, so ids from different runs differ only through the clock.
	 */
	private static String newClOrdID() {
		return System.currentTimeMillis() + "-" + SEQUENCE.incrementAndGet();
	}

	private static String transactTime() {
		// A new SimpleDateFormat on each call, because that class holds mutable state and is not
		// thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	/**
	 * A null sender sub id, destination or id leaves that tag out, because setString removes the
	 * tag on null.
	 */
	private static IFixMessage create(String msgType, String clOrdID, String symbol, FixConstant.Side side,
			String senderCompId, String senderSubId, String destination) {
		IFixMessage msg = new FixMessage();
		msg.setString(35, msgType);
		msg.setString(49, senderCompId);
		msg.setString(50, senderSubId);
		msg.setString(11, clOrdID);
		msg.setString(55, symbol);
		msg.setString(54, side.getValue());
		msg.setString(100, destination);
		msg.setString(60, transactTime());
		return msg;
	}

	/**
	 * BigDecimal.valueOf goes through Double.toString, so 100.0 is written "100.0" and 1e7 is
	 * written "10000000" rather than "1.0E7".
	 */
	private static void setOrder(IFixMessage msg, double quantity, FixConstant.OrdType ordType, double price) {
		msg.setString(38, BigDecimal.valueOf(quantity).toPlainString());
		msg.setString(40, ordType.getValue());
		// Price (44) is written only for limit orders; for other order types the price argument is
		// ignored.
		if (ordType == FixConstant.OrdType.LIMIT) {
			msg.setString(44, BigDecimal.valueOf(price).toPlainString());
		}
	}

	public static IFixMessage createOrderFixMessage(String symbol, FixConstant.Side side, double quantity,
			FixConstant.OrdType ordType, double price, String senderCompId, String senderSubId, String destination) {
		IFixMessage msg = create("D", newClOrdID(), symbol, side, senderCompId, senderSubId, destination);
		setOrder(msg, quantity, ordType, price);
		return msg;
	}

	public static IFixMessage createReplaceFixMessage(String origClOrdID, String symbol, FixConstant.Side side,
			double quantity, FixConstant.OrdType ordType, double price, String senderCompId, String senderSubId,
			String destination) {
		IFixMessage msg = create("G", newClOrdID(), symbol, side, senderCompId, senderSubId, destination);
		// Set after create, so in the FIX string tag 41 follows the fields create set, in
		// insertion order.
		msg.setString(41, origClOrdID);
		setOrder(msg, quantity, ordType, price);
		return msg;
	}

	public static IFixMessage createCancelFixMessage(String origClOrdID, String symbol, FixConstant.Side side,
			String senderCompId, String senderSubId, String destination) {
		IFixMessage msg = create("F", newClOrdID(), symbol, side, senderCompId, senderSubId, destination);
		msg.setString(41, origClOrdID);
		return msg;
	}

	/**
	 * Asks for the status of the order with the given client order id.
	 */
	public static IFixMessage createOrderStatusRequestFixMessage(String clOrdID, String symbol, FixConstant.Side side,
			String senderCompId, String senderSubId, String destination) {
		// No new id: tag 11 names the order asked about, and no quantity or price is set.
		return create("H", clOrdID, symbol, side, senderCompId, senderSubId, destination);
	}
}
