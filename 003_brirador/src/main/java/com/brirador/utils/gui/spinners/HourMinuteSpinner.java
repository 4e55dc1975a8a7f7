package com.brirador.utils.gui.spinners;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;

/**
 * Spinner for HH:mm format. This class allows the user to type in the text
 * field or increment/decrement the hour, minute arrows using a DateSpinner.
 */
public class HourMinuteSpinner extends JSpinner {
	public HourMinuteSpinner(int hour, int minute) {
		// Only hour and minute carry meaning; the date parts are placeholders.
		super(new SpinnerHourMinuteModel(new Date(0,0,0,hour, minute)));
		((JSpinner.DateEditor)getEditor()).dismiss(this);
		JSpinner.DateEditor editor = new JSpinner.DateEditor(this, "HH:mm");
		editor.getTextField().setHorizontalAlignment(SwingConstants.RIGHT);
		setEditor(editor);
	}

	private static class SpinnerHourMinuteModel extends SpinnerDateModel {
		public SpinnerHourMinuteModel(Date date) {
			// The arrows step by one minute.
			super(date, null, null, Calendar.MINUTE);
		}

		/**
		 * Intercept the method here and zero out the date
		 * so that we do not run the risk of these objects
		 * being compared against date objects later, or
		 * worse, used in formating.
		 */
        public void setValue(Object value) {
		    // The Date passed in is changed in place, so the caller's object loses its date part
		    // too. A non-Date value throws ClassCastException, and null throws
		    // NullPointerException.
		    Date date = (Date)value;
		    date.setYear(0);
		    date.setMonth(0);
		    date.setDate(0);
		    super.setValue(value);
		}
	}
}
