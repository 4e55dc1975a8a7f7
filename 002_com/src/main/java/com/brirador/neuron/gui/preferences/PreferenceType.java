package com.brirador.neuron.gui.preferences;

/**
 * Interface for different types of preferences described
 */
public interface PreferenceType{
  /**
   * Kept as short codes; each value must stay distinct.
   */
  public final static short ROOT = 1, BLOTTER = 2; 
}
