package com.brirador.neuron.gui.components;

import java.util.Arrays;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * The editor of a {@link NumberSpinner}: an editable, right-aligned formatted text field whose
 * formatter the spinner's creator supplies. The editor follows the value of the spinner it is
 * registered with, and commits typed values to it.
 */
public class NumberSpinnerEditor extends JSpinner.DefaultEditor
{
  public NumberSpinnerEditor(JSpinner spinner)
  {
    super(spinner);
    JFormattedTextField textField = getTextField();
    textField.setEditable(true);
    textField.setHorizontalAlignment(SwingConstants.RIGHT);
  }

  /**
   * Formats and parses the field's text with the given formatter from now on.
   */
  public void setFormatter(NumberFormatter formatter)
  {
    JFormattedTextField textField = getTextField();
    Object value = textField.getValue();
    textField.setFormatterFactory(new DefaultFormatterFactory(formatter));
    textField.setValue(value);
  }

  /**
   * Makes this editor follow the given spinner's value (once, even if called again).
   */
  public void registerSpinner(JSpinner spinner)
  {
    ChangeListener[] listeners = spinner.getChangeListeners();
    if (!Arrays.asList(listeners).contains(this))
    {
      spinner.addChangeListener(this);
    }
    getTextField().setValue(spinner.getValue());
  }

  /**
   * Stops this editor from following the given spinner.
   */
  public void unregisterSpinner(JSpinner spinner)
  {
    dismiss(spinner);
  }
}
