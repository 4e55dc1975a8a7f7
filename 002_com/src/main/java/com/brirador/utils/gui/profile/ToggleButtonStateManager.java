package com.brirador.utils.gui.profile;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JToggleButton;
import javax.swing.event.ChangeListener;

/**
 * Handle restoring and saving of {@link javax.swing.JToggleButton}s.
 */
public class ToggleButtonStateManager extends ComponentStateManager {

  /**
   * Save the current state of the <code>component</code>.
   * 
   * @param component the neuron component whose state we are saving.
   * @exception Exception
   */
  @Override
  public void save(Component component) throws Exception {
    JToggleButton toggleButton = (JToggleButton)component;
    // Autoboxed to Boolean; restore unboxes it and so needs a saved value to be present.
    componentState.setState(toggleButton.isSelected());
  }

  /**
   * Restore the previuosly saved state for the <code>component</code>.
   * 
   * @param component the neuron component whose state we are restoring.
   * @param withListeners when true the listeners stay attached while the state is restored; otherwise they are
   *          removed first and added back afterwards.
   */
  @Override
  public void restore(Component component, boolean withListeners) {
    JToggleButton button = (JToggleButton)component;
    // All three listener kinds are detached because setSelected notifies item and change
    // listeners; with withListeners true the empty arrays leave them attached.
    ActionListener[] actionListeners = withListeners ? EMPTY_ACTION_LISTENERS : button.getActionListeners();
    ItemListener[] itemListeners = withListeners ? EMPTY_ITEM_LISTENERS : button.getItemListeners();
    ChangeListener[] changeListeners = withListeners ? EMPTY_CHANGE_LISTENERS : button.getChangeListeners();
    try{
      for(int x=0;x<actionListeners.length;x++){
        button.removeActionListener(actionListeners[x]);
      }
      for(int x=0;x<itemListeners.length;x++){
        button.removeItemListener(itemListeners[x]);
      }
      for(int x=0;x<changeListeners.length;x++){
        button.removeChangeListener(changeListeners[x]);
      }
      
      button.setSelected( ((Boolean)componentState.getState()).booleanValue() );
    }finally{
      // Restored in finally, in the order each getter returned them, so the button keeps every
      // listener even if the unboxing throws.
      for(int x=0;x<actionListeners.length;x++){
        button.addActionListener(actionListeners[x]);
      }
      for(int x=0;x<itemListeners.length;x++){
        button.addItemListener(itemListeners[x]);
      }
      for(int x=0;x<changeListeners.length;x++){
        button.addChangeListener(changeListeners[x]);
      }
    }
  }
}
