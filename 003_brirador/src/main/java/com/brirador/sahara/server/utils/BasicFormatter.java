package com.brirador.sahara.server.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.AccessController;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import sun.security.action.GetPropertyAction;

/**
 * Basic Formatter that prepends a time stamp for output
 * to either console or file log
 */
class BasicFormatter extends Formatter {
	/**
	 * Shared Date and args array are reused on every call to avoid allocation. This only works
	 * because format() is synchronized.
	 */
	Date dat = new Date();
	private final static String format = "{0,date,yyyy/MM/dd-HH:mm:ss} ";
	private MessageFormat formatter;
	private Object args[] = new Object[1];

	// Line separator string.  This is the value of the line.separator
	// property at the moment that this formatter was created.
	private String lineSeparator = AccessController
			.doPrivileged(new GetPropertyAction("line.separator"));

	/**
	 * Format the given LogRecord.
	 * 
	 * @param record
	 *            the log record to be formatted.
	 * @return a formatted log record
	 */
	public synchronized String format(LogRecord record) {
		StringBuffer sb = new StringBuffer();

		// Minimize memory allocations here.
		dat.setTime(record.getMillis());
		args[0] = dat;
		StringBuffer text = new StringBuffer();
		// The MessageFormat is built on the first call and reused after that.
		if (formatter == null) {
			formatter = new MessageFormat(format);
		}
		formatter.format(args, text, null);
		sb.append(text);
		String message = formatMessage(record);
		sb.append(record.getLevel().getLocalizedName());
		sb.append(": ");
		sb.append(message);
		sb.append(lineSeparator);
		// The stack trace is appended after the line separator, so it starts on its own line. A
		// failure while printing it is swallowed, so the message line is still returned.
		if (record.getThrown() != null) {
			try {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				record.getThrown().printStackTrace(pw);
				pw.close();
				sb.append(sw.toString());
			} catch (Exception ex) {
			}
		}
		return sb.toString();
	}
}
