/*
 * A restorable that also exposes its actions, both as an array and looked up by action ID.
 */
package com.brirador.neuron.actions;

import com.brirador.utils.gui.profile.Restorable;

import javax.swing.Action;

public interface ActionRestorable extends Restorable {

  public Action[] getActions();
  public Action getAction(String actionID);

}
