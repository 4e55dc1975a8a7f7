package com.brirador.utils.gui.spinners;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Double spinner with increment and decrement buttons that increment by the
 * step size. The value can also be typed into the textfield of the spinner.
 */
public class DoubleSpinner extends JSpinner {
    /**
     * Bound used by the price spinners and the double cell editor.
     */
    public static final double LARGE_DOUBLE = 9999999999d;

	/**
	 * Field initialisers run after the super constructor, so getEditor here already returns the
	 * NumberEditor built for this model.
	 */
	private DecimalFormat formatter = ((NumberEditor)getEditor()).getFormat();
	private DefaultEditor editor = (DefaultEditor)getEditor();

	public DoubleSpinner(double value, double minimum, double maximum, double stepSize) {
		super(new SpinnerNumberModel(value, minimum, maximum, stepSize));
	}

	public Double getDisplayedValue(boolean commitEditBeforeGetting) {
		if (commitEditBeforeGetting) {
			// This will cause the control to go through all the normal steps
			// that it does when the user hits enter and makes a change so that
			// we fire a new change to the listeners.
			try {
				editor.getTextField().commitEdit();
			}
			catch(ParseException e) {
				// The text could not be parsed; the model keeps its value.
			}
		}
		try {
			String string = editor.getTextField().getText();
			// The text is parsed so that a typed but uncommitted value is returned.
			Number num = formatter.parse(string);
			return new Double(num.doubleValue());

		}
		catch(Exception e) {
			// The text could not be parsed; fall back to the model value.
		}
		return (Double)getValue();
	}

	public double getDoubleValue() {
		// This commits the edit first, so listeners are notified before the value is read.
		return getDisplayedValue(true);
	}

	public SpinnerNumberModel getNumberModel() {
		return (SpinnerNumberModel)getModel();
	}
}
