/*
 * Supplies a no-op preferences editor: empty apply, restore and clean-up, a blank panel as its
 * GUI, always-valid input, and a protected error list for subclasses to fill.
 */
package com.brirador.neuron.gui.preferences;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JPanel;

public class AbstractPreferencesEditor implements IPreferencesEditor {
  protected ArrayList errorList;
  
  public AbstractPreferencesEditor(){
    errorList = new ArrayList();
  }
  
  public void applyPreferences() {
  }
 

  public void restoreDefaults() {
  }

  public Component getEditorGUI() {
    return new JPanel();
  }

  public boolean isValidInput() {
    return true;
  }

  /** Returns a copy of the collected errors and clears them. */
  public ArrayList getErrorList() {
    ArrayList ret = new ArrayList(errorList);
    // A second call therefore returns an empty list until new errors are added.
    errorList.clear();
    return ret;
  }


  public void cleanUp() {
  }
 
  

}
