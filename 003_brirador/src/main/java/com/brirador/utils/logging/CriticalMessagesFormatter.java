package com.brirador.utils.logging;

import java.security.AccessController;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import sun.security.action.GetPropertyAction;

/**
 * This format is used by the Critical Messages Log Handler.
 * 
 */
public class CriticalMessagesFormatter extends SimpleFormatter {

	private static String DATE_SEP = "+";
	private static String CLASS_SEP = "@";

    private String lineSeparator = AccessController.doPrivileged(new GetPropertyAction("line.separator"));

	/**
	 * Format the given LogRecord.
	 * @param record the log record to be formatted.
	 * @return a formatted log record
	 */
	public synchronized String format(LogRecord record) {

		StringBuffer sb = new StringBuffer();

		String message = record.getMessage();

		// Layout is <YYYY/MM/DD-HH:MM:SS>+LEVEL@message. The raw message is used: parameters are
		// not substituted and a thrown exception is not printed.
		sb.append(getDate() + DATE_SEP + record.getLevel().getName() + CLASS_SEP + message);

		sb.append(lineSeparator);

		return sb.toString();
	}
	/**
	 * Gets the current date in a format.
	 * @return the current date in a given format
	 */
	private static String getDate() {
		return '<' + formatTime() + '>';
	}
	/**
	 * Constructs a formated time as a string
	 * @return formated time as a string YYYY/MM/DD-HH:MM:SS
	 */
	private static String formatTime() {
		// The time is taken when format runs, not from the record's own timestamp.
		Calendar cal = Calendar.getInstance();

		NumberFormat nf = NumberFormat.getInstance();
		// Pads to two digits (7 becomes "07"). Calendar.MONTH is zero-based, hence the +1.
		nf.setMinimumIntegerDigits(2);

		return (
			cal.get(Calendar.YEAR)
				+ "/"
				+ nf.format(cal.get(Calendar.MONTH) + 1)
				+ "/"
				+ nf.format(cal.get(Calendar.DAY_OF_MONTH))
				+ "-"
				+ nf.format(cal.get(Calendar.HOUR_OF_DAY))
				+ ":"
				+ nf.format(cal.get(Calendar.MINUTE))
				+ ":"
				+ nf.format(cal.get(Calendar.SECOND)));
	}
}
