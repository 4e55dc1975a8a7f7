package com.brirador.utils.gui.tables;

import com.brirador.utils.gui.spinners.DateSpinner;

/**
 * Date spinner editor.  Shows a spinner with increment and decrement
 * buttons for dates. The value can also be typed into the textfield
 * of the spinner.
 */
public class DateSpinnerEditor extends SpinnerEditor {
	public DateSpinnerEditor(DateSpinner spinner) {
		super();
		// The caller's spinner is used as is, including its format and bounds.
		this.spinner = spinner;
	}

	public DateSpinnerEditor(String format) {
		super();
		spinner = new DateSpinner(format);
	}

	public Object getCellEditorValue() {
		// Reads the model date; typed but uncommitted text is not used.
		return ((DateSpinner)spinner).getDateValue();
	}
}
