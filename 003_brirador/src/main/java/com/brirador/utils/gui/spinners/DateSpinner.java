/*
 * A Swing spinner whose date model starts at the current time and whose arrows step by one day.
 * The constructor shows the value in the display format and, if past dates are not allowed, sets
 * the start bound to today at midnight. getFormattedValue renders the value with a second,
 * separate format.
 */
package com.brirador.utils.gui.spinners;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;

/**
 * Creates a date spinner for the given format that increments the day when the arrows are clicked.
 */

public class DateSpinner extends JSpinner {

	private DateFormat formatter = null;

	public DateSpinner(String format) {
		this(format, format, true);
	}

	public DateSpinner(String format, String allowedFormat, boolean allowPast) {
		super(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH));

		((JSpinner.DateEditor) getEditor()).dismiss(this);
		JSpinner.DateEditor editor = new JSpinner.DateEditor(this, format);
		editor.getTextField().setHorizontalAlignment(SwingConstants.RIGHT);
		setEditor(editor);

		if (!allowPast) {
			Date today = new Date();
			// Dropping the time fields gives midnight today, so the initial value, taken earlier,
			// still lies above the start bound: 15:30 today becomes a start of 00:00 today.
			Date earliestDate = new Date(today.getYear(), today.getMonth(), today.getDate());
			((SpinnerDateModel) getModel()).setStart(earliestDate);
		}

		formatter = new SimpleDateFormat(allowedFormat);
	}

	public Date getDateValue() {
		return (Date) getValue();
	}

	public String getFormattedValue() {
		// SimpleDateFormat keeps mutable state while formatting, so each call locks the shared
		// formatter.
		synchronized (formatter) {
			return formatter.format(getDateValue());
		}
	}
}
