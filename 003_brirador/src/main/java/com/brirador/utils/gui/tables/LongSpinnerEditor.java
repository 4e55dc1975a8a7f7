package com.brirador.utils.gui.tables;

import com.brirador.utils.gui.spinners.LongSpinner;

/**
 * Long spinner editor.  Shows a spinner with increment and decrement
 * buttons that increment or decrement by one. The value can also be
 * typed into the textfield of the spinner.
 */
public class LongSpinnerEditor extends SpinnerEditor {

    public LongSpinnerEditor(long value, long minimum, long maximum) {
        super();
        // Step of 1 with a plain model.
        spinner = new LongSpinner(value, minimum, maximum, 1);
    }

    public LongSpinnerEditor(long value) {
        // The int bounds widen to long, so the range is -2147483648 to 2147483647.
        this(value, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public Object getCellEditorValue() {
        // Reads the typed text without committing it.
        return ((LongSpinner)spinner).getDisplayedValue(false);
    }
}
