package com.brirador.neuron.gui;

/**
 * Single-method callback for showing a blotter's view menu.
 */
public interface ViewActionCustomizer {

  /**
   * Shows the view menu for the given blotter.
   */
  public abstract void showViewMenu(IBlotter blotter);

}
