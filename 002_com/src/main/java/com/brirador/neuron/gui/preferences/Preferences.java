package com.brirador.neuron.gui.preferences;

/**
 * Preferences class; loading and storing do nothing.
 */
public class Preferences{

  /**
   * Neither method reads or changes any state.
   */
  public void loadPreferences(){
    
  }
  
  public void storePreferences(){
    
  }
}
