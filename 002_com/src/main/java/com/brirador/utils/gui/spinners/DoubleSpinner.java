package com.brirador.utils.gui.spinners;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Spinner for double values backed by a SpinnerNumberModel.
 */
public class DoubleSpinner extends JSpinner
{
    public static final double LARGE_DOUBLE = 9999999999d;

    /**
     * Field initializers run after super(model), when JSpinner has already built a NumberEditor
     * for the number model.
     */
    private DecimalFormat                 formatter = ((NumberEditor)this.getEditor()).getFormat();
    private JSpinner.DefaultEditor        editor    = (DefaultEditor)getEditor();

    public DoubleSpinner(double value,double min,double max, double step)
    {
        super(new SpinnerNumberModel(value,min,max,step));
    }

    /**
     * With the flag set, the typed text is first committed to the model. Text that does not parse
     * falls back to the model value.
     */
    public Double getDisplayedValue(boolean updateFromKeyboard)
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
            Number number  = formatter.parse(invalue);
            double value   = number.doubleValue();
            return new Double(value);
        }
        catch(Exception pe)
        {
        }

        return (Double)this.getValue();
    }

    public double getDoubleValue()
    {
        return getDisplayedValue(true).doubleValue();
    }

    public SpinnerNumberModel getNumberModel()
    {
        return (SpinnerNumberModel)this.getModel();
    }

}
