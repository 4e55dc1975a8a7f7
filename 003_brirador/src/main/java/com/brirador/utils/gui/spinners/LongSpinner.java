package com.brirador.utils.gui.spinners;

import com.brirador.utils.format.QuantityFormatter;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;

/**
 * LongSpinner.java is a spinner with increment and decrement buttons that
 * increment or decrement by the step size. The value can also be typed
 * into the textfield of the spinner.
 *
 */
public class LongSpinner extends JSpinner {

    /**
     * Field initialisers run after the super constructor, so getEditor here returns the
     * NumberEditor built for the chosen model.
     */
    private DecimalFormat formatter = ((NumberEditor)getEditor()).getFormat();
    private DefaultEditor editor = (DefaultEditor)getEditor();

    public LongSpinner(long value, long minimum, long maximum, long stepSize) {
        this(value, minimum, maximum, stepSize, false);
    }

    public LongSpinner(long value, long minimum, long maximum, long stepSize, boolean createModuloModel) {
        this(new Long(value), new Long(minimum), new Long(maximum), new Long(stepSize), createModuloModel);
    }

    public LongSpinner(Long value, Long minimum, Long maximum, Long stepSize, boolean createModuloModel) {
        // The modulo model snaps every value down to a multiple of stepSize.
        super(createModuloModel ? new ModuloSpinnerNumberModel(value, minimum, maximum, stepSize)
                                : new SpinnerNumberModel(value, minimum, maximum, stepSize));
    }

    public Long getDisplayedValue(boolean commitEditBeforeGetting) {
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
            return new Long(num.longValue());
        }
        catch(Exception e) {
            // The text could not be parsed; fall back to the model value.
        }
        return (Long)getValue();
    }

    public long getLongValue() {
        // Reads the model only; typed text that is not yet committed is ignored, unlike
        // getDisplayedValue.
        return ((Number)getValue()).longValue();
    }

    /**
     * Note: This may change the value of the spinner if the current value is
     * larger than the maximum.
     *
     * @param maximum
     */
    public void setMaximum(long maximum) {
        ((SpinnerNumberModel)getModel()).setMaximum(new Long(maximum));

        // Handle the case where the new maximum would change the value as well.
        if (getLongValue() > maximum) {
            // The value is lowered to the new maximum, e.g. value 500 with maximum set to 300
            // gives 300.
            setValue(maximum, false);
        }
    }

    /**
     * Attempts to set the value to the given one.
     *
     * If "extendMaximum" is true it will extend the limits to accomodate the new value,
     * otherwise the value is capped at the maximum.
     */
    public void setValue(long value, boolean extendMaximum) {
        Long newValue = new Long(value);
        SpinnerNumberModel model = (SpinnerNumberModel)getModel();
        // The maximum must be a non-null Long, because Long.compareTo throws on null or on another
        // type.
        Comparable maximum = model.getMaximum();

        if (((Comparable)newValue).compareTo(maximum) <= 0) {
            setValue(newValue);
        }
        else if (extendMaximum) {
            // The maximum becomes exactly the value, so setMaximum finds nothing above it and does
            // not clamp.
            setMaximum(value);
            setValue(newValue);
        }
        else {
            // The value is capped, e.g. maximum 100 and value 250 with extendMaximum false gives
            // 100.
            setValue(maximum);
        }
    }
    
    public void setStepSize(Number newStepSize) {
        SpinnerNumberModel model = (SpinnerNumberModel)getModel();
        // On a modulo model the step is raised to at least the modulo size.
        model.setStepSize(newStepSize);
    }
    
    /**
     * Creates a Spinner for Quantities.
     * This formats the value as the user types it and as they click 
     * up and down.
     *
     * @param minimum value.
     *
     * @return LongSpinner for Quantities.
     */
    public static LongSpinner createQuantitySpinner(long value, long minimum, long maximum, long stepSize) {
        LongSpinner quantitySpinner = new LongSpinner(value, minimum, maximum, stepSize);
        JComponent ed = quantitySpinner.getEditor();
        // Only a DefaultEditor exposes the text field whose formatter is replaced.
        if (ed instanceof DefaultEditor) {
            DefaultEditor defEditor = (DefaultEditor)ed;
            JFormattedTextField ftf = defEditor.getTextField();
            QuantityFormatter qFmt = QuantityFormatter.createInstance();
            // The QuantityFormatter now controls display and typing in place of the NumberEditor's
            // format.
            ftf.setFormatterFactory(new  DefaultFormatterFactory(qFmt));
            ftf.setEditable(true);
            ftf.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return quantitySpinner;
    }

    /**
     * SpinnerNumberModel that only allows values that are a multiple
     * of the initial step size.
     */
    private static class ModuloSpinnerNumberModel extends SpinnerNumberModel {
        /**
         * This is the modulo size. It is fixed at construction; later step changes do not alter
         * it.
         */
        private long step;

        public ModuloSpinnerNumberModel(Number value, Comparable minimum, Comparable maximum, Number stepSize) {
            super(value, minimum, maximum, stepSize);
            // The step must be non-zero, or the long remainder below throws ArithmeticException.
            step = stepSize.longValue();
        }

        public void setValue(Object value) {
            long longValue = ((Number)value).longValue();
            // Rounds toward zero, e.g. step 100: 250 gives 200 and -250 gives -200.
            long newValue = longValue - (longValue % step);
            if (longValue == newValue) {
                super.setValue(value);
            }
            else {
                super.setValue(new Long(newValue));
                // The super call fires only when the value differs. If 250 snaps back to a current
                // 200, this event still makes the editor redisplay 200.
                fireStateChanged();
            }
        }

        // The step size must not be smaller than the modulo size.
        public void setStepSize(Number newStepSize) {
            // Example: modulo 100 with a requested step of 50 gives a step of 100.
            if (newStepSize.longValue() < step) {
                newStepSize = new Long(step);
            }
            super.setStepSize(newStepSize);
        }
    }
}
