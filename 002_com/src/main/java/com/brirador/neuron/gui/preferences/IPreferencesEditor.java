package com.brirador.neuron.gui.preferences;

import java.awt.Component;

public interface IPreferencesEditor{
  
  /**
   * applyPreferences
   * Purpose: Update the preferences
   */
  public void applyPreferences();
  
  /**
   * restoreDefaults
   * Purpose: Apply/Restore the default values for various preference options
   */
  public void restoreDefaults();
  
  public Component getEditorGUI();

  /**
   * When false, applyPreferences is not called and errors are shown instead.
   */
  public boolean isValidInput();
  
  /**
   * Run when the dialog is cancelled.
   */
  public void cleanUp();


}
