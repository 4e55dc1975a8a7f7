package com.brirador.neuron.gui.orderentry;

import java.util.HashMap;
import java.util.Map;

/**
 * Saved state of an order entry panel: the states of its restorable components, by component.
 * A bean, so it can be stored in a profile.
 */
public class OrderEntryStateBean
{
  private Map componentStateMap = new HashMap();

  public Map getComponentStateMap() {
    return componentStateMap;
  }

  public void setComponentStateMap(Map componentStateMap) {
    this.componentStateMap = componentStateMap;
  }
}
