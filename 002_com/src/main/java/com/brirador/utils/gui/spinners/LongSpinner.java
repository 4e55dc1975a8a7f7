/*
 * Provides a spinner over Long values. It can optionally use a model that rounds every value set
 * on it down to a multiple of the step. All public constructors end in the private one with the
 * chosen model. createEditor supplies a NumberEditor, which the editor field caches for parsing
 * typed text. The setValue, setMaximum, setMinimum, bring and increase helpers clamp the value to
 * the model's maximum, and with increaseMax they raise that maximum first.
 */
package com.brirador.utils.gui.spinners;

import com.brirador.utils.format.QuantityFormatter;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Spinner which uses Long values and a SpinnerNumberModel for the model.
 */

public class LongSpinner extends JSpinner
{
    private static class ModuloSpinnerNumberModel extends SpinnerNumberModel
    {
        public ModuloSpinnerNumberModel(Long value, Long min, Long max, Long stepSize)
        {
            super(value, min, max, stepSize);
        }

        public void setValue(Object value)
        {
            long num = ((Number) value).longValue();
            // The value is truncated toward zero to a multiple of the step. For example, step 5
            // turns 23 into 23 - 3 = 20 and -23 into -20. A step of 0 throws ArithmeticException.
            long adjusted = num - (num % getStepSize().longValue());
            super.setValue(adjusted);
        }
    }

    /**
     * This initializer runs after JSpinner's constructor has called createEditor, so it captures
     * that NumberEditor. It does not follow a later setEditor.
     */
    private NumberEditor                  editor = (NumberEditor)getEditor();

    public LongSpinner(long value, long min, long max, long step)
    {
        this(value, min, max, step, false);
    }

    public LongSpinner(long value, long min, long max, long step, boolean alignToStepSize)
    {
        this(Long.valueOf(value), Long.valueOf(min), Long.valueOf(max), Long.valueOf(step), alignToStepSize);
    }

    public LongSpinner(Long value, Long min, Long max, Long step, boolean alignToStepSize)
    {
        // SpinnerNumberModel rejects a value outside min..max with IllegalArgumentException. The
        // initial value is stored without passing through the modulo setValue, so it is not
        // rounded.
        this(alignToStepSize ? new ModuloSpinnerNumberModel(value, min, max, step) : new SpinnerNumberModel(value, min, max, step));
    }

    private LongSpinner(SpinnerNumberModel numberModel)
    {
        super(numberModel);
    }

    /**
     * JSpinner calls this to build the default editor, so every LongSpinner starts with a
     * NumberEditor.
     */
    protected JComponent createEditor(SpinnerModel model)
    {
        return new NumberEditor(this);
    }

    public static LongSpinner createQuantitySpinner(long value,long min,long max,long step)
    {
        LongSpinner spinner = new LongSpinner(value, min, max, step);

        JComponent editorComp = spinner.getEditor();
        if(editorComp instanceof DefaultEditor)
        {
            DefaultEditor editor = (DefaultEditor) editorComp;
            JFormattedTextField ftf = editor.getTextField();
            // Only the text field's formatter factory is replaced; the editor object stays the
            // same. That is why the cached editor field still reads this field.
            QuantityFormatter formatter = QuantityFormatter.createInstance();
            DefaultFormatterFactory factory = new DefaultFormatterFactory(formatter);
            ftf.setFormatterFactory(factory);
            ftf.setEditable(true);
            ftf.setHorizontalAlignment(SwingConstants.RIGHT);
        }

        return spinner;

    }

    /**
     * With the flag set, the typed text is first committed to the model. Text that does not parse
     * falls back to the model value, which must be a Long.
     */
    public Long getDisplayedValue(boolean updateFromKeyboard)
    {
        if(updateFromKeyboard)
        {
            try
            {
                editor.getTextField().commitEdit();
            }
            catch(ParseException e)
            {
                // The text could not be parsed; the model keeps its value.
            }
        }

        try
        {
            String invalue = editor.getTextField().getText();
            // Parsing uses the editor's DecimalFormat. A fractional entry is truncated by
            // longValue, so "12.7" becomes 12. Any parse failure falls through to the model value.
            DecimalFormat format = editor.getFormat();
            Number number  = format.parse(invalue);
            return number.longValue();
        }
        catch(Exception pe)
        {

        }

        return (Long)this.getValue();
    }

    public long getLongValue()
    {
        // Reads the model only. Uncommitted typed text is ignored, unlike getDisplayedValue(true).
        Number number = (Number)getValue();
        return number.longValue();
    }

    public void setValue(long value)
    {
        setValue(value, false);
    }

    public void setValue(long value,boolean increaseMax)
    {
        Long valueLong = value;

        // Only the maximum is checked here. For example, with a maximum of 100 and a value of 150,
        // the value becomes 100 without increaseMax; with it, the maximum becomes 150 and the
        // value 150.
        Long max = (Long)((SpinnerNumberModel)this.getModel()).getMaximum();
        if(valueLong.compareTo(max) <= 0)
        {
            //fits in range
            this.setValue(valueLong);

        }
        else if(!increaseMax)
        {
            this.setValue(max);
        }
        else
        {
            //increase max then set value
            this.setMaximum(value);
            // The maximum has already been raised to value, so setMaximum's clamp does not
            // trigger.
            this.setValue(valueLong);
        }

    }

    public void setMaximum(long max)
    {
        ((SpinnerNumberModel)this.getModel()).setMaximum(max);
        // After the maximum is lowered, a current value above it is pulled down. For example,
        // value 80 with a new maximum of 50 becomes 50.
        if(this.getLongValue() > max)
        {
            this.setValue(max, false);
        }
    }

    public void setMinimum(long min)
    {
        ((SpinnerNumberModel)this.getModel()).setMinimum(min);
        if(this.getLongValue() < min)
        {
            this.setValue(min, false);
        }
    }

    public void bringDownToValue(long max)
    {
        if(this.getLongValue() > max)
        {
            this.setValue(max, false);
        }
    }

    public void bringUpToValue(long min)
    {
        if(this.getLongValue() < min)
        {
            // This passes increaseMax as true, so a min above the current maximum raises the
            // maximum instead of being capped.
            this.setValue(min, true);
        }
    }

    public void increaseValue(long value)
    {
        // A negative argument lowers the value. For example, value 10 plus 5 with a maximum of 12
        // raises the maximum to 15 and sets 15.
        this.setValue(this.getLongValue() + value, true);
    }

    /**
     * Used by SpinnerUtilities to push a new configured step. A modulo model rounds later values
     * to the new step.
     */
    public void setStepSize(Number stepSize)
    {
        ((SpinnerNumberModel)this.getModel()).setStepSize(stepSize);
    }


}
