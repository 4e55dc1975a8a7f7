/*
 * A JSpinner that works only with NumberSpinnerModel and NumberSpinnerEditor. The static factories
 * choose an initial value, step, bounds and a LabelledNumberFormatter, install the formatter on
 * the editor, and set allowsNull on the model. Quantity spinners can also be registered with
 * SpinnerUtilities. setModel and setEditor cast their argument, and setEditor moves the spinner's
 * registration from the old editor to the new one.
 */
package com.brirador.neuron.gui.components;

import com.brirador.neuron.gui.prefs.GuiConfig;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.utils.format.LabelledNumberFormatter;
import com.brirador.utils.format.NumberFormatFactory;
import com.brirador.utils.gui.spinners.SpinnerUtilities;
import com.brirador.utils.properties.PropertyFile;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.text.NumberFormatter;

public class NumberSpinner extends JSpinner
{
  
  public static final class Defaults 
  {
    private static final boolean PEG_TO_STEP = false;
    private static final long STEP_SIZE_LONG = 1;
    private static final double STEP_SIZE_DOUBLE = 0.01;
    /**
     * Read from PropertyFile when Defaults is first initialized, and used by the double factories
     * that take no digit count.
     */
    private static final int FRACTION_DIGITS = PropertyFile.getInstance().getLimitPriceDecimals();
    public static final double MAX_DOUBLE = 9999999999.;
    public static final double MIN_DOUBLE = -9999999999.;
    public static final long MAX_LONG = 999999999999L;
    public static final long MIN_LONG = -999999999999L;
  }

  public NumberSpinner(NumberSpinnerModel model)
  {
    super(model);
  }

  /**
   * JSpinner's constructor calls this, and the editor is built from the spinner rather than from
   * the model argument.
   */
  protected JComponent createEditor(SpinnerModel model)
  {
    return new NumberSpinnerEditor(this);
  }

  public void commitEdit() throws ParseException
  {
    // Delegates to the editor; a ParseException from it propagates to the caller.
    getNumberEditor().commitEdit();
  }

  private static double calcInitialValue(double min, double max)
  {
    // Starts at 0 when 0 lies within the range, otherwise at min. For example, (5, 100) gives 5,
    // (-10, 10) gives 0 and (-10, -1) gives -10, so the start is in range whenever min <= max.
    if (0 < min || 0 > max)
    {
      return min;
    }
    return 0;
  }

  private static long calcInitialValue(long min, long max)
  {
    if (0 < min || 0 > max)
    {
      return min;
    }
    return 0;
  }


  static public NumberSpinner createLongSpinner(long min, long max, long step, boolean pegToStep)
  {
    long value = calcInitialValue(min, max);
    NumberSpinnerModel model =
      new NumberSpinnerModel(
        new Long(value), new Long(min), new Long(max), new Long(step));
    model.setPegToStep(pegToStep);
    model.setAllowsNull(true);

    NumberFormat format = NumberFormat.getIntegerInstance();
    format.setGroupingUsed(true);

    // The formatter repeats the model's bounds, so the NumberFormatter rejects typed text outside
    // min..max.
    NumberFormatter formatter = new LabelledNumberFormatter(format);
    formatter.setValueClass(Long.class);
    formatter.setMinimum(new Long(min));
    formatter.setMaximum(new Long(max));

    NumberSpinner spinner = new NumberSpinner(model);
    NumberSpinnerEditor editor = spinner.getNumberEditor();
    // Replaces the formatter on the editor that createEditor built during construction.
    editor.setFormatter(formatter);

    return spinner;
  }

  static public NumberSpinner createLongSpinner(long min, long max, long step)
  {
    return createLongSpinner(min, max, step, Defaults.PEG_TO_STEP);
  }

  static public NumberSpinner createLongSpinner(long min, long max)
  {
    return createLongSpinner(
             min,
             max,
             Defaults.STEP_SIZE_LONG);
  }

  static public NumberSpinner createLongSpinner()
  {
    return createLongSpinner(Defaults.MIN_LONG, Defaults.MAX_LONG);
  }

  static public NumberSpinner createDoubleSpinner(
    double min,
    double max,
    double step,
    int fractionDigits,
    boolean pegToStep)
  {
    double value = calcInitialValue(min, max);
    NumberSpinnerModel model =
      new NumberSpinnerModel(
        new Double(value),
        new Double(min),
        new Double(max),
        new Double(step));
    model.setAllowsNull(true);
    model.setPegToStep(pegToStep);

    NumberFormat format = NumberFormat.getNumberInstance();
    format.setGroupingUsed(true);
    format.setMinimumFractionDigits(fractionDigits);
    format.setMaximumFractionDigits(fractionDigits); 

    NumberFormatter formatter = new LabelledNumberFormatter(format);
    formatter.setValueClass(Double.class);
    formatter.setMinimum(new Double(min));
    formatter.setMaximum(new Double(max));

    NumberSpinner spinner = new NumberSpinner(model);
    NumberSpinnerEditor editor = spinner.getNumberEditor();
    editor.setFormatter(formatter);

    return spinner;
  }

  static public NumberSpinner createDoubleSpinner(
    double min,
    double max,
    double step,
    int fractionDigits)
  {
    return createDoubleSpinner(
             min,
             max,
             step,
             fractionDigits,
             Defaults.PEG_TO_STEP);
  }

  static public NumberSpinner createDoubleSpinner(double min, double max)
  {
    // Uses a 0.01 step and the fraction digits from the property file.
    return createDoubleSpinner(
             min,
             max,
             Defaults.STEP_SIZE_DOUBLE,
             Defaults.FRACTION_DIGITS);
  }

  static public NumberSpinner createPriceSpinner()
  {
    // With the flag off, the minimum is 0, so zero is still in range and becomes the initial value
    // in both branches.
    if (PropertyFile.getInstance().allowZeroNegativePrice())
    {
      return createDoubleSpinner(Defaults.MIN_DOUBLE, Defaults.MAX_DOUBLE);
    }
    else
    {
      return createDoubleSpinner(0, Defaults.MAX_DOUBLE);
    }
  }

  static public NumberSpinner createDoubleSpinner()
  {
    return createDoubleSpinner(Defaults.MIN_DOUBLE, Defaults.MAX_DOUBLE);
  }

  static public NumberSpinner createQuantitySpinner(long min, long max, boolean shared)
  {
    GuiConfig guiConfig = GuiConfigManager.getInstance().getConfig();
    // The step comes from the GUI configuration at creation time, not from Defaults.
    int step = guiConfig.getVolumeSpinnerStepSize();

    long value = calcInitialValue(min, max);
    NumberSpinnerModel model =
      new NumberSpinnerModel(new Long(value),
                             new Long(min),
                             new Long(max),
                             new Long(step));

    model.setAllowsNull(true);

    // Unlike createLongSpinner, this formatter gets no value class, bounds or pegToStep setting,
    // so min and max reach only the model.
    NumberFormat format = NumberFormatFactory.createQuantityFormat();

    NumberFormatter formatter = new LabelledNumberFormatter(format);
    NumberSpinner spinner = new NumberSpinner(model);
    NumberSpinnerEditor editor = spinner.getNumberEditor();
    editor.setFormatter(formatter);

    // The two-argument and no-argument factories pass true, so their spinners are always
    // registered.
    if (shared)
    {
      SpinnerUtilities.registerQuantitySpinner(spinner);
    }

    return spinner;
  }

  static public NumberSpinner createQuantitySpinner(long min, long max)
  {
    return createQuantitySpinner(min, max, true);
  }

  static public NumberSpinner createQuantitySpinner()
  {
    return createQuantitySpinner(0, Defaults.MAX_LONG);
  }

  public double getDoubleValue()
  {
    Number number = getNumberValue();
    if (number == null)
    {
      // A null value gives 0.0 here, unlike NumberField, which returns NaN.
      return 0.0;
    }
    return number.doubleValue();
  }

  public long getLongValue()
  {
    Number number = getNumberValue();
    if (number == null)
    {
      return 0;
    }
    return number.longValue();
  }

  public Number getNumberValue()
  {
    // May be null, since every factory sets allowsNull on the model.
    return (Number)getValue();
  }

  /**
   * The bound accessors touch only the model; the formatter bounds set by the factories are not
   * updated by setMinimum or setMaximum.
   */
  public Comparable getMinimum()
  {
    return getNumberModel().getMinimum();
  }

  public void setMinimum(Comparable min)
  {
    getNumberModel().setMinimum(min);
  }

  public Comparable getMaximum()
  {
    return getNumberModel().getMaximum();
  }

  public void setMaximum(Comparable max)
  {
    getNumberModel().setMaximum(max);
  }

  public Number getStep()
  {
    return getNumberModel().getStepSize();
  }

  public void setStep(Number step)
  {
    getNumberModel().setStepSize(step);
  }

  public boolean isAllowsNull()
  {
    return getNumberModel().isAllowsNull();
  }

  public void setAllowsNull(boolean allowsNull)
  {
    getNumberModel().setAllowsNull(allowsNull);
  }

  //////////////////////////////////////////////////////////////////////////////
  // Model
  //////////////////////////////////////////////////////////////////////////////

  public NumberSpinnerModel getNumberModel()
  {
    return (NumberSpinnerModel)getModel();
  }

  public void setModel(SpinnerModel model)
  {
    // A model of any other type throws ClassCastException before super.setModel, so the old model
    // stays in place.
    NumberSpinnerModel numberModel = (NumberSpinnerModel)model;
    super.setModel(numberModel);
  }

  //////////////////////////////////////////////////////////////////////////////
  // Editor
  //////////////////////////////////////////////////////////////////////////////

  public NumberSpinnerEditor getNumberEditor()
  {
    return (NumberSpinnerEditor)getEditor();
  }

  public void setEditor(JComponent editor)
  {
    // The cast comes first, so a wrong editor type throws before the old editor is unregistered.
    // The new editor is registered only after super.setEditor has made it current.
    NumberSpinnerEditor numberEditor = (NumberSpinnerEditor)editor;
    NumberSpinnerEditor oldEditor = getNumberEditor();
    if (oldEditor != null)
    {
      oldEditor.unregisterSpinner(this);
    }
    super.setEditor(numberEditor);
    numberEditor.registerSpinner(this);
  }

}
