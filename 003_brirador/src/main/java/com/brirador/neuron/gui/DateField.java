/*
 * A text field that edits a java.util.Date through a DateFormat, by default the MM/dd/yyyy
 * pattern; setValue accepts only Date values.
 */
package com.brirador.neuron.gui;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFormattedTextField;

public class DateField extends JFormattedTextField {

  public static final String DEFAULT_PATTERN = "MM/dd/yyyy";

  public DateField() {
    this(DEFAULT_PATTERN);
  }

  public DateField(String pattern) {
    this(new SimpleDateFormat(pattern));
  }

  public DateField(DateFormat format) {
    super(format);
  }

  public Date getDateValue() {
    return (Date) super.getValue();
  }

  public void setValue(Date date) {
    super.setValue(date);
  }

  /**
   * Casts and delegates, so a non-null value that is not a Date throws ClassCastException.
   */
  public void setValue(Object value) {
    setValue((Date) value);
  }

}
