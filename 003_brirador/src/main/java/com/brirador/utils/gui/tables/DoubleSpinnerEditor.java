package com.brirador.utils.gui.tables;

import com.brirador.utils.gui.spinners.DoubleSpinner;

/**
 * Double spinner editor.  Shows a spinner with increment and decrement
 * buttons that increment or decrement by a custom value. The value can also be
 * typed into the textfield of the spinner.
 */
public class DoubleSpinnerEditor extends SpinnerEditor {
	public DoubleSpinnerEditor(DoubleSpinner spinner) {
		super();
		this.spinner = spinner;
	}

	public DoubleSpinnerEditor(double value) {
		super();
		// Allows negative values from -LARGE_DOUBLE to LARGE_DOUBLE with a step of 0.01.
		spinner = new DoubleSpinner(value, -DoubleSpinner.LARGE_DOUBLE, 
									DoubleSpinner.LARGE_DOUBLE, 0.01d);
	}

	public Object getCellEditorValue() {
		// Reads the typed text without committing it, and falls back to the model value.
		return ((DoubleSpinner)spinner).getDisplayedValue(false);
	}
}
