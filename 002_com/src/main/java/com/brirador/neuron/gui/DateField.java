package com.brirador.neuron.gui;

import com.aldavio.themes.ThemeFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.text.DateFormatter;

/*
 * JFormattedTextField with support for date/time value
 */
public class DateField extends JFormattedTextField {
	private static final String DATE_PATTERN = "MM/dd/yyyy";
	/**
	 * The tooltip templates are lowercase for display only. In SimpleDateFormat "mm" means
	 * minutes, so these must never be used as patterns.
	 */
	private static final String DATE_TEMPLATE = "mm/dd/yyyy";

	private static final String TIME_PATTERN = "HH:mm:ss";
	private static final String TIME_TEMPLATE = "hh:mm:ss";

	/**
	 * Factory method for creating a new date field
	 */
	public static DateField createDateField() {
		SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
		// Lenient parsing rolls over out-of-range fields, so 13/01/2020 becomes 01/01/2021.
		format.setLenient(true);
		DateFormatter formatter = new DateFormatter(format);
		DateField dateField = new DateField(formatter);
		dateField.setToolTipText(DATE_TEMPLATE);
		return dateField;
	}

	/**
	 * Factory method for creating a new time field
	 */
	public static DateField createTimeField() {
		SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN);
		format.setLenient(true);
		DateFormatter formatter = new DateFormatter(format);
		DateField dateField = new DateField(formatter);
		dateField.setToolTipText(TIME_TEMPLATE);
		return dateField;
	}

	/**
	 * A field for dates in the MM/dd/yyyy pattern.
	 */
	public DateField() {
		this(DATE_PATTERN);
	}

	/**
	 * No tooltip is set here, and leniency stays at the SimpleDateFormat default.
	 */
	public DateField(String pattern) {
		this(new DateFormatter(new SimpleDateFormat(pattern)));
	}

	private DateField(DateFormatter formatter) {
		super(formatter);
		this.setBackground(ThemeFactory.getThemeManager().getFormatedTextFieldBackgroundColor());
        this.setForeground(ThemeFactory.getThemeManager().getForegroundColor());
	}

	/**
	 * Convenience method to return the value as a Date.
	 */
	public Date getDateValue() {
		// Returns null when the field is empty. Throws ClassCastException if the value is not a
		// Date.
		return (Date) super.getValue();
	}

	/**
	 * Convenience method to return the formatted value of the field
	 */
	public String getFormattedValue() {
		try {
			return this.getFormatter().valueToString(getValue());
		} catch (ParseException pe) {
            // A value the formatter cannot turn into text shows as an empty string.
            return "";
		}
	}
}
