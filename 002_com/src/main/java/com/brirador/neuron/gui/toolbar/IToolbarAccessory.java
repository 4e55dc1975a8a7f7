/*
 * Contract for a toolbar add-on that rebuilds its menu and shows it.
 */
package com.brirador.neuron.gui.toolbar;

public interface IToolbarAccessory {
  public void resetAccessory();
  public void showAccessory();
}
