/*
 * Receives the full set of active column filters whenever an autofilter selection changes.
 */
package com.brirador.neuron.gui.autofilter;

public interface IAutofilterListener
{
  public void autofilterChanged(AutofilterEvent autofilterEvent);
}
