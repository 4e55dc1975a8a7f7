/*
 * A formatted text field for numbers, with static factories that build a bounded formatter for
 * long, double or quantity values. commitEdit lets an empty field commit to a null value when
 * allowsNull is set; otherwise the text goes through the formatter. The getters turn the value
 * into primitives, using a fixed fallback when it is null.
 */
package com.brirador.neuron.gui.components;

import com.brirador.utils.format.LabelledNumberFormatter;
import com.brirador.utils.format.NumberFormatFactory;
import com.aldavio.themes.ThemeFactory;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

public class NumberField extends JFormattedTextField
{
  /**
   * Used as both the minimum and maximum fraction digits, so 1234.5 shows as "1,234.50000000"
   * where the locale groups with commas.
   */
  private static int FRACTION_DIGITS_DEFAULT = 8;

  /**
   * False by default, so empty text is passed to the formatter like any other text.
   */
  private boolean allowsNull = false;

  public NumberField(NumberFormatter formatter)
  {
    super(formatter);
    setBackground(ThemeFactory.getThemeManager().getFormatedTextFieldBackgroundColor());
    setForeground(ThemeFactory.getThemeManager().getForegroundColor());
  }

  public void commitEdit() throws ParseException     
  {
    String text = getText();
    // Only null or zero-length text counts as empty here; text of only spaces still goes to the
    // formatter.
    if ((text == null || text.length() == 0) && isAllowsNull())
    {
      setValue(null);
      return;
    }

    JFormattedTextField.AbstractFormatter formatter = getFormatter();
    // Without a formatter the value is left unchanged. A ParseException from stringToValue
    // propagates and setValue is not reached.
    if (formatter != null)
    {
      Object value = formatter.stringToValue(text);
      setValue(value);
    }
  }

  static public NumberField createLongField(long min, long max)
  {
    NumberFormat format = NumberFormat.getIntegerInstance();
    format.setGroupingUsed(true);
 
    NumberFormatter formatter = new LabelledNumberFormatter(format);
    formatter.setValueClass(Long.class);
    // The bounds are Long objects to match the Long value class, so the formatter can compare them
    // with parsed values and reject text outside min..max.
    formatter.setMinimum(new Long(min));
    formatter.setMaximum(new Long(max));

    NumberField numberField = new NumberField(formatter);

    return numberField;
  }

  static public NumberField createLongField()
  {
    return createLongField(Long.MIN_VALUE, Long.MAX_VALUE);
  }

  static public NumberField createDoubleField(double min, double max, int fractionDigits)
  {
    NumberFormat format = NumberFormat.getNumberInstance();
    format.setGroupingUsed(true);
    format.setMinimumFractionDigits(fractionDigits);
    format.setMaximumFractionDigits(fractionDigits); 

    NumberFormatter formatter = new LabelledNumberFormatter(format);
    formatter.setValueClass(Double.class);
    formatter.setMinimum(new Double(min));
    formatter.setMaximum(new Double(max));

    NumberField numberField = new NumberField(formatter);

    return numberField;
 }

  static public NumberField createDoubleField(double min, double max)
  {
    return createDoubleField(min, max, FRACTION_DIGITS_DEFAULT);
  }

  static public NumberField createDoubleField()
  {
    // -Double.MAX_VALUE is the most negative finite double; Double.MIN_VALUE would be the smallest
    // positive one.
    return createDoubleField(-Double.MAX_VALUE, Double.MAX_VALUE);
  }

  static public NumberField createQuantityField(long min, long max)
  {
    // Unlike createLongField, no grouping or fraction digits are set here; the format comes as
    // NumberFormatFactory builds it.
    NumberFormat format = NumberFormatFactory.createQuantityFormat();

    NumberFormatter formatter = new LabelledNumberFormatter(format);
    formatter.setValueClass(Long.class);
    formatter.setMinimum(new Long(min));
    formatter.setMaximum(new Long(max));

    NumberField numberField = new NumberField(formatter);

    return numberField;
  }

  static public NumberField createQuantityField()
  {
    // The minimum of 0 makes the formatter reject negative quantities.
    return createQuantityField(0, Long.MAX_VALUE);
  }

  public double getDoubleValue()
  {
    Number number = getNumberValue();
    if (number == null)
    {
      // A null value gives NaN here but 0 in getLongValue, so only the double getter lets callers
      // tell an empty field from zero.
      return Double.NaN;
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
    // Throws ClassCastException if a non-Number value was set.
    Number number = (Number)super.getValue();
    return number;
  }
    
  public boolean isAllowsNull()
  {
    return allowsNull;
  }
  
  public void setAllowsNull(boolean allowsNull)
  {
    this.allowsNull = allowsNull;
  }

}
