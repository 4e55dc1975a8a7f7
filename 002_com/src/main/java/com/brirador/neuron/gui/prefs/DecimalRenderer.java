/*
 * Decorates another table cell renderer: the delegate builds the component first, then, when a
 * provider is set and reports a custom format, the text of a label or progress bar is replaced
 * with the cell value formatted by the provider's pattern and locale. Numbers go through a
 * NumberFormat and dates through a DateFormat, and both formats are rebuilt on every render call.
 * Without a provider, or for values that are neither Number nor Date, the delegate's component
 * comes back untouched.
 */
package com.brirador.neuron.gui.prefs;

import java.awt.Component;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DecimalRenderer implements TableCellRenderer {

	/**
	 * Must be non-null before the first render call, since it is used directly to build the
	 * component.
	 */
	private TableCellRenderer delegate;
	/**
	 * Source of the pattern, the locale and the custom-format switch; while null, no reformatting
	 * happens at all.
	 */
	private DecimalProvider provider;

	public DecimalRenderer(TableCellRenderer anotherRenderer) {
		setDelegate(anotherRenderer);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// The delegate runs first so colors, borders and default text are already in place; only
		// the text is replaced below.
		Component c = delegate.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);

		if (provider != null) {
			if (c instanceof JLabel) {
				JLabel jLabel = (JLabel) c;
				if (value instanceof Number) {
					try {
						if (provider.isCustomFormat()) {
							NumberFormat numberFormat = applyNumberFormatting();	
							// Every Number is formatted as its double value, whatever its own
							// type.
							jLabel.setText(numberFormat.format(((Number) value).doubleValue()));
						}
					} catch (Exception e) {
						// A bad pattern or a format failure is printed and swallowed, which leaves
						// the delegate's text in place.
						e.printStackTrace();
					}
				} else if (value instanceof Date) {
					try {
						if (provider.isCustomFormat()) {
							DateFormat dateFormat = applyDateFormatting();
							jLabel.setText(dateFormat.format((Date) value));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// A progress bar gets the formatted value as its displayed string rather than as label
			// text.
			if (c instanceof JProgressBar) {
				JProgressBar progressBar = (JProgressBar) c;
				if (value instanceof Number) {
					try {
						if (provider.isCustomFormat()) {
							NumberFormat numberFormat = applyNumberFormatting();
							progressBar.setString(numberFormat
									.format(((Number) value).doubleValue()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (value instanceof Date) {
					try {
						if (provider.isCustomFormat()) {
							DateFormat dateFormat = applyDateFormatting();
							progressBar
									.setString(dateFormat.format((Date) value));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return c;
	}

	public void setDelegate(TableCellRenderer delegate) {
		this.delegate = delegate;
	}

	public void setProvider(DecimalProvider provider) {
		this.provider = provider;
	}

	/*
	 * This is the Number applying helper method, which applies NumberFormat on Number objects
	 */
	private NumberFormat applyNumberFormatting() {
		// Three pattern names select locale presets, and any other string is used as a
		// DecimalFormat pattern; for example "#,##0.00" turns 1234.5 into "1,234.50" in an English
		// locale.
		String decimalPattern = provider.getDecimalPattern();
		NumberFormat numberFormat = null;
		Locale locale = provider.getLocale();	
		if (decimalPattern.equals("Integer")) {
			numberFormat = NumberFormat.getIntegerInstance(locale);			
		} else if (decimalPattern.equals("Percent")) {
			numberFormat = NumberFormat.getPercentInstance(locale);
		} else if (decimalPattern.equals("Currency")) {
			numberFormat = NumberFormat.getCurrencyInstance(locale);
		} else {
			numberFormat = NumberFormat.getInstance(locale);
			// The locale's default instance is reused when it is a DecimalFormat, so its symbols
			// follow the locale; otherwise a new DecimalFormat is built from the pattern alone.
			if (numberFormat instanceof DecimalFormat) {
				((DecimalFormat)numberFormat).applyPattern(decimalPattern);
			} else {
				numberFormat = new DecimalFormat(decimalPattern);
			}
		}		
		return numberFormat;
	}

	/*
	 * This is the Date applying helper method, which applies DateFormat on Date objects
	 */
	private DateFormat applyDateFormatting() {

		// Dates read the same getDecimalPattern value as numbers, so that value must be a valid
		// SimpleDateFormat pattern whenever Date cells are shown.
		String datePattern = provider.getDecimalPattern();

		Locale locale = provider.getLocale();
		DateFormat dateFormat = DateFormat.getDateTimeInstance(
				DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
		// The medium date-time instance only supplies locale symbols; its own pattern is replaced
		// by the provider's.
		if (dateFormat instanceof SimpleDateFormat) {
			((SimpleDateFormat) dateFormat).applyPattern(datePattern);
		} else {
			dateFormat = new SimpleDateFormat(datePattern);
		}
		return dateFormat;
	}
}
