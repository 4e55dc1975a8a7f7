package com.brirador.neuron.gui.prefs;

import java.util.HashMap;

/**
 * Per-user GUI settings: confirmation prompts, auto-completion, the volume spinner step, and
 * refresh frequencies by ID.
 */
public class GuiConfig
{

  private boolean askForConfirmation = true;
  private boolean autoCompleteTextFields = true;
  private int volumeSpinnerStepSize = 100;
  private HashMap frequencyMap = new HashMap();

  public GuiConfig()
  {
    super();
  }

  public boolean isAskForConfirmation()
  {
    return askForConfirmation;
  }

  public void setAskForConfirmation(boolean askForConfirmation)
  {
    this.askForConfirmation = askForConfirmation;
  }

  public int getVolumeSpinnerStepSize()
  {
    return volumeSpinnerStepSize;
  }

  public void setVolumeSpinnerStepSize(int volumeSpinnerStepSize)
  {
    // Zero or a negative step falls back to the default of 100.
    this.volumeSpinnerStepSize = (volumeSpinnerStepSize > 0) ? volumeSpinnerStepSize : 100;
  }

  public boolean isAutoCompleteTextFields()
  {
    return autoCompleteTextFields;
  }

  public void setAutoCompleteTextFields(boolean autoCompleteTextFields)
  {
    this.autoCompleteTextFields = autoCompleteTextFields;
  }

  public HashMap getFrequencyMap()
  {
    // Returns the live map, so changes made through it affect this config.
    return frequencyMap;
  }

  public void setFrequencyMap(HashMap frequencyMap)
  {
    this.frequencyMap = frequencyMap;
  }

  public void setRefreshFrequency(int id, int freq)
  {
    // Keys and values are stored as Integer objects. Reads must use Integer keys to match.
    frequencyMap.put(new Integer(id), new Integer(freq));
  }

  public int getRefreshFrequency(int id)
  {
    Integer freq = (Integer) frequencyMap.get(new Integer(id));
    // An ID with no stored frequency reads as 0.
    return (freq == null) ? 0 : freq.intValue();
  }
}
