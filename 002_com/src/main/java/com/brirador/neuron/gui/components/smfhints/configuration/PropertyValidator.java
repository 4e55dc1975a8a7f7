package com.brirador.neuron.gui.components.smfhints.configuration;

import com.brirador.neuron.gui.components.smfhints.SMFSearchComponentState;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks one property of the SMF search field settings. Subclasses add a message to errorList
 * for every fault they find.
 */
public abstract class PropertyValidator {

  protected List<String> errorList;

  /**
   * Runs the tests against the given state.
   *
   * @return null if the state passed, otherwise the error messages.
   */
  public List<String> validate(SMFSearchComponentState componentState) {
    errorList = new ArrayList<String>();
    runValidationTests(componentState);
    return (errorList.isEmpty() ? null : errorList);
  }

  protected abstract void runValidationTests(SMFSearchComponentState componentState);
}
