/*
 * Copies SendingTime into TransactTime on every outbound message and sets Rule80A to "A" on orders
 * and replaces. Orders and replaces in the share range are also tagged with user-defined field
 * 9100 = "PLUS". The symbol with suffix and the buy/sell side form a key into outboundMap, whose
 * value is the epoch-millisecond time that key was last tagged. The constructor creates the jane
 * directory and loads the map, and each qualifying message writes the whole map back to disk, so
 * the timing survives a restart on the same day. Cancels get only the TransactTime copy.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.logging.LogLevel;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

/**
 * This translator tracks the sym:side of outgoing orders and replaces whose share
 * quantity is between 200 and 1099. A properties file keeps the time each sym:side
 * was last tagged; it is discarded when last modified before today.
 * The order is tagged with PLUS when the sym:side was not tagged within the last 30 seconds.
 */
public class JaneStreetTranslator extends AbstractTranslator {

	private static final String className = "JaneStreetTranslator";
	/**
	 * Keys look like "<symbol with suffix>:B" or ":S". Values are System.currentTimeMillis()
	 * stored as strings, and only isPastTime reads them back.
	 */
	private Properties outboundMap = null;
	private String janeDir = null;
	private SimpleDateFormat dateFormatter = null;

	private final String OUTBOUND_STORE_NAME = "outboundMap.properties";
	boolean traceIsOn = true;
	/**
	 * Scratch buffer shared by both tagging methods; it is emptied at the end of each qualifying
	 * branch so the next key starts fresh.
	 */
	StringBuffer keyBuffer;

	private int PLUS_TAG = 9100;
	private String PLUS_VALUE = "PLUS";
	// 30 second time difference
	private long longTimeDiff = 30000L;

	/**
	 * Both bounds are inclusive: 200 and 1099 shares qualify, while 199 and 1100 do not.
	 */
	private long minShareLimit = 200L;
	private long maxShareLimit = 1099L;

	public JaneStreetTranslator() {
		init();
	}

	private void init() {
		// Evaluated once at construction, so later log-level changes do not affect trace().
		traceIsOn = (Log.getLogLevel() == LogLevel.DEBUG ? true : false);
		keyBuffer = new StringBuffer();
		dateFormatter = new SimpleDateFormat("yyyyMMdd");

		/* For properties file */
		PropertyFile.getInstance().getWorkspaceDir();
		String rootdir = PropertyFile.getInstance().getRootDir();

		// Property file
		janeDir = rootdir + File.separator + "data" + File.separator
				+ "workspace" + File.separator + "jane";

		// The directory must exist before storeExternalMap opens a FileOutputStream in it.
		File f = new File(janeDir);
		if (!f.exists()) {
			f.mkdirs();
		}
		// load properties file
		outboundMap = loadExternalMap(OUTBOUND_STORE_NAME);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador
	 * .message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
		ord.Rule80A = "A";

		if (ord.getOrderQty() >= minShareLimit
				&& ord.getOrderQty() <= maxShareLimit) {

			keyBuffer.append(ord.getSymbolWithSuffix());
			// isBuy maps sides "1" and "3" to ":B" and every other side, including null, to ":S".
			keyBuffer.append((isBuy(ord.Side)) ? ":B" : ":S");

			// A key seen for the first time is tagged at once. A known key is tagged only when
			// more than 30 s have passed, and only a tag refreshes the stored time. Example:
			// orders at 0, 10, 20, 30 and 40 s give tags at 0 s and 40 s, because 30000 ms is not
			// greater than 30000.
			if (outboundMap.containsKey(keyBuffer.toString())) {

				if (isPastTime((String) outboundMap.get(keyBuffer.toString()))) {
					ord.setUserDefinedField(PLUS_TAG, PLUS_VALUE);
					outboundMap.put(keyBuffer.toString(), Long
							.toString(System.currentTimeMillis()));
				}
			} else {
				ord.setUserDefinedField(PLUS_TAG, PLUS_VALUE);
				outboundMap.put(keyBuffer.toString(), Long
						.toString(System.currentTimeMillis()));
			}
			// The map is saved after every qualifying order, even an untagged one, rewriting the
			// whole file.
			storeExternalMap(OUTBOUND_STORE_NAME, outboundMap);
			keyBuffer.delete(0, keyBuffer.length());
		}

		return ord;
	}

	/**
	 * The comparison is strict. A stored value that is not a decimal long makes parseLong throw,
	 * and the exception propagates out of the calling set method.
	 */
	boolean isPastTime(String sysTime) {
		return ((System.currentTimeMillis() - Long.parseLong(sysTime)) > longTimeDiff);
	}

	/**
	 * Shares outboundMap and keyBuffer with setOrderSpecificData, so an order and a later replace
	 * on the same sym:side fall in one 30-second window.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
			throws Exception {
		ordReplace.TransactTime = ordReplace.SendingTime;
		ordReplace.Rule80A = "A";

		if (ordReplace.getOrderQty() >= minShareLimit
				&& ordReplace.getOrderQty() <= maxShareLimit) {

			keyBuffer.append(ordReplace.getSymbolWithSuffix());
			keyBuffer.append((isBuy(ordReplace.Side)) ? ":B" : ":S");

			if (outboundMap.containsKey(keyBuffer.toString())) {

				if (isPastTime((String) outboundMap.get(keyBuffer.toString()))) {
					ordReplace.setUserDefinedField(PLUS_TAG, PLUS_VALUE);
					outboundMap.put(keyBuffer.toString(), Long
							.toString(System.currentTimeMillis()));
				}
			} else {
				ordReplace.setUserDefinedField(PLUS_TAG, PLUS_VALUE);
				outboundMap.put(keyBuffer.toString(), Long
						.toString(System.currentTimeMillis()));
			}
			storeExternalMap(OUTBOUND_STORE_NAME, outboundMap);
			keyBuffer.delete(0, keyBuffer.length());
		}

		return ordReplace;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCnlReq)
			throws Exception {
		ordCnlReq.TransactTime = ordCnlReq.SendingTime;
		return ordCnlReq;
	}

	// this functions loads property file
	private Properties loadExternalMap(String name) {

		// Returns an empty map when the file is missing or was last modified before today's
		// midnight, so earlier days' timestamps are never reused. Read errors are logged rather
		// than thrown.
		Properties properties = new Properties();

		String storeAddress = janeDir + File.separator + name;
		File f = new File(storeAddress);

		if (!f.exists()) {
			return properties;
		} else {
			try {
				if (!isPastDate(f.lastModified())) {
					FileInputStream in = new FileInputStream(f);
					try {
						properties.load(in);
					} finally {
						in.close();
					}
				} else {
					properties = new Properties();
				}
			} catch (Exception e) {
				Log.error(className, "loadExternalMap",
						"Error occurred while loading external map: " + name, e);
			}
		}
		return properties;
	}

	/**
	 * Compares local-midnight dates. A file modified late yesterday truncates to before today's
	 * midnight and counts as past; one modified early today truncates to the same instant and does
	 * not.
	 */
	private boolean isPastDate(long lastModDate) {
		Date now = codifyDate(System.currentTimeMillis());
		Date dateToCheck = codifyDate(lastModDate);

		return (dateToCheck.before(now));
	}

	/**
	 * Truncates to midnight in the default time zone, so day boundaries follow the JVM's local
	 * time.
	 */
	private Date codifyDate(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * Overwrites the file on each call. IOExceptions are only logged, so a failed save never stops
	 * the message from being returned.
	 */
	private void storeExternalMap(String name, Properties properties) {
		String storeAddress = janeDir + File.separator + name;
		try {
			FileOutputStream out = new FileOutputStream(storeAddress);
			try {
				properties.save(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.error(className, "storeExternalMap",
					"Error occurred while storing external map: " + name, e);
		}
	}

	/**
	 * Logs at debug level when tracing is on.
	 * 
	 * @param s --
	 *            the debugging info.
	 */
	private void trace(String s) {
		if (traceIsOn) {
			Log.debug(className, "", s);
		}
	}

	/**
	 * Per FIX Side codes, "1" is Buy and "3" is Buy minus; null or any other value returns false.
	 */
	public boolean isBuy(String side) {
		boolean result = false;
		if (("1".equals(side))
				|| ("3".equals(side))) {
			result = true;
		}
		return result;
	}

}
