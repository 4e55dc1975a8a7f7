/*
 * Base class for the per-type state managers: it holds the ComponentState that save fills and
 * restore reads, and its own save and restore do nothing unless a subclass overrides them.
 */
package com.brirador.utils.gui.profile;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;

public class ComponentStateManager {
  
  /**
   * These shared zero-length listener arrays let subclasses keep listeners attached by looping
   * over nothing instead of branching.
   */
  protected static final ActionListener[]        EMPTY_ACTION_LISTENERS = new ActionListener[0];
  protected static final ChangeListener[]        EMPTY_CHANGE_LISTENERS = new ChangeListener[0];
  protected static final ItemListener[]          EMPTY_ITEM_LISTENERS = new ItemListener[0];
  protected static final ListSelectionListener[] EMPTY_LIST_LISTENERS = new ListSelectionListener[0];

  protected ComponentState componentState; 
  
  public void setComponentState(ComponentState componentState) {
    this.componentState = componentState;
  }
  
  public void save(final Component pComponent) throws Exception {}
  
  public void restore(final Component pComponent, final boolean pWithListeners) throws Exception {}  
  
}
