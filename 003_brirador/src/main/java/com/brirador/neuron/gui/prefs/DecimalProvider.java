/*
 * Supplies DecimalRenderer with a column's format switch, pattern and locale key.
 */
package com.brirador.neuron.gui.prefs;

public interface DecimalProvider
{
  boolean isCustomFormat();

  String getCustomFormatString();

  String getLocaleString();
}
