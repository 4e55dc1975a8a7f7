package com.brirador.utils.logging;

import com.brirador.utils.Log;
import com.brirador.utils.StatusGatherer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.AccessController;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import sun.security.action.GetPropertyAction;

/**
 * Formats log records, appending the stack trace of a logged throwable.
 * 
 */
public class CustomFormatter extends SimpleFormatter {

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

		// Same header layout as CriticalMessagesFormatter: <YYYY/MM/DD-HH:MM:SS>+LEVEL@message.
		sb.append(getDate() + DATE_SEP + record.getLevel().getName() + CLASS_SEP + message);

		sb.append(lineSeparator);

		// The stack trace and status dump are added only when a throwable is attached.
		if (record.getThrown() != null) {

			sb.append("[LOGGED STACK TRACE BEGIN] ");
			sb.append(lineSeparator);
			try {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				record.getThrown().printStackTrace(pw);
				// Closing flushes the PrintWriter into sw before it is read.
				pw.close();
				sb.append(sw.toString());
			   
			} catch (Exception ex) {
				// A failure while printing goes to stderr; the end marker is still appended.
				ex.printStackTrace();
			}

			sb.append("[LOGGED STAGE TRACE END]");
			sb.append(lineSeparator);
			
			//If status gatherer is running get the status output and append it to the log buffer
			if (Log.isStatusGatherer()) {
				// Status output is appended with no trailing line separator.
				sb.append(StatusGatherer.getInstance().toString());
			}
		}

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
		Calendar cal = Calendar.getInstance();

		NumberFormat nf = NumberFormat.getInstance();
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
